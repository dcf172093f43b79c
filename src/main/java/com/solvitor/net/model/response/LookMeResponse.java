/*
 * Reply with a user count, held as a String, and a BaseUserBean list.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.BaseUserBean;

import java.util.ArrayList;

public class LookMeResponse extends BaseResponse {
    public String UserNumber;
    public ArrayList<BaseUserBean> UserList;
}
