/*
 * One mail thread: both parties' BaseUserBean profiles, the message list and the two mail counts.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.BaseUserBean;

import java.util.ArrayList;

public class MailContentResponse extends BaseResponse {
    public BaseUserBean UserInfo;
    public BaseUserBean ObjectUserInfo;
    public ArrayList<MailContentBean> MessageList;
    public int UserMailCount;
    public int SysMailCount;

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * MailContentResponse instance.
     */
    public class MailContentBean {
        public String MessageId;
        public String Content;
        public String MailTime;
        public String Type;
    }
}
