/*
 * Fetches a list of service plans from the server and shows each one as a tappable row that leads
 * to the payment screen. onCreate binds the two list containers and sends the request. The network
 * callback stores the response in mResponse and posts a success or failure message to mHandler,
 * which closes the progress dialog and, on success, builds the rows through bindView. Each row
 * gets an ItemClickListener holding its name, price and ID, which starts ServicePayActivity with
 * those values and logs an analytics event.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.ViewPrilivegeCfgResponse;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 服务开通界面
 * 
 */
public class ServiceOpenActivity extends BaseTaskActivity{             

	private ViewPrilivegeCfgResponse mResponse;
	private LinearLayout listReply;
	private LinearLayout listYuandian;
	
	/**
	 * Created while the activity is being constructed, so it handles messages on that thread and
	 * lets the network callback hand its result to the UI. The progress dialog is dismissed for
	 * both outcomes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg.what == MSG_REQUEST_SUCCESS) {
				// A successful response with a null list leaves both lists as they are.
				if (null != mResponse.PrivilegeList) {
					bindView();
				}
			} else if (msg.what == MSG_REQUEST_FAILED) {
				MeetToast.showToast(mContext, R.string.err_internet);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_open_activity);
		setTitleText(R.string.txt_service_open);
		findViews();
		requestReplayService();
	}
	

	private void findViews() {
		listReply = (LinearLayout) findViewById(R.id.listReply);
		listYuandian = (LinearLayout) findViewById(R.id.listYuandian);
	}

	private void requestReplayService() {
			showProgressDialog(null);
			IContentRequest request = ServerFieldUtils.createViewPrivilegeCfgRequest(mContext,5);
			BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {
						@Override
						public void onReceive(AEntity entity) {
							if (((BaseEntity) entity).success) {
								// The response is stored before the message is posted, because
								// handleMessage and bindView read mResponse.
								mResponse = (ViewPrilivegeCfgResponse) ((BaseEntity) entity).mType;
								mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
							}
						}
					}, request, ViewPrilivegeCfgResponse.class);
		}

	private void bindView() {
		// replay服务
		int totalNum = mResponse.PrivilegeList.size();
		// With 5 entries, indices 0 to 2 go into listReply and 3 to 4 into listYuandian. With 3 or
		// fewer, every entry goes into listReply and listYuandian is neither cleared nor filled.
		if (totalNum > 3) {
			// 前3项显示在第一个列表，其余显示在第二个列表
			buildPriceList(3);
			buildYuanDianPriceList(3);
		} else {
			// 全部显示在第一个列表
			buildPriceList(totalNum);
		}
		
	}

	private void buildPriceList(int endNum) {
		// Clearing first means a second bind replaces the rows instead of adding a duplicate set.
		listReply.removeAllViews();
		for (int i = 0; i < endNum; i++) {
			listReply.addView(buildItemViewReplay(i));
		}
	}
	
	private void buildYuanDianPriceList(int startNum) {
		listYuandian.removeAllViews();
		// Runs from startNum to the end of the list, so the second list takes every entry after
		// the first three.
		for (int i = startNum; i < mResponse.PrivilegeList.size(); i++) {
			listYuandian.addView(buildItemViewReplay(i));
		}
	}
	
	

	/**
	 * Inflates a new row for entry i. Any text field whose value is empty keeps the text set in
	 * the row layout.
	 */
	private View buildItemViewReplay(int i) {
		View v = getLayoutInflater().inflate(R.layout.service_product_item_type_2, null);
		View layoutItem = v.findViewById(R.id.layoutItem);
		v.findViewById(R.id.layoutProductName);
		TextView imgPromotionsBanner = (TextView) v.findViewById(R.id.imgPromotionsBanner);
		TextView txtProductName = (TextView) v.findViewById(R.id.txtProductName);
		TextView txtProductPpd = (TextView) v.findViewById(R.id.txtProductPpd);
		TextView txtMoney = (TextView) v.findViewById(R.id.txtMoney);
		ImageView imgHot = (ImageView) v.findViewById(R.id.imgHot);
		TextView txtEndDate = (TextView) v.findViewById(R.id.txtEndDate);
		
		ViewPrilivegeCfgResponse.Privilege bean = mResponse.PrivilegeList.get(i);
		if (!TextUtils.isEmpty(bean.Name)) {
			txtProductName.setText(bean.Name);
		}
		if (!TextUtils.isEmpty(bean.UnitPrice)) {
			txtProductPpd.setText(bean.UnitPrice);
		}
		if (!TextUtils.isEmpty(bean.PresentPrice)) {
			String t = bean.PresentPrice;
			t = getString(R.string.txt_money_unit2,t);
			txtMoney.setText(t);
		}
		// The promotion banner is made visible only when GiveMemo has text; otherwise it keeps its
		// visibility from the layout.
		if (!TextUtils.isEmpty(bean.GiveMemo)) {
			imgPromotionsBanner.setVisibility(View.VISIBLE);
			imgPromotionsBanner.setText(bean.GiveMemo);
		}
		// 热售服务
		if (bean.Hot == 0)
			imgHot.setVisibility(View.GONE);
		// A Hot value of 0 hides the hot icon, and any other value leaves it as it is in the
		// layout.
		layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
		// The numeric ID is turned into a string here, so the payment screen receives it as a
		// String extra.
		layoutItem.setOnClickListener(new ItemClickListener(bean.Name,bean.PresentPrice,bean.ID+""));

		return v;
	}

	/**
	 * Captures one row's values when the row is built, so a click sends that row's data and not
	 * the data of whichever row was bound last.
	 */
	class ItemClickListener implements View.OnClickListener{
		String productName;
		String productPrice;
		String ID;
		ItemClickListener(String productName,String productPrice,String id){
			this.productName = productName;
			this.productPrice = productPrice;
			ID = id;
		}
		@Override
		public void onClick(View v) {
			Intent localIntent = new Intent(mContext, ServicePayActivity.class);
			localIntent.putExtra("extra_service_product_name", productName);
			localIntent.putExtra("extra_service_product_ID", ID);
			// The price is sent as a double because ServicePayActivity reads it with
			// getDoubleExtra. A non-numeric price such as "abc" is sent as 0.0.
			try {
				localIntent.putExtra("extra_service_product_price",Double.parseDouble(productPrice));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				localIntent.putExtra("extra_service_product_price",Double.parseDouble("0"));
			}
			goActivity(localIntent);
			// The analytics event keeps the price string exactly as it came from the server.
			umengEvent();
		}
		
		/**
		 * 友盟
		 */
		private void umengEvent(){
			// 友盟事件：选择服务项进行支付
			HashMap<String,String> payClickMap = new HashMap<String, String>();
			payClickMap.put("product_name", productName);
			payClickMap.put("product_price", productPrice);
			MobclickAgent.onEvent(mContext, "event_id_pay_click",payClickMap);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session timing calls are paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart(mContext.getClass().getName()); // 统计页面
	    MobclickAgent.onResume(mContext);          // 统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
	    MobclickAgent.onPause(mContext);
	}
}
