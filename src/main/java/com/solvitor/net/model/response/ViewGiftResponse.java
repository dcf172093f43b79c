/*
 * Gift catalogue grouped by category, where each GiftCat carries a CatID and its own Gift list.
 */
package com.solvitor.net.model.response;

import java.util.ArrayList;

public class ViewGiftResponse extends BaseResponse {

    public ArrayList<GiftCat> GiftList;

    public class GiftCat {
        public int CatID;
        public ArrayList<Gift> GiftInfo;
    }

    /**
     * Gift is static, so StoreResponse and GiftContactResponse can reuse it. Prices are Strings,
     * while GiftID is an int.
     */
    public static class Gift {
        public int GiftID;
        public String GiftName;
        public String VipPrice;
        public String Imgurl;
        public String JifenVal;
        public String GiftIntro;
        public String MeiliVal;
        public String Price;
    }
}
