/*
 * Requests an attention list in pages. AttentionType picks the list and StartIndex and Count set
 * the window; all three are ints, so Gson sends 0 for any left unset.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ViewAttentionRequest implements IContentRequest {

    public String Cmd = "ViewAttentionRequest";
    public Body Body;

    public ViewAttentionRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public int AttentionType;
        public int StartIndex;
        public int Count;

        public Body(Context context) {
            super(context);
        }
    }
}
