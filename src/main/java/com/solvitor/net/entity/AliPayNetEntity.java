/*
 * Builds a network entity whose url is the configured "alipay_wap_url" address with the given
 * RequestParams appended as a query string by MeetHttpApiV1.getUrlWithQueryString. Reply handling
 * is inherited from BaseEntity.
 */
package com.solvitor.net.entity;

import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.app.MeetHttpApiV1;
import com.solvitor.net.RequestParams;

public class AliPayNetEntity extends BaseEntity {

    private String WIDout_trade_no;
    private String WIDsubject;
    private String WIDtotal_fee;
    private String WIDseller_email;
    private RequestParams params;

    public AliPayNetEntity(Parser<? extends DroidType> parser, IReceiverListener receiverListener, RequestParams params) {
        super(parser, receiverListener);
        // Stored before initUrl() runs, because initUrl() reads params to build the query string.
        this.params = params;
        initUrl();
    }

    @Override
    protected void init() {
        url = PackageUtil.getConfigString("alipay_wap_url");
    }

    private void initUrl() {
        url = MeetHttpApiV1.getUrlWithQueryString(url, params);
    }
}
