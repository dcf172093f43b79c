/*
 * Shows one of two bundled HTML documents, terms or privacy, in a WebView. The document is chosen
 * by the string extra extra_agree_laws_type, and the title is set through BaseActivity's title bar
 * helpers. onResume and onPause report the page start and end and the session time to the
 * MobclickAgent analytics library, in matching pairs.
 */
package com.solvitor.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.solvitor.R;
import com.umeng.analytics.MobclickAgent;

public class AgreeLawsActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree_laws);

		enableTitleBar();
		mWebView = (WebView) findViewById(R.id.web_view);
		if (null != getIntent()) {
			String filePath = "";
			String type = getIntent().getExtras().getString("extra_agree_laws_type");
			// Any value other than the two types sets no title and chooses no document.
			if ("type_clause".equals(type)) {
				setTitleText(R.string.txt_clause);
				filePath = "file:///android_asset/using_item.html";
			} else if ("type_privacy".equals(type)) {
				setTitleText(R.string.txt_privacy);
				filePath = "file:///android_asset/private_strategy.html";
			}
			mWebView.loadUrl(filePath);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mContext.getClass().getName()); // 手动统计页面
		MobclickAgent.onResume(mContext); // 手动统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mContext.getClass().getName());// 手动统计页面
		MobclickAgent.onPause(mContext); // 手动统计时长
	}

}
