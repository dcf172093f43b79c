/*
 * Reply with reply months, VIP months and card points, all held as Strings.
 */
package com.solvitor.net.model.response;

public class ViewPrivilegeRespone extends BaseResponse {

    public String ReplyMonth;
    public String VipMonth;
    public String CardPoint;
}
