/*
 * Asks for a page of the gift store under Cmd "GiftMallRequest". StartIndex and Count in Body pick
 * the slice, and both go out as 0 when not assigned.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class StoreRequest implements IContentRequest{

    public String Cmd = "GiftMallRequest";
    public Body Body;

    public StoreRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public int Count;
        public int StartIndex;

        public Body(Context context) {
            super(context);
        }
    }
}
