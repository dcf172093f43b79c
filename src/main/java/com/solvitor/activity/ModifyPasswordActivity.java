/*
 * Changes the signed-in member's password. modify() checks both fields and sends the old and new
 * passwords through BusinessUtil. The network listener forwards the result to mHandler, which runs
 * on the main thread. On success the new password replaces the one stored for the current account,
 * so later logins from the saved account list use it.
 */
package com.solvitor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ErrorCode;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码。成功后更新本地保存的密码，下次自动登录使用新密码。
 */
public class ModifyPasswordActivity extends BaseTaskActivity {

	private EditText editPwd;
	private EditText editNewPassword;
	private CheckBox checkShowPwd;
	/**
	 * Kept from modify() so the handler stores exactly the value that was sent.
	 */
	private String mNewPassword;

	/**
	 * Failure messages carry the server code in arg1. Any code other than a wrong old password
	 * shows the network error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg.what == MSG_REQUEST_SUCCESS) {
				// getCurrentUser returns a freshly parsed copy, so the change is kept only because
				// saveUser writes it back. saveUser also moves the account to the front of the
				// list and marks it online.
				UserBean user = AccountBusiness.getCurrentUser(mContext);
				user.passWord = mNewPassword;
				AccountBusiness.saveUser(mContext, user);
				MeetToast.showToast(mContext, R.string.alert_password_set_success);
				finish();
			} else if (msg.arg1 == ErrorCode.WRONG_PASSWORD) {
				MeetToast.showToast(mContext, R.string.password_wrong);
			} else {
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		enableTitleBar(R.string.txt_me_chpwd);
		editPwd = (EditText) findViewById(R.id.editPwd);
		editNewPassword = (EditText) findViewById(R.id.editNewPassword);
		checkShowPwd = (CheckBox) findViewById(R.id.checkShowPwd);
		checkShowPwd.setOnClickListener(this);
		findViewById(R.id.btnSetting).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkShowPwd:
			// The text class is combined with either the visible or the hidden password variation.
			// Both fields get the same type, so they share one display mode.
			int type = InputType.TYPE_CLASS_TEXT | (checkShowPwd.isChecked()
					? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editPwd.setInputType(type);
			editNewPassword.setInputType(type);
			break;
		case R.id.btnSetting:
			modify();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void modify() {
		String oldPassword = editPwd.getText().toString().trim();
		mNewPassword = editNewPassword.getText().toString().trim();
		// Values are trimmed before the check, so whitespace-only input is rejected and
		// surrounding spaces are not sent.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(mNewPassword)) {
			MeetToast.showToast(mContext, R.string.err_can_not_empty);
			return;
		}
		showProgressDialog();
		IContentRequest request = ServerFieldUtils.createModifyPwdRequest(mContext, oldPassword, mNewPassword);
		BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				BaseEntity baseEntity = (BaseEntity) entity;
				if (baseEntity.success) {
					mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_FAILED, baseEntity.code, 0));
				}
			}
		}, request, BaseResponse.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
