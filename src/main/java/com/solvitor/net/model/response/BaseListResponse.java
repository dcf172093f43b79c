/*
 * Adds one MailItemBean result list to the base reply fields.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.MailItemBean;

import java.util.ArrayList;

public class BaseListResponse extends BaseResponse {
    //回复邮件人列表
    public ArrayList<MailItemBean> ResultList;
}
