/*
 * Runs one Alipay SDK payment for a Product and returns the raw result string on the caller's
 * Handler. pay() builds the order text on the calling thread, then makes the blocking SDK call on
 * a new background thread. The Handler receives a message whose what is 100 and whose obj is the
 * result string, which Result can parse.
 */
package com.solvitor.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.AliPay;
import com.solvitor.pay.Product;

/**
 * 支付宝客户端支付，结果以 what = 100 发给 handler
 */
public class AiliPayUtils {

    private static final int MSG_PAY_RESULT = 100;

    private Activity activity;
    private Product product;
    private Handler handler;

    public AiliPayUtils(Activity activity, Product product, Handler handler) {
        this.activity = activity;
        this.product = product;
        this.handler = handler;
    }

    public void pay() {
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Blocks this worker thread until the payment client returns; the message is then
                // handled on the Handler's own thread.
                String result = new AliPay(activity).pay(orderInfo);
                Message msg = handler.obtainMessage(MSG_PAY_RESULT, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Each value is wrapped in double quotes, and the product id goes into body: tradeNo T1, name
     * N, id 7 and price P give out_trade_no="T1"&subject="N"&body="7"&total_fee="P".
     */
    private String getOrderInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("out_trade_no=\"").append(product.tradeNo).append("\"");
        sb.append("&subject=\"").append(product.name).append("\"");
        sb.append("&body=\"").append(product.id).append("\"");
        sb.append("&total_fee=\"").append(product.price).append("\"");
        return sb.toString();
    }
}
