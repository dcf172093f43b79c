/*
 * Entry screen offering registration or login. Each button opens its activity through goActivity,
 * other clicks go to the base class, and page and session timing is reported to MobclickAgent on
 * resume and pause.
 */
package com.solvitor.activity;

import android.os.Bundle;
import android.view.View;

import com.solvitor.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页：注册或登录
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			goActivity(RegisterActivity.class);
			break;
		case R.id.btn_login:
			goActivity(LoginActivity.class);
			break;
		default:
			// Other ids, such as title bar buttons the base class sets up, keep the base class's
			// handling.
			super.onClick(v);
			break;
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
