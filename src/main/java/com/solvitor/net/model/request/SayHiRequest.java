/*
 * Request for the "SayHelloRequest" command. Its body adds the target member's ID, set by the
 * caller, to the logged-in user's fields.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class SayHiRequest implements IContentRequest{

    public String Cmd = "SayHelloRequest";

    public SayHiRequest(Body body) {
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
        public String SayToMemberID;  //  被打招呼用户id
    }
}
