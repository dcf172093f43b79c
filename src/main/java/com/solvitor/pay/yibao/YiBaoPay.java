/*
 * Sends prepaid-card payment details as a URL-encoded form POST to the URL configured under
 * prepaid_card_url and reduces the gateway's plain-text reply to its r1_Code value. The code
 * starts as "-1" and stays "-1" if an IOException is thrown or no reply line starts with
 * "r1_Code=". Callers compare getR1_Code() of the returned NonBankcardPaymentResult with
 * RESULT_PAY_SUCCESS.
 */
package com.solvitor.pay.yibao;

import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.pay.yibao.nonbankcard.NonBankcardPaymentResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 充值卡支付：把卡信息提交到充值卡支付网关（设置 prepaid_card_url），读取应答中的 r1_Code
 */
public class YiBaoPay {

    public static final String RESULT_PAY_SUCCESS = "1";

    private static final String RESULT_FAIL = "-1";
    private static final String TAG = "YiBaoPay";

    /**
     * 同步的网络请求，不可在主线程调用
     */
    public static NonBankcardPaymentResult pay(String orderId, String amount, String cardAmount, String cardNo,
            String cardPwd, String channel) {
        String code = RESULT_FAIL;
        HttpURLConnection conn = null;
        try {
            // Every field goes through encode, so a null argument is sent as an empty value and a
            // space becomes '+'.
            String body = "orderId=" + encode(orderId) + "&amount=" + encode(amount) + "&cardAmount="
                    + encode(cardAmount) + "&cardNo=" + encode(cardNo) + "&cardPwd=" + encode(cardPwd)
                    + "&channel=" + encode(channel);
            conn = (HttpURLConnection) new URL(PackageUtil.getConfigString("prepaid_card_url")).openConnection();
            // The 15-second connect and read timeouts limit how long the calling thread can block.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Output must be enabled before getOutputStream; the body is written as UTF-8 bytes to
            // match the declared charset.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line starting with "r1_Code=" counts, and the rest of the reply
                // is not read: "r1_Code= 1 " yields "1".
                if (line.startsWith("r1_Code=")) {
                    code = line.substring("r1_Code=".length()).trim();
                    break;
                }
            }
            reader.close();
        } catch (IOException e) {
            EvtLog.e(TAG, e);
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return new NonBankcardPaymentResult(code);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
