/*
 * Holds the r1_Code that YiBaoPay read from the gateway reply, or "-1" when none was read.
 */
package com.solvitor.pay.yibao.nonbankcard;

/**
 * 充值卡支付网关的应答
 */
public class NonBankcardPaymentResult {

    private String r1_Code;

    public NonBankcardPaymentResult(String r1_Code) {
        this.r1_Code = r1_Code;
    }

    public String getR1_Code() {
        return r1_Code;
    }
}
