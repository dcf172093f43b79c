/*
 * Runs the Alipay mobile web checkout in a WebView and works out the payment outcome from the URLs
 * the page loads. init takes the Product passed by ServicePayActivity. It adds the trade number,
 * subject and amount as query parameters to the configured alipay_wap_url and loads that URL with
 * JavaScript enabled. MyWebViewClient checks each URL as it starts loading for the success or
 * failure keyword, and either shows the success dialog or closes the screen. MyWebChromeClient
 * shows and hides the progress dialog as the page loads.
 */
package com.solvitor.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.R;
import com.solvitor.app.MeetHttpApiV1;
import com.solvitor.net.RequestParams;
import com.solvitor.pay.Product;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 支付宝wap支付页面
 * 
 */
public class ServicePayAlipayWapActivity extends BaseTaskActivity {

	private TextView txtBanner;
	private WebView webView;
	private Product product;

	private String url;
	private String tag = this.getClass().getSimpleName();
	
	/**
	 * Both keywords are matched as substrings anywhere in the URL, not as whole URLs.
	 */
	private String callBackSuccessUrl = "call_back_url"; // 支付成功回调后url包含的关键字
	private String callBackFailUrl = "pay_fail"; // 支付失败回调后url包含的关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_alipay_wap_activity);
		setTitleText(R.string.txt_service_pay_alpay_wap);
		findViews();
		init();
	}

	private void init() {
		// The screen requires this extra; init reads product.name right away.
		product = (Product) this.getIntent().getSerializableExtra("extra_service_product");
		Object[] obj = new Object[] { product.name, product.price };
		String str = getString(R.string.txt_service_pay_detail, obj);
		txtBanner.setText(Html.fromHtml(str));
		/** 添加支付宝参数 **/
		RequestParams params = new RequestParams();
		params.put("WIDout_trade_no", product.tradeNo);// 交易号
		params.put("WIDsubject", product.name);// 标题
		// The amount is the price string as formatted by the calling screen, sent without further
		// conversion.
		params.put("WIDtotal_fee", product.price);// 金额
		
		// The base URL comes from package configuration, and the three parameters are added to it
		// as a query string.
		url = MeetHttpApiV1.getUrlWithQueryString(PackageUtil.getConfigString("alipay_wap_url"),params);
		webView.getSettings().setJavaScriptEnabled(true);
		// Passing true also clears cached files on disk, so the checkout page is fetched again
		// rather than served from cache.
		webView.clearCache(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	private void findViews() {
		txtBanner = (TextView) findViewById(R.id.txtBanner);
		webView = (WebView) findViewById(R.id.webView);
	}
	
	/**
	 * 友盟事件：支付成功
	 */
	private void umengPayEvent() {
		int value = 0;
		try {
			// Parses and truncates the price string for the event value, so "19.90" gives 19; a
			// value that cannot be parsed leaves it at 0.
			value = (int) Double.parseDouble(product.price);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, String> payClickMap = new HashMap<String, String>();
		payClickMap.put("product_name", product.name);
		payClickMap.put("product_price", "" + product.price);
		payClickMap.put("service_type", "AlipayNet");
		MobclickAgent.onEventValue(mContext,
				"event_id_pay_alipay_net", payClickMap, value);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName()); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());
		MobclickAgent.onPause(mContext);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			EvtLog.d(tag, "onPageStarted->" + url);
			super.onPageStarted(view, url, favicon);
			
			// 支付成功，回调处理
			if (url.indexOf(callBackSuccessUrl) >= 0) {
				// 友盟事件：支付成功
				umengPayEvent();
				DialogTool.buildAlertDialog(mContext, 0,
						getString(R.string.alert_alert),
						getString(R.string.txt_pay_success),
						getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}, null, null).show();
			} else if (url.indexOf(callBackFailUrl) > 0) {
				// 支付失败
				MeetToast.showToast(mContext, R.string.txt_pay_fail);
				finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}


	/**
	 * Tracks whether the progress dialog is showing, so it is opened once per load instead of on
	 * every progress update.
	 */
	private boolean isLoading = false;
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any progress below 100 counts as loading; reaching 100 dismisses the dialog and
			// resets the flag for the next page.
			if (newProgress != 100) {
				// 加载中
				if(!isLoading)showProgressDialog();
				isLoading = true;
			} else {
				// 加载完毕
				dismissProgressDialog();
				isLoading = false;
			}
		}
	}

}
