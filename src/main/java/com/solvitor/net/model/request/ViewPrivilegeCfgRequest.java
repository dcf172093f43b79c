/*
 * Requests privilege configuration. Type is passed to the Body constructor, and Gson serializes it
 * as an int beside the inherited body fields under Cmd "ViewPrivilegeCfgRequest".
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ViewPrivilegeCfgRequest implements IContentRequest {

    public String Cmd = "ViewPrivilegeCfgRequest";
    public Body Body;

    public ViewPrivilegeCfgRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public int Type;

        public Body(Context context,int type) {
            super(context);
            this.Type = type;
        }
    }
}
