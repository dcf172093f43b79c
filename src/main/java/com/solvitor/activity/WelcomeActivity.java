/*
 * Runs the launch screen. It reads the stored account and, when that account is marked online,
 * logs it in again through BusinessUtil; the reply decides whether the route is the main screen,
 * AvatarActivity or the guide. Each route is sent as a delayed message to one Handler, which opens
 * the target and then finishes this activity. The login response is kept in a field so that the
 * main and avatar routes can copy its token and profile into the saved account before they open.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.R;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.MainActivity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.utils.MeetUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseTaskActivity {

	private final static String TAG = "WelcomeActivitys";
	private int mMinDuration = 1500;
	private Handler mHandler;
	final static int MSG_GO_GUIDE = 0x10_0000;
	final static int MSG_GO_MAIN = 0x10_0001;
	final static int MSG_GO_UPLOAD_AVATAR = 0x10_0010;
	private UserBean mUser;
	private long mStartTime;
	private LoginResponse mResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
		// Automatic activity tracking is switched off, so page timing comes from the onPageStart
		// and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	private void init() {
		if ("QQ".equals(PackageUtil.getChannel())) {
			findViewById(R.id.qq_logo).setVisibility(View.VISIBLE);
		}
		// Start time that getDelayTime measures from; it must be set before any route message is
		// scheduled.
		mStartTime = System.currentTimeMillis();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GO_MAIN:
					goAction(MainActivity.class);
					break;
				case MSG_GO_GUIDE:
					goActivity(GuideActivity.class);
					break;
				case MSG_GO_UPLOAD_AVATAR:
					goAction(AvatarActivity.class);
					break;
				default:
					break;
				}
				// Every message finishes the activity once it is handled, including an unknown
				// one.
				finish();
			}

		};
		mUser = AccountBusiness.getCurrentUser(mContext);
		// Without a saved user, or with one not marked online, the route is the guide screen.
		if (mUser != null && mUser.online) {
			BusinessUtil.getInstance().doLogin(mContext, mUser.memberID, mUser.passWord, new IReceiverListener() {

				@Override
				public void onReceive(AEntity entity) {
					if (((MeetEntity) entity).success) {
						mResponse = (LoginResponse) ((MeetEntity) entity).mType;
						MeetUtils.setJpushTag(mContext, mUser.memberID, mResponse.Province, mResponse.City,
								mResponse.Birthday, mResponse.Sex + "");
						// A non-empty LogUrl leads to the main screen; an empty or null one leads
						// to AvatarActivity.
						if (!TextUtils.isEmpty(mResponse.LogUrl)) {
							mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, getDelayTime(System.currentTimeMillis()));
						} else {
							mHandler.sendEmptyMessageDelayed(MSG_GO_UPLOAD_AVATAR,
									getDelayTime(System.currentTimeMillis()));
						}
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_GO_GUIDE, getDelayTime(System.currentTimeMillis()));
					}
				}
			});
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_GO_GUIDE, getDelayTime(System.currentTimeMillis()));
		}
	}

	/**
	 * Only the success routes call this, and on those routes mResponse is set. It saves the
	 * refreshed account first, then passes the response's MailCount as the unread_mail_count
	 * extra.
	 */
	private void goAction(Class<?> cls) {
		relogin();
		Intent intent = new Intent(mContext, cls);
		intent.putExtra("unread_mail_count", mResponse.MailCount);
		goActivity(intent);
	}

	private void relogin() {
		mUser.tokenKey = mResponse.TokenKey;
		mUser.vipType = mResponse.VipType;
		mUser.replyMonth = mResponse.ReplyMonth;
		mUser.sex = mResponse.Sex;
		AccountBusiness.reLogin(mContext, mUser);
	}

	/**
	 * Returns the full 1500 ms while no more than that has passed since start, and 0 after that;
	 * the time already elapsed is not subtracted. Example: a reply after 400 ms gives a 1500 ms
	 * delay, so the screen leaves at about 1900 ms; a reply after 1600 ms leaves at once.
	 */
	private long getDelayTime(long currentTime) {
		long result = mMinDuration;
		if (currentTime - mStartTime > mMinDuration) {
			result = 0;
		}
		return result;
	}

	/***************************************************
	 * 友盟统计
	 ***************************************************/

	@Override
	protected void onPause() {
		super.onPause();
		// 统计时长
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart(mContext.getClass().getName());
		MobclickAgent.onResume(mContext);
	}
}
