/*
 * Shows one system mail in a WebView. onCreate reads the mail id and sender id from the launching
 * Intent, sets up the WebView, then sends a mail-content request. The callback stores the first
 * message's Content as the page URL, along with the unread user and system mail counts, and hands
 * off to mHandler. On success the handler loads that URL and posts a RefreshNoReadMailEvent
 * carrying the counts. A progress dialog covers the request and the page load; it is closed by the
 * handler, by an empty URL, or when the page reaches 100%.
 */
package com.solvitor.mail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.business.BusinessUtil;
import com.solvitor.event.RefreshNoReadMailEvent;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.MailContentResponse;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MailSystemDetailActivity extends BaseTaskActivity {
	private WebView mWebView;

	private int mMailId;

	private String mMailUrl;
	/**
	 * 发送人ID
	 */
	private String mReceiverMemberId;
	private int mUnreadMail;
	private int mUnreadMailSystem;
	private String mTime;

	private String tag = "MailSystemDetailActivity";

	/**
	 * Both outcomes first close the request's progress dialog; what 1 follows a successful
	 * response and 2 a failed one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.d(tag, "url-->" + mMailUrl);
				loadWeb(mWebView, mMailUrl);
				notifyMailCountChange();
			} else if (msg.what == 2) {

			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_system_detail_activity);
		setTitleText(R.string.txt_mail_system);
		findViews();
		init();

		request();

		EventBus.getDefault().register(this);
	}

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.web_view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// A missing extra leaves the id at 0, and that 0 is sent in the request as is.
		mMailId = getIntent().getIntExtra("email_id", 0);
		mReceiverMemberId = getIntent().getStringExtra("user_id");
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSavePassword(true);
		// Closes the dialog that loadWeb reopened once the page reports full progress.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismissProgressDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * With no URL (for example when the response held no messages) nothing loads and the dialog is
	 * closed. Otherwise the dialog is shown again until the WebChromeClient sees progress 100.
	 */
	private void loadWeb(WebView webview, String url) {
		if (TextUtils.isEmpty(url)) {
			dismissProgressDialog();
		} else {
			showProgressDialog();
			webview.loadUrl(url);
		}

	}

	private void request() {
		showProgressDialog(null);

		IContentRequest request = ServerFieldUtils.createMailContentRequest(mContext, 0, 6, mReceiverMemberId, mMailId);

		BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				// mMailUrl keeps its previous value (null on a first load) when MessageList is
				// empty or null. The unread counts are copied on every successful response, so the
				// handler can post them after loading.
				MailContentResponse response = (MailContentResponse) ((MeetEntity) entity).mType;
				if (((MeetEntity) entity).success) {
					if (response.MessageList != null && response.MessageList.size() > 0) {
						mMailUrl = response.MessageList.get(0).Content;
					}
					mUnreadMail = response.UserMailCount;
					mUnreadMailSystem = response.SysMailCount;
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}

		}, request, MailContentResponse.class);

	}

	private void notifyMailCountChange() {
		EventBus.getDefault().post(new RefreshNoReadMailEvent(mUnreadMail, mUnreadMailSystem));
	}

	/**
	 * greenrobot EventBus 2 rejects register() for a class without an onEvent method, so this
	 * empty handler lets onCreate register. It also receives the event this activity posts itself.
	 */
	public void onEvent(RefreshNoReadMailEvent event) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus holds no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName());
		MobclickAgent.onResume(mContext);
	}
}
