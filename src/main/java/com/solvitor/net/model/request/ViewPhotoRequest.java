/*
 * Sends Cmd "ViewPhotoRequest" with a Body that adds no fields of its own, so the JSON body holds
 * only what LoginedBody supplies.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ViewPhotoRequest implements IContentRequest {
    public String Cmd = "ViewPhotoRequest";
    public Body Body;

    public ViewPhotoRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {

        public Body(Context context) {
            super(context);
        }
    }

}
