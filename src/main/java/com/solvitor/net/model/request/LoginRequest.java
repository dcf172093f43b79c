/*
 * Request for the "UserLoginRequest" command. Its body extends BaseBody rather than LoginedBody,
 * so it carries no token. The caller fills MemberID, PassWord and the coordinates directly.
 */
package com.solvitor.net.model.request;

import com.google.gson.Gson;

public class LoginRequest implements IContentRequest{

    public String Cmd = "UserLoginRequest";

    public LoginRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends BaseBody {

        public String MemberID; // 用户id
        public String PassWord; // 用户密码
        public String Lat; // 当前纬度
        public String Lan; // 当前经度
    }
}
