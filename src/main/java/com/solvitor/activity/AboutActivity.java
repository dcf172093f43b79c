/*
 * Shows the app's version name on the about screen. Page start and end, and resume and pause, are
 * reported to MobclickAgent analytics.
 */
package com.solvitor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：显示当前版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		enableTitleBar(R.string.txt_me_about);
		// A failed lookup is only printed, and the text view keeps whatever the layout gave it.
		try {
			((TextView) findViewById(R.id.txtVersion)).setText(PackageUtil.getVersionName());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so each visit to this page is timed from resume to pause.
		MobclickAgent.onPageStart(mContext.getClass().getName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}
}
