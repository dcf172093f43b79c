/*
 * Registers the user's alias and tags with JPush from a background intent. Intents whose alias is
 * empty, or equal to the one SystemConfig holds, are skipped. onHandleIntent stores the alias and
 * tags in fields and starts two JPush calls: one with a tag set and one with the alias alone.
 * Either callback saves the alias on code 0. On code 6002 each callback schedules, through
 * mHandler, a retry of the other path a minute later, and that retry reads the shared fields when
 * it runs.
 */
package com.solvitor.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.evledex.android.library.util.EvtLog;

import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.StringTools;
import com.solvitor.utils.SystemConfig;
import com.solvitor.utils.TelephoneUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MyIntentService extends IntentService {
	static final String TAG = "MyIntentService";
	
	private static final int MSG_SET_ALIAS_AND_TAGS = 1001;
	private static final int MSG_SET_ALIAS = 1002;
	
	private String mAlias;
	private ArrayList<String> mTags;
	
	public MyIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String savedAlias = SystemConfig.getAlias(this);
		mAlias = intent.getStringExtra("set_jpush_alias");
		mTags = intent.getStringArrayListExtra("jpush_tag");
		EvtLog.d(TAG, mAlias);
		// Comparing with the saved alias makes a repeated intent do nothing once a JPush callback
		// has stored this alias. A null or empty alias is never sent.
		if (!TextUtils.isEmpty(mAlias) && !(mAlias.equals(savedAlias))) {
			setJpushAliasAndTags(mAlias, mTags);
			setJpushAlias(mAlias);
		}
	}

	private void setJpushAliasAndTags(String alias, ArrayList<String> tagData) {
		// A HashSet collapses duplicate tags, so the set can hold fewer tags than the list has
		// entries.
		Set<String> tags = new HashSet<>();
		for (int i = 0; i < tagData.size(); i++) {
			String tag = tagData.get(i);
			// Only the third entry passes through StringTools.filterAge before it is added.
			if(i == 2){
				tag = StringTools.filterAge(tag);
			}
			tags.add(tag);
		}
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, mAliasCallback);
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;

			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				EvtLog.i(TAG, logs);
				SystemConfig.setAlias(MyIntentService.this, alias);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				EvtLog.i(TAG, logs);
				if (TelephoneUtil.isNetworkAvailable(getApplicationContext())) {
					// 1000 * 60 = 60000 ms. The retry goes to the alias-only path, while the
					// alias-only callback retries the tag path.
					mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
				} else {
					EvtLog.i(TAG, "No network");
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
				EvtLog.e(TAG, logs);
			}
		}
	};

	/**
	 * Bound to the main looper, so retries run on the main thread rather than on the service's
	 * worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SET_ALIAS_AND_TAGS) {
				// MeetUtils.setJpushTag takes the first four tags. A shorter list throws
				// IndexOutOfBoundsException, which the catch below prints and drops.
				if (mTags != null) {
					try {
						MeetUtils.setJpushTag(MyIntentService.this, mAlias, mTags.get(0),
								mTags.get(1), mTags.get(2), mTags.get(3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == MSG_SET_ALIAS) {
				setJpushAlias(mAlias);
			}
		}
	};

	private void setJpushAlias(String alias) {
		JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					EvtLog.i(TAG, logs);
					SystemConfig.setAlias(MyIntentService.this, alias);
					break;
				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					EvtLog.i(TAG, logs);
					if (TelephoneUtil.isNetworkAvailable(getApplicationContext())) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS_AND_TAGS), 1000 * 60);
					} else {
						EvtLog.i(TAG, "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					EvtLog.e(TAG, logs);
				}
			}
		});
	}

}
