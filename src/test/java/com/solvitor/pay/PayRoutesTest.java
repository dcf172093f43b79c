package com.solvitor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.library.util.PackageUtil;

import com.alipay.android.app.sdk.AliPay;
import com.solvitor.R;
import com.solvitor.TestSupport;
import com.solvitor.activity.ServicePayActivity;
import com.solvitor.activity.ServicePayAlipayWapActivity;
import com.solvitor.activity.ServicePayPrepaidCardActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The three pay routes from ServicePayActivity, as a product picked in ServicePriceActivity starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoutesTest {

    private static final String PRODUCT_NAME = "VIP会员一个月";

    private ServicePayActivity pay;

    @Before
    public void setUp() {
        TestSupport.server();
        AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), new UserBean("100001", "123456", "t", "0", "0", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicePayActivity.class);
        intent.putExtra("extra_service_product_name", PRODUCT_NAME);
        intent.putExtra("extra_service_product_ID", "1");
        intent.putExtra("extra_service_product_price", 30.0);
        pay = Robolectric.buildActivity(ServicePayActivity.class, intent).setup().get();
    }

    @Test
    public void alipayClientShowsTheUnpaidMessage() {
        pay.findViewById(R.id.layoutAlipayClient).performClick();
        waitForToast("订单支付失败");
        assertEquals(0, successDialogs());
    }

    @Test
    public void alipayClientPaidOnlyOnceWhenTheTestSaysSo() {
        AliPay.setNextResult("resultStatus={9000};memo={};result={}");
        pay.findViewById(R.id.layoutAlipayClient).performClick();
        TestSupport.waitFor("success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return successDialogs() == 1;
            }
        });
        ShadowDialog.getLatestDialog().dismiss();
        pay.findViewById(R.id.layoutAlipayClient).performClick();
        waitForToast("订单支付失败");
        assertEquals(1, successDialogs());
    }

    @Test
    public void wapPageLeadsToPayFail() throws Exception {
        pay.findViewById(R.id.layoutAlipayNet).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        ServicePayAlipayWapActivity wap = Robolectric.buildActivity(ServicePayAlipayWapActivity.class, next).setup().get();
        WebView webView = (WebView) wap.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PackageUtil.getConfigString("alipay_wap_url") + "?"));
        assertTrue(url, url.contains("WIDout_trade_no=100001-1-"));
        assertTrue(url, url.contains("WIDsubject=" + URLEncoder.encode(PRODUCT_NAME, "UTF-8")));
        assertTrue(url, url.contains("WIDtotal_fee=30.00"));

        String page = fetch(url);
        assertFalse(page, page.contains("call_back_url"));
        Matcher link = Pattern.compile("[\"']([^\"']*pay_fail[^\"']*)[\"']").matcher(page);
        assertTrue(page, link.find());
        String failUrl = new URL(new URL(url), link.group(1)).toString();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, failUrl, null);
        assertEquals(wap.getString(R.string.txt_pay_fail), toastText());
        assertTrue(wap.isFinishing());
        assertEquals(0, successDialogs());
    }

    @Test
    public void prepaidCardIsRefused() {
        pay.findViewById(R.id.layoutMobileCard).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        ServicePayPrepaidCardActivity card = Robolectric.buildActivity(ServicePayPrepaidCardActivity.class, next).setup().get();
        ((EditText) card.findViewById(R.id.editPrepaidNum)).setText("13520091111111111");
        ((EditText) card.findViewById(R.id.editPrepaidPwd)).setText("111111111111111111");
        card.findViewById(R.id.btnPrepaidSubmit).performClick();
        waitForToast(card.getString(R.string.err_internet));
        assertEquals(0, successDialogs());
    }

    private void waitForToast(final String text) {
        TestSupport.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toastText());
            }
        });
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textIn(toast.getView());
    }

    private int successDialogs() {
        String success = pay.getString(R.string.txt_pay_success);
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (textIn(dialog.getWindow().getDecorView()).contains(success)) {
                count++;
            }
        }
        return count;
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(textIn(group.getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
