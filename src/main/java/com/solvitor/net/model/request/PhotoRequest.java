/*
 * Request for the "ModifyFileRequest" command, which adds or removes photos by URL for the
 * logged-in user.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

public class PhotoRequest implements IContentRequest{

    public String Cmd = "ModifyFileRequest";

    public PhotoRequest(Body body) {
        Body = body;
    }

    @Override
    public String fmtRequestToString() throws Exception {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Body Body;

    public static class Body extends LoginedBody{
        /**
         * Each URL is wrapped in a Photo. For example, type "Add" with ["a.jpg"] serializes as
         * "ModifyType":"Add","PhotoList":[{"PhotoUrl":"a.jpg"}]. An empty list gives an empty
         * PhotoList, and a null photoUrls throws NullPointerException in the loop.
         */
        public Body(Context context, String type, ArrayList<String> photoUrls) {
            super(context);
            ModifyType = type;
            PhotoList = new ArrayList<>();
            for (String photo: photoUrls) {
                PhotoList.add(new Photo(photo));
            }

        }
        public String ModifyType;//操作类型， Add表示添加，Del表示删除
        public ArrayList<Photo> PhotoList;//照片
    }

    static class Photo{
        public Photo(String url){
            this.PhotoUrl = url;
        }
        public String PhotoUrl;
    }
}
