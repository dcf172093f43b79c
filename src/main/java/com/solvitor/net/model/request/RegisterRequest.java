/*
 * Request for the "UserRegisterRequest" command. Its body extends BaseBody, so it has no member ID
 * or token. The caller assigns sex, birthday, province and city codes, and Imei.
 */
package com.solvitor.net.model.request;

import com.google.gson.Gson;

public class RegisterRequest implements IContentRequest{

	public String Cmd = "UserRegisterRequest";

    public RegisterRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends BaseBody{

        public int Sex; // 性别（1是男，0是女）
        public String Birthday; // 出生年月日（YYYY-MM-DD）
        public String Province; // "省份代码"(在“所在省份确”的SID字段)
        public String City; // "城市代码"（在“所在城市”的SID字段）
        public String Imei; // 机器码
    }
}
