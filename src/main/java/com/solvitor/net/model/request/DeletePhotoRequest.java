/*
 * Request for the "DeletePhotoRequest" command. The photo ID comes through the body constructor,
 * and the token, member ID and version are filled in by LoginedBody.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class DeletePhotoRequest implements IContentRequest{

    public String Cmd = "DeletePhotoRequest";

    public DeletePhotoRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody {
        public Body(Context context, int photoID) {
            super(context);
            this.PhotoId = photoID;
        }

        public int PhotoId;//照片ID

    }
}
