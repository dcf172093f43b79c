/*
 * Builds a report against a member. The Body constructor takes the reported id and the reason
 * together, and fmtRequestToString outputs them, along with the inherited body fields, under Cmd
 * "UserReportRequest".
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class UserReportRequest implements IContentRequest {
    public String Cmd = "UserReportRequest";
    public Body Body;

    public UserReportRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {
        public String Reason;
        public String ReportMemberID;

        /**
         * The argument order is id first and reason second, the reverse of the field order.
         */
        public Body(Context context, String reportMemberID, String reason) {
            super(context);
            this.Reason = reason;
            this.ReportMemberID = reportMemberID;
        }
    }
}
