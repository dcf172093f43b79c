/*
 * Request for the "ModifyPasswordRequest" command. Both passwords come through the body
 * constructor and are serialized next to the logged-in user's token, member ID and version.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ModifyPasswordRequest implements IContentRequest{

    public String Cmd = "ModifyPasswordRequest";

    public ModifyPasswordRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody{

        public Body(Context context, String oldPassword, String newPassword) {
            super(context);
            this.OldPassword = oldPassword;
            this.NewPassword = newPassword;
        }
        public String OldPassword;//原登录密码
        public String NewPassword;//新登录密码
    }

}
