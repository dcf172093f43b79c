/*
 * Wraps a gift-sending Body under the command name "SendGiftRequest". Gson writes the Cmd field
 * and the Body, including the fields Body inherits from LoginedBody, as one JSON object.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class SendGiftRequest implements IContentRequest {
    public String Cmd = "SendGiftRequest";
    public Body Body;

    public SendGiftRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public String GiftID;
        public String ToUserID;

        public Body(Context context) {
            super(context);
        }
    }
}
