/*
 * Shows three service rows, reply, VIP and a point balance, and opens ServicePriceActivity with a
 * type code for the row tapped. Initial texts come from the "vip", "vip_replay_month" and
 * "vip_yuan_dian" extras. submit can also fetch privileges from the server, passing the result
 * through mResponse and mHandler to bindView. Page tracking starts in onResume and ends in
 * onPause.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.ViewPrivilegeRespone;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

public class ServiceListActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private View layoutReply,layoutVip,layoutYuandian;

	private TextView txtReply,txtVip,txtYuandian;
	
	private ViewPrivilegeRespone mResponse;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_list_activity);

		enableTitleBar(R.string.txt_myService);
		findViews();
		setListeners();
		init();
	}

	private void findViews() {
		layoutReply = findViewById(R.id.layoutReply);
		layoutVip = findViewById(R.id.layoutVip);
		layoutYuandian = findViewById(R.id.layoutYuandian);
		
		txtReply=(TextView) findViewById(R.id.txtReply);
		txtVip=(TextView) findViewById(R.id.txtVip);
		txtYuandian=(TextView) findViewById(R.id.txtYuandian);
	}

	private void setListeners() {
		layoutReply.setOnClickListener(this);
		layoutVip.setOnClickListener(this);
		layoutYuandian.setOnClickListener(this);
	}

	/**
	 * Each extra replaces its row's text only when non-empty, so a missing or empty extra keeps
	 * the layout text. The two dated rows get a fixed label before the value and the base_bg_color
	 * colour. The points row gets a unit suffix after the number and keeps its colour.
	 */
	private void init() {
		Intent localIntent = getIntent();
		String vip = localIntent.getStringExtra("vip");
		String vipReplayMonth = localIntent.getStringExtra("vip_replay_month");
		String vipYuanDian = localIntent.getStringExtra("vip_yuan_dian");
		
		if (!TextUtils.isEmpty(vip)) {
			txtVip.setTextColor(getResources().getColor(R.color.base_bg_color));
			txtVip.setText("到期时间"+vip);
		}

		if (!TextUtils.isEmpty(vipReplayMonth)) {
			txtReply.setTextColor(getResources().getColor(R.color.base_bg_color));
			txtReply.setText("到期时间"+vipReplayMonth);
		}

		if (!TextUtils.isEmpty(vipYuanDian)) {
			txtYuandian.setText(vipYuanDian+"淘爱币");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row sends a type code as extra_from_type: 1 for reply, 2 for VIP, and 4 for points.
		// The VIP row also sends extra_from_vip_type 1. Any other id goes to the base onClick.
		int id = v.getId();
		if (id == R.id.layoutReply) {
			goServicePriceActivity(1);
			
		} else if (id == R.id.layoutVip) {
			Intent intent=new Intent(this,ServicePriceActivity.class);
			intent.putExtra("extra_from_type", 2);
			intent.putExtra("extra_from_vip_type", 1);
			goActivity(intent);
			
		} else if (id == R.id.layoutYuandian) {
			goServicePriceActivity(4);
			
		} else {
			super.onClick(v);
		}
	}
	
	private void goServicePriceActivity(int type) {
		Intent intent=new Intent(this,ServicePriceActivity.class);
		intent.putExtra("extra_from_type", type);
		goActivity(intent);
	}
	
	/**
	 * Expects mResponse to be set; the receiver in submit assigns it before posting message 1. A
	 * value that is empty or "0" counts as absent and keeps the current text.
	 */
	private void bindView() {
		if (!TextUtils.isEmpty(mResponse.VipMonth)
				&& !"0".equals(mResponse.VipMonth)) {
			txtVip.setText(mResponse.VipMonth);
			txtVip.setTextColor(getResources().getColor(R.color.base_bg_color));
		}

		String replayMonth = mResponse.ReplyMonth;
		if (!TextUtils.isEmpty(replayMonth) && !"0".equals(replayMonth)) {
			txtReply.setText(replayMonth);
		}
		
		String cardPoint = mResponse.CardPoint;
		if (!TextUtils.isEmpty(cardPoint) && !"0".equals(cardPoint)) {
			txtReply.setText(cardPoint);
		}
	}

	private void submit() {
		showProgressDialog(null);
		IContentRequest request = ServerFieldUtils.createViewPrivilegeRequest(mContext);
		BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {

			@Override
			public void onReceive(AEntity entity) {
				// A what-value of 1 means success with mResponse filled, and 2 means failure;
				// mHandler checks exactly these two values.
				if (((BaseEntity)entity).success) {
					mResponse = (ViewPrivilegeRespone)((BaseEntity)entity).mType;
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}, request, ViewPrivilegeRespone.class);
	}

	/**
	 * Both branches dismiss the dialog that submit showed. A failure shows a network error toast
	 * and keeps the earlier texts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				dismissProgressDialog();
				bindView();
			} else if (msg.what == 2) {
				dismissProgressDialog();
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking started here pairs with onPageEnd in onPause under the same class name.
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
