/*
 * Wraps a Body holding SayToMemberID and a String Type, and serializes it under Cmd
 * "ViewPrivilegeCfgRequest". Both String fields are dropped from the JSON while they are null.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ViewPrivilegeRequest implements IContentRequest {

    public String Cmd = "ViewPrivilegeCfgRequest";
    public Body Body;

    public ViewPrivilegeRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public String SayToMemberID;
        public String Type;
        public Body(Context context) {
            super(context);
        }
    }
}
