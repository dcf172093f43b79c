/*
 * Login reply fields. VipType and ReplyMonth are Strings here, but they are ints in
 * RegisterResponse.LoginBean.
 */
package com.solvitor.net.model.response;

public class LoginResponse extends BaseResponse {

    public String VipType;
    public int MailCount;
    public String TokenKey;
    public int Sex;
    public String Birthday;
    public String City;
    public String Province;
    public String LogUrl;
    public String ReplyMonth;
}
