/*
 * Request for the "ModifyPartnerInfoRequest" command, which sends partner criteria. The
 * constructor fills only the login fields; the caller assigns the criteria afterwards. Gson leaves
 * null String criteria out of the JSON but always writes PhotoStatus and HistoryMarriage, which
 * default to 0.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class ModifyPartnerInfoRequest implements IContentRequest {

    public String Cmd = "ModifyPartnerInfoRequest";

    public ModifyPartnerInfoRequest(Body body) {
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
        
        public String Salary;//收入区间
        public String City;
        public String Province;//所在省
        public int PhotoStatus;//是否必须带照片
        public String Age;//年龄区间
        public String Height;//身高区间
        public int HistoryMarriage;//婚史
        public String Education;//学历
    }
}
