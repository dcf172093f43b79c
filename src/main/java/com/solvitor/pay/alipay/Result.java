/*
 * Pulls the resultStatus and memo values out of the payment client's raw reply, which has the form
 * key={value}. A missing value becomes "".
 */
package com.solvitor.pay.alipay;

/**
 * 支付宝客户端返回结果：resultStatus={状态码};memo={提示};result={详情}
 */
public class Result {

    private String resultCode;
    private String result;

    public Result(String raw) {
        resultCode = getValue(raw, "resultStatus");
        result = getValue(raw, "memo");
    }

    private static String getValue(String raw, String key) {
        if (raw != null) {
            // For "resultStatus={A};memo={B}" and the key memo, begin lands just after "memo={"
            // and end at the next '}', giving "B". Null input, a missing key or no closing brace
            // returns "".
            String start = key + "={";
            int begin = raw.indexOf(start);
            if (begin >= 0) {
                begin += start.length();
                int end = raw.indexOf("}", begin);
                if (end >= 0) {
                    return raw.substring(begin, end);
                }
            }
        }
        return "";
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
