/*
 * Attention reply holding three counts, a last send time and a UserItemBean list, on top of
 * BaseResponse's code and message.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.UserItemBean;

import java.util.ArrayList;

public class AttentionResponse extends BaseResponse {
    public int UserNumber;
    public int BeAttentionNum;
    public int AttentionNum;
    public String LastSendTime;

    public ArrayList<UserItemBean> UserList;

}
