/*
 * Own-profile reply whose PersonalInfo extends BaseUserBean with counters, point values and
 * pictures.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.BaseUserBean;

import java.util.ArrayList;

public class MeInfoResponse extends BaseResponse {

    public MyInfo PersonalInfo;

    public class MyInfo  extends BaseUserBean{
        public int BeAttentionNume;
        public int AttentionNum;
        public int ReadMeNum;
        public String MeiliCaifu;
        public String JifenVal;
        public String CardPoint;
        public String InfoCompleteNum;
        /**
         * This is a separate int from PictureList below, which holds Picture entries that each
         * carry one String.
         */
        public int Picture;
        public ArrayList<Picture> PictureList;
    }

    public class Picture {
        public String Picture;
    }

}
