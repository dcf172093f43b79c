/*
 * Builds the search command message. A SearchRequest wraps a Body of filter and paging fields, and
 * fmtRequestToString turns the pair into JSON with Gson, shaped like
 * {"Cmd":"SearchRequest","Body":{...}}.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class SearchRequest implements IContentRequest {

    public String Cmd = "SearchRequest";
    public Body Body;

    public SearchRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        // Gson leaves out String fields that are still null but always writes ints, so an unset
        // ICount or NPos goes out as 0.
        return gson.toJson(this);
    }

    public static class Body extends LoginedBody {

        public String SearchContent;
        public String Search;

        public int ICount;
        public int NPos;
        public String EndFlag;
        public String Salary;
        public String Age;
        public String Height;
        public String City;
        public String HistoryMarriage;
        public String Province;
        public String Education;

        public Body(Context context) {
            super(context);
        }
    }

}
