/*
 * Request for the "NoReadMailRequest" command. Its body adds paging by StartIndex and Count and a
 * Type flag to the logged-in user's fields. Type defaults to 0 when left unset.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class MailRequest implements IContentRequest {

    public String Cmd = "NoReadMailRequest";//邮件列表

    public MailRequest(Body body) {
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

        public int StartIndex;
        public int Count;
        public int Type;//0表示未读  1表示已读

    }
}
