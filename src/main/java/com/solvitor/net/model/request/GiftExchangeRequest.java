/*
 * Request for the "GiftExchangeRequest" command. The body carries the chosen gift ID from its
 * constructor, next to the logged-in user's token, member ID and version.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class GiftExchangeRequest implements IContentRequest {

    public String Cmd = "GiftExchangeRequest";

    public GiftExchangeRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody {
        public Body(Context context, int giftID) {
            super(context);
            this.GiftID = giftID;
        }

        public int GiftID;
    }
}
