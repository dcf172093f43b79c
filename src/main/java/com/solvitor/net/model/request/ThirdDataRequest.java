/*
 * Requests another member's data with Cmd "FriendInfoRequest". The member is named by
 * FriendMemberID, which Gson leaves out of the JSON entirely if it is still null.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ThirdDataRequest implements IContentRequest {

    public String Cmd = "FriendInfoRequest";
    public Body Body;

    public ThirdDataRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {

        public String FriendMemberID;

        public Body(Context context) {
            super(context);
        }
    }
}
