/*
 * Request for the "RecommendRequest" command. Its body adds a start position, an item count and
 * the RecommedType flag to the logged-in user's fields. All three are ints that serialize as 0
 * unless set.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class RecommendRequest implements IContentRequest{
    public String Cmd = "RecommendRequest";

    public RecommendRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody{
        public Body(Context context) {
            super(context);
        }
        public int NPos; // "推荐数据起始位置"
        public int ICount; // "推荐数据条目"
        public int RecommedType; //是否排除已提示用户（1排除   0不排除）
    }
}
