/*
 * Registration reply that nests credentials and account settings in UserInfo. LoginBean is static,
 * so it can be built without a RegisterResponse.
 */
package com.solvitor.net.model.response;

public class RegisterResponse extends BaseResponse {

    public LoginBean UserInfo;

    public static class LoginBean {

        public String MemberID;
        public String PassWord;
        public String TokenKey;
        public int Sex;
        public int VipType;
        public int MailCount;
        public int ReplyMonth;
        public String LogUrl;
    }
}
