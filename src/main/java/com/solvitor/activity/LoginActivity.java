/*
 * Signs a member in from typed credentials or from an account saved on the device. login() checks
 * the fields and sends the request through BusinessUtil. Its listener runs off the main thread, so
 * it stores the reply in mResponse and posts a message to mHandler, which handles the outcome on
 * the main thread. On success loginSuccess() saves the account as the current one, sets push tags
 * and opens the next screen. initAccounts() fills the history dropdown from AccountBusiness and
 * keeps it in step when entries are deleted.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.adapter.AccountAdapter;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.MainActivity;
import com.solvitor.net.ErrorCode;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.utils.MeetUtils;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 账号登录：输入账号密码，或从保存过的账号中选择
 */
public class LoginActivity extends BaseTaskActivity {

	private EditText editLoginAccount;
	private EditText editPwd;
	private ListView mAccountList;
	/**
	 * This is the same list object the adapter shows. Deletions remove an entry both from here and
	 * from storage, so the two stay in step.
	 */
	private List<UserBean> mAccounts;
	private AccountAdapter mAccountAdapter;
	/**
	 * The network callback writes this before it posts MSG_REQUEST_SUCCESS, and loginSuccess()
	 * reads it later on the main thread.
	 */
	private LoginResponse mResponse;
	/**
	 * These values are captured when login() runs. loginSuccess() saves them rather than rereading
	 * the fields, which may have been edited while the request was pending.
	 */
	private String mMemberId;
	private String mPassword;

	/**
	 * This handler runs on the thread that created the activity, so UI work from network results
	 * happens here. Failure messages carry the server code in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg.what == MSG_REQUEST_SUCCESS) {
				loginSuccess();
			} else if (msg.arg1 == ErrorCode.ACCOUNT_NOT_EXIST) {
				MeetToast.showToast(mContext, R.string.txt_account_not_exist);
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
		setContentView(R.layout.activity_login);
		enableTitleBar(R.string.btn_login);
		editLoginAccount = (EditText) findViewById(R.id.editLoginAccount);
		editPwd = (EditText) findViewById(R.id.editPwd);
		mAccountList = (ListView) findViewById(R.id.list);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.ivShowHistory).setOnClickListener(this);
		initAccounts();
	}

	private void initAccounts() {
		mAccounts = AccountBusiness.getAccounts(mContext);
		mAccountAdapter = new AccountAdapter(mContext, mAccounts, new AccountAdapter.DelClickListener() {

			@Override
			public void onClick(int position) {
				// Deletes the account from storage first, then from the in-memory list at the same
				// position. The dropdown is hidden once the last entry is gone.
				AccountBusiness.deleteAccount(mContext, mAccounts.get(position).memberID);
				mAccounts.remove(position);
				mAccountAdapter.notifyDataSetChanged();
				if (mAccounts.isEmpty()) {
					mAccountList.setVisibility(View.GONE);
				}
			}
		});
		mAccountList.setAdapter(mAccountAdapter);
		mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserBean user = mAccounts.get(position);
				editLoginAccount.setText(user.memberID);
				// The saved password is filled in as well, so a chosen account can log in without
				// typing.
				editPwd.setText(user.passWord);
				mAccountList.setVisibility(View.GONE);
			}
		});
		// 默认填入最近一次登录的账号
		UserBean current = AccountBusiness.getCurrentUser(mContext);
		if (current != null) {
			editLoginAccount.setText(current.memberID);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.ivShowHistory:
			// Toggles the dropdown. When there are no saved accounts it stays hidden, even if it
			// was closed.
			if (mAccountList.getVisibility() == View.VISIBLE || mAccounts.isEmpty()) {
				mAccountList.setVisibility(View.GONE);
			} else {
				mAccountList.setVisibility(View.VISIBLE);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void login() {
		mMemberId = editLoginAccount.getText().toString().trim();
		mPassword = editPwd.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty.
		if (TextUtils.isEmpty(mMemberId) || TextUtils.isEmpty(mPassword)) {
			MeetToast.showToast(mContext, R.string.err_can_not_empty);
			return;
		}
		showProgressDialog();
		BusinessUtil.getInstance().doLogin(mContext, mMemberId, mPassword, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				MeetEntity meetEntity = (MeetEntity) entity;
				if (meetEntity.success) {
					mResponse = (LoginResponse) meetEntity.mType;
					mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
				} else {
					// The server code travels in arg1 so the handler can pick the matching toast.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_FAILED, meetEntity.code, 0));
				}
			}
		});
	}

	/**
	 * 与WelcomeActivity相同：保存账号，设置推送标签，没有头像时先去上传头像
	 */
	private void loginSuccess() {
		// saveUser puts this account first in the saved list, marks it online and makes it the
		// current account.
		UserBean user = new UserBean(mMemberId, mPassword, mResponse.TokenKey, mResponse.VipType,
				mResponse.ReplyMonth, mResponse.Sex);
		AccountBusiness.saveUser(mContext, user);
		MeetUtils.setJpushTag(mContext, mMemberId, mResponse.Province, mResponse.City, mResponse.Birthday,
				mResponse.Sex + "");
		Intent intent;
		// The avatar check uses LogUrl: any non-empty value counts as already having an avatar.
		if (!TextUtils.isEmpty(mResponse.LogUrl)) {
			intent = new Intent(mContext, MainActivity.class);
		} else {
			intent = new Intent(mContext, AvatarActivity.class);
		}
		intent.putExtra("unread_mail_count", mResponse.MailCount);
		goActivity(intent);
		// Finishing removes the login screen from the back stack.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent page tracking: these calls pair with onPageEnd and onPause in onPause.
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
