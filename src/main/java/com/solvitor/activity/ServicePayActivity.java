/*
 * Shows the chosen service and its price, then lets the user pick a payment channel. init reads
 * the name, price and ID extras and writes the summary banner. Each click builds a fresh Product
 * from them, with a formatted price and an order number from MeetUtils.randomOrder. The click then
 * does one of three things: starts the Alipay client payment, which reports back to mHandler as
 * message 100; opens the Alipay web payment screen with the Product; or forwards the raw extras to
 * the prepaid card screen.
 */
package com.solvitor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.pay.Product;
import com.solvitor.pay.alipay.AiliPayUtils;
import com.solvitor.pay.alipay.Result;
import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 充值支付页面,选择支付类型
 * 
 */
public class ServicePayActivity extends BaseTaskActivity implements
		View.OnClickListener {

	private TextView txtBanner;
	private View layoutAlipayClient;
	private View layoutAlipayNet;
	private View layoutUnion;
	private View layoutMobileCard;
	private View layoutYuandian;
	private TextView txtYuandianHint;
	private String productName;
	private double productPrice;
	private String productID;
	
	
	/**
	 * Receives the client payment result as message 100, with the raw result string in msg.obj,
	 * which Result parses.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				Result result = new Result((String) msg.obj);
				// Only result code "9000" counts as success. It logs the payment event and shows a
				// dialog whose OK button closes this screen. Any other code except 6001 shows the
				// result text as a toast.
				if(result.getResultCode().equals("9000")){
					// 友盟事件：支付成功
					umengPayEvent();
					DialogTool.buildAlertDialog(mContext, 0, getString(R.string.alert_alert),
							getString(R.string.txt_pay_success), getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							},null,null).show();
				}else if(!result.getResultCode().equals("6001")){
					// 6001 为用户取消支付，不提示
					MeetToast.showToast(mContext, result.getResult());
				}
				break;
			}
		};
		
		/**
		 * 支付成功，友盟事件
		 */
		private void umengPayEvent(){
			// 友盟事件：支付成功
			int value = 0;
			try {
				// The cast drops the fraction, so a price of 19.9 gives an event value of 19,
				// while the map still carries the full price.
				value = (int)productPrice;
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String,String> payClickMap = new HashMap<String, String>();
			payClickMap.put("product_name", productName);
			payClickMap.put("product_price", ""+productPrice);
			payClickMap.put("service_type", "AlipayClient");
			MobclickAgent.onEventValue(mContext, "event_id_pay_alipay_client",payClickMap,value);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_activity);
		setTitleText(R.string.txt_service_pay);
		findViews();
		setListeners();
		init();
		
	}
	
	private void findViews() {
		txtBanner = (TextView) findViewById(R.id.txtBanner);
		layoutAlipayClient = findViewById(R.id.layoutAlipayClient);
		layoutAlipayNet = findViewById(R.id.layoutAlipayNet);
		layoutUnion = findViewById(R.id.layoutUnion);
		layoutMobileCard = findViewById(R.id.layoutMobileCard);
		layoutYuandian = findViewById(R.id.layoutYuandian);
		txtYuandianHint = (TextView) findViewById(R.id.txtYuandianHint);
	}

	private void setListeners() {
		layoutAlipayClient.setOnClickListener(this);
		layoutAlipayNet.setOnClickListener(this);
		layoutUnion.setOnClickListener(this);
		layoutMobileCard.setOnClickListener(this);
		layoutYuandian.setOnClickListener(this);
	}
	
	private void init(){
		productName = this.getIntent().getStringExtra("extra_service_product_name");
		// If the extra is missing the price defaults to 0, and the banner and order then show a
		// zero amount.
		productPrice = this.getIntent().getDoubleExtra("extra_service_product_price",0);
		productID = this.getIntent().getStringExtra("extra_service_product_ID");
		Object[] obj = new Object[] {productName,StringTools.formatDecimalNumber(productPrice)};
		String str = getString(R.string.txt_service_pay_detail, obj);
		// Html.fromHtml lets the detail string resource carry markup around the inserted name and
		// price.
		txtBanner.setText(Html.fromHtml(str));
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Built before checking which view was clicked, so every click, including ones that do
		// nothing, asks MeetUtils.randomOrder for an order number.
		Product pro = getProduct();
		if (id == R.id.layoutAlipayClient){
			// 客户端支付
			new AiliPayUtils(this, pro, mHandler).pay();
			// 友盟事件：选择客户端支付
			umengClick("AlipayClient");
		}else if (id == R.id.layoutAlipayNet) {
			// 手机网页支付
			Intent intent = new Intent(mContext,ServicePayAlipayWapActivity.class);
			// The web payment screen receives the whole Product, with its price already formatted
			// by StringTools.
			intent.putExtra("extra_service_product", pro);
			goActivity(intent);
			// 友盟事件：选择网页支付
			umengClick("AlipayNet");
		}else if (id == R.id.layoutMobileCard){
			// 移动充值卡
			Intent localIntent = new Intent(mContext,ServicePayPrepaidCardActivity.class);
			// The prepaid card screen gets the same three extras this screen received, with the
			// price still a double, not a Product.
			localIntent.putExtra("extra_service_product_name", productName);
			localIntent.putExtra("extra_service_product_price", productPrice);
			localIntent.putExtra("extra_service_product_ID", productID);
			goActivity(localIntent);
			// 友盟事件：选择移动充值卡
			umengClick("MobileCard");
		}else if (id != R.id.layoutYuandian){
			super.onClick(v);
		}
		
	}
	
	/**
	 * 点击，统计事件
	 */
	private void umengClick(String type){
		HashMap<String,String> payClickMap = new HashMap<String, String>();
		payClickMap.put("service_type", type);
		MobclickAgent.onEvent(mContext, "event_id_pay_type_click",payClickMap);
	}
	
	/**
	 * Any of productID, productName or the order number may be null if the matching extras were
	 * absent; Product receives them as they are.
	 */
	private Product getProduct(){
		String price = StringTools.formatDecimalNumber(productPrice);
		String out_trade_no = MeetUtils.randomOrder(mContext, productID);
		Product pro = new Product(productID, productName, price, out_trade_no);
		return pro;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName()); // 统计页面
	    MobclickAgent.onResume(mContext);          // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session timing started in onResume.
		MobclickAgent.onPageEnd(mContext.getClass().getName());
	    MobclickAgent.onPause(mContext);
	}

}
