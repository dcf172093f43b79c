/*
 * Another member's data. UserInfo extends BaseUserBean with stats, PartnerInfo holds age, height,
 * location, marriage and education values, and PictureUrls lists picture strings.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.BaseUserBean;

import java.util.ArrayList;

public class ThirdDataResponse extends BaseResponse {

    public UserInfo UserInfo;
    public PartnerInfo PartnerInfo;
    public ArrayList<PictureUrl> PictureUrls;

    public class UserInfo extends BaseUserBean{
        public int GiftNum;
        public int CardPoint;
        public String MeiliCaifu;
        public int MobilePhone;
        public int ReplyRate;
        public String Describe;
        /**
         * This is a plain int, unlike the PartnerInfo object held on the outer class.
         */
        public int PartnerInfo;
    }

    public class PartnerInfo {
        public String Age;
        public String Height;
        public int PhotoStatus;
        public String Province;
        public String City;
        public int HistoryMarriage;
        public String Education;
    }

    public class PictureUrl {
        public String Picture;
    }
}
