/*
 * Request for the "ModifyUserInfoRequest" command, which sends profile fields along with the
 * logged-in user's fields.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class CompleteUserDataRequest implements IContentRequest{

    public String Cmd = "ModifyUserInfoRequest";

    public CompleteUserDataRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody {
        /**
         * Only the login fields are filled here; the caller sets the profile fields afterwards.
         * Unset int fields serialize as 0, while unset Strings are dropped by Gson's default null
         * handling.
         */
        public Body(Context context) {
            super(context);
        }
        
        public int Type;//修改类型 0为基础信息 1为家庭信息 2为感情信息
        public int BloodType;//血型 
        public String Salary;//收入
        public String Province;//所在省
        public String Professional;//职业
        public String Nation;//民族
        public String City;//城市
        public String Position;//职位
        public String Age;//年龄
        public int CarStatus;//购车情况
        public String Describe;//自我描述
        public String Education;//教育情况
        public String NickName;//昵称
        public String Height;//身高
        public int HousingStatus;//住房
        public int HistoryMarriage;//婚史
    }
}
