/*
 * Serializes a gift-list query whose Type is fixed when Body is built, giving JSON like
 * {"Cmd":"ViewGiftRequest","Body":{...,"Type":n}}.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ViewGiftRequest implements IContentRequest {

    public String Cmd = "ViewGiftRequest";
    public Body Body;

    public ViewGiftRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {

        public int Type;

        public Body(Context context, int type) {
            super(context);
            // Type is an int, so it is always present in the output.
            this.Type = type;
        }

    }

}
