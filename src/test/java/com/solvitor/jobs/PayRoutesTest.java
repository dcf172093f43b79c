/*
 * Drives the pay screen through its three routes after pickVipMonth has picked the first VIP
 * product on the price screen. One test tries the Alipay client route, the web Alipay page and the
 * prepaid card form in turn. It expects each route to end with its own failure toast and no paid
 * dialog. The other test queues a result on the AliPay class before tapping the client route, and
 * expects the paid dialog, whose button closes the pay screen. Each screen is built from the
 * intent the screen before it started, so the screens have to be opened in this order.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.android.library.util.PackageUtil;

import com.alipay.android.app.sdk.AliPay;
import com.solvitor.R;
import com.solvitor.activity.ServicePayActivity;
import com.solvitor.activity.ServicePayAlipayWapActivity;
import com.solvitor.activity.ServicePayPrepaidCardActivity;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 17: the three pay routes of ServicePayActivity, reached from a product picked in
 * ServicePriceActivity. Each billing stand-in answers unpaid; only the test's own call on the
 * Alipay SDK stand-in pays.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoutesTest {

	@Before
	public void setUp() {
		// Runs before every test, so it is in place before member(...) creates the account that
		// the screens act for.
		server();
	}

	@Test
	public void eachRouteReachesItsBillingStandInUnpaid() throws Exception {
		UserBean me = member(0, false);
		ServicePayActivity pay = pickVipMonth();

		pay.findViewById(R.id.layoutAlipayClient).performClick();
		waitForToast("订单支付失败");

		pay.findViewById(R.id.layoutAlipayNet).performClick();
		// nextStarted(pay) is the intent the tap started, so the web screen gets the order exactly
		// as the pay screen sent it.
		ServicePayAlipayWapActivity wap = Robolectric.buildActivity(ServicePayAlipayWapActivity.class, nextStarted(pay)).setup().get();
		WebView web = (WebView) wap.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(PackageUtil.getConfigString("alipay_wap_url") + "?"));
		// The order number has to begin with the member's ID followed by "-21-"; the subject is
		// checked in its UTF-8 URL-encoded form, as it sits in the query string.
		assertTrue(url, url.contains("WIDout_trade_no=" + me.memberID + "-21-"));
		assertTrue(url, url.contains("WIDsubject=" + URLEncoder.encode("VIP会员1个月", "UTF-8")));
		assertTrue(url, url.contains("WIDtotal_fee=30.00"));
		// the page goes on to its pay_fail address
		InputStream in = new URL(url).openStream();
		// Fetches the page the URL points at and captures the address inside the first href that
		// contains pay_fail.
		Matcher link = Pattern.compile("href=\"([^\"]*pay_fail[^\"]*)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		assertTrue(link.find());
		// Calling onPageStarted with that address plays the part of the WebView navigating to it;
		// the screen's own client then shows the fail toast and finishes.
		shadowOf(web).getWebViewClient().onPageStarted(web, link.group(1), null);
		waitForToast(wap.getString(R.string.txt_pay_fail));
		assertTrue(wap.isFinishing());

		pay.findViewById(R.id.layoutMobileCard).performClick();
		ServicePayPrepaidCardActivity card = Robolectric.buildActivity(ServicePayPrepaidCardActivity.class, nextStarted(pay)).setup().get();
		// The 30 yuan value starts out selected, matching the 30.00 price sent on the web route.
		assertTrue(card.findViewById(R.id.btnThirtyYuan).isSelected());
		((EditText) card.findViewById(R.id.editPrepaidNum)).setText("13520091111111111");
		((EditText) card.findViewById(R.id.editPrepaidPwd)).setText("111111111111111111");
		// telecom cards have no 30 yuan value
		card.findViewById(R.id.btnTelecom).performClick();
		// Switching to telecom leaves no value selected, so submitting only shows the
		// choose-a-value toast.
		card.findViewById(R.id.btnPrepaidSubmit).performClick();
		waitForToast("请选择面额");
		card.findViewById(R.id.btnFiftyYuan).performClick();
		card.findViewById(R.id.btnPrepaidSubmit).performClick();
		// Once a value is chosen, the submit gets as far as the network and ends in the
		// err_internet toast.
		waitForToast(card.getString(R.string.err_internet));
		assertNull(paidDialog());
	}

	@Test
	public void alipayPaidShowsSuccessAndClosesThePayScreen() {
		member(0, false);
		ServicePayActivity pay = pickVipMonth();
		// The queued result is the one the client route treats as paid, as the dialog awaited
		// below shows.
		AliPay.setNextResult("resultStatus={9000};memo={};result={}");
		pay.findViewById(R.id.layoutAlipayClient).performClick();
		// The result is handled after the click returns, so this polls until the dialog appears.
		waitFor("the paid dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return paidDialog() != null;
			}
		});
		paidDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(pay.isFinishing());
	}

	/** The VIP price page as the services list opens it; its first product picked. */
	private static ServicePayActivity pickVipMonth() {
		// These are the same two extras that the followers teaser in ProfileJobsTest expects its
		// open-VIP button to send.
		Intent vip = new Intent().putExtra("extra_from_type", 2).putExtra("extra_from_vip_type", 1);
		ServicePriceActivity price = Robolectric.buildActivity(ServicePriceActivity.class, vip).setup().get();
		final ViewGroup rows = (ViewGroup) price.findViewById(R.id.layoutPriceList);
		// The product rows are filled only after the list loads, so the first row can't be clicked
		// before this count turns positive.
		waitFor("the products", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		rows.getChildAt(0).findViewById(R.id.layoutItem).performClick();
		return Robolectric.buildActivity(ServicePayActivity.class, nextStarted(price)).setup().get();
	}

	/**
	 * Scans every dialog shown so far and returns the first one that is still showing and whose
	 * message view reads "支付成功". It returns null when there is none, and dialogs without a message
	 * view are skipped.
	 */
	private static Dialog paidDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.message);
			if (dialog.isShowing() && message != null && "支付成功".equals(message.getText().toString())) {
				return dialog;
			}
		}
		return null;
	}
}
