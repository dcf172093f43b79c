// Stand-in for the Alipay client SDK: no payment is made; pay answers unpaid unless a test has set the next result.
package com.alipay.android.app.sdk;

import android.app.Activity;

public class AliPay {

    private static final String RESULT_UNPAID = "resultStatus={4000};memo={订单支付失败};result={}";

    private static String sNextResult;

    public AliPay(Activity activity) {
    }

    /**
     * For tests only: the raw result that the next pay returns, once.
     */
    public static synchronized void setNextResult(String rawResult) {
        sNextResult = rawResult;
    }

    /**
     * Blocks until the payment ends and returns the raw result
     * resultStatus={code};memo={message};result={details}.
     */
    public String pay(String orderInfo) {
        synchronized (AliPay.class) {
            String result = sNextResult;
            sNextResult = null;
            if (result != null) {
                return result;
            }
        }
        // Returned at once, where Alipay's SDK shows its payment page.
        return RESULT_UNPAID;
    }
}
