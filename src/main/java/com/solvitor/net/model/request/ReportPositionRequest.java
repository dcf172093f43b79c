/*
 * Request for the "ReportPositionRequest" command. Its body extends BaseBody, so the caller must
 * copy MemberID and TokenKey in itself, and no VersionCode is sent.
 */
package com.solvitor.net.model.request;

import com.google.gson.Gson;

public class ReportPositionRequest implements IContentRequest{

	public String Cmd = "ReportPositionRequest";

    public ReportPositionRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends BaseBody{
		public String MemberID;
		public String TokenKey;
		public String Lon;
		public String Lat;
    }
}
