/*
 * Shows one system mail. onCreate reads the member id, title and mail id from the intent and
 * requests that mail; the callback stores the first message's content and time and posts 1 to
 * mHandler. The handler then writes the time and title into one TextView and the content into the
 * other. Failure posts 2, which only dismisses the progress dialog.
 */
package com.solvitor.mail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.activity.BaseTaskActivity;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.MailContentResponse;
import com.solvitor.utils.DateFormatUtil;
import com.umeng.analytics.MobclickAgent;

public class MailSystemContentActivity extends BaseTaskActivity {
	private String mReceiverMemberId;
	private TextView titleTxt;
	private TextView contentTxt;
	private String mTitle;
	private int mMailId;
	private String mTime;
	private String mContent;
	/**
	 * The progress dialog is dismissed for every message, whether the request succeeded or failed.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			dismissProgressDialog();
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				StringBuilder result = new StringBuilder();
				// When the reply had no time, the current time is shown instead.
				if (TextUtils.isEmpty(mTime))
				{
					result.append(DateFormatUtil.getCurrentYYYY_MM_DD_HH_MM());
				}
				else
				{
					result.append(mTime);
				}
				// The title goes on a second line; a missing title extra appends the text "null".
				result.append("\n").append(mTitle);
				titleTxt.setText(result.toString());
				contentTxt.setText(mContent);
			}
			else if (msg.what == 2)
			{

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_system_content_activity);
		findViews();
		setTitleText(R.string.txt_mail_system);

		mReceiverMemberId = getIntent().getStringExtra("user_id");
		mTitle = getIntent().getStringExtra("email_title");
		// Without an "email_id" extra the mail id is 0.
		mMailId = getIntent().getIntExtra("email_id", 0);
		request();
	}

	private void findViews()
	{
		titleTxt = (TextView) findViewById(R.id.title);
		contentTxt = (TextView) findViewById(R.id.content);
	}

	private void request()
	{
		showProgressDialog(null);
		// Page 0 and size 6 are sent along with the mail id; only the first returned message is
		// used.
		IContentRequest request = ServerFieldUtils.createMailContentRequest(mContext, 0, 6, mReceiverMemberId, mMailId);
		BusinessUtil.getInstance().doSimpleRequest(mContext,
				new IReceiverListener()
				{

					@Override
					public void onReceive(AEntity entity)
					{
						MailContentResponse response = (MailContentResponse) ((MeetEntity) entity).mType;
						if (((MeetEntity) entity).success)
						{
							// An empty or null list leaves content and time unset, so the screen
							// shows the current time and no content.
							if (response.MessageList != null&&response.MessageList.size()>0)
							{
								mContent = response.MessageList.get(0).Content;
								mTime = response.MessageList.get(0).MailTime;

							}
							mHandler.sendEmptyMessage(1);
						}
						else
						{
							mHandler.sendEmptyMessage(2);
						}
					}
				}, request, MailContentResponse.class);
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(mContext.getClass().getName()); // 统计页面
		MobclickAgent.onResume(mContext);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes the analytics page started in onResume.
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}
}
