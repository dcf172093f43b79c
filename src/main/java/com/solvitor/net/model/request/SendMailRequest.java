/*
 * Builds a mail-sending message whose JSON carries Cmd "WriteMailRequest", not the class name,
 * with the recipient, text and ReplyID inside Body.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class SendMailRequest implements IContentRequest {
    public String Cmd = "WriteMailRequest";
    public Body Body;

    public SendMailRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public String MailToMemberID;
        public String Message;
        /**
         * Sent as 0 when not assigned.
         */
        public int ReplyID;

        public Body(Context context) {
            super(context);
        }
    }
}
