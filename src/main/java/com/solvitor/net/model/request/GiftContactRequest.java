/*
 * Request for the "GiftContactRequest" command. Its body takes a type, a target user, a category
 * and a paging window given by StartIndex and Count, all assigned by the caller. Unassigned ints
 * serialize as 0.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class GiftContactRequest implements IContentRequest {

    public String Cmd = "GiftContactRequest";//礼物写信

    public GiftContactRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody {
        public Body(Context context) {
            super(context);
        }

        public int Type;
        public String ToUserID;
        public int CatID;
        public int StartIndex;
        public int Count;

    }
}
