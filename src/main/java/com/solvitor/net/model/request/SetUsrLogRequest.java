/*
 * Serializes a log request for one photo. The Body constructor takes the photo id up front, so
 * PhotoId is always set, and Gson emits {"Cmd":"SetUsrLogRequest","Body":{...,"PhotoId":n}}.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class SetUsrLogRequest implements IContentRequest {

    public String Cmd = "SetUsrLogRequest";
    public Body Body;

    public SetUsrLogRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {

        public int PhotoId;

        public Body(Context context, int photoId) {
            super(context);
            this.PhotoId = photoId;
        }
    }
}
