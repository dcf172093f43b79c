/*
 * Mailbox reply with user and system mail counts and a MailItemBean list.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.MailItemBean;

import java.util.ArrayList;

public class MailResponse extends BaseResponse {
    public int UserMailCount;
    public int SysMailCount;
    public ArrayList<MailItemBean> UserMailList;

}
