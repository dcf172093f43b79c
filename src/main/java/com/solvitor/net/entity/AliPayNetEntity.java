package com.solvitor.net.entity;

import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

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
        this.params = params;
        initUrl();
    }

    @Override
    protected void init() {
        url = "http://203.0.113.10:8080/Alipaywap/alipayapi.jsp";
    }

    private void initUrl() {
        url = MeetHttpApiV1.getUrlWithQueryString(url, params);
    }
}
