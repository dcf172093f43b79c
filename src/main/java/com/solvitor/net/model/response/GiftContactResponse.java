/*
 * Lists gift entries, each a full ViewGiftResponse.Gift extended with the sender id, send time and
 * nickname.
 */
package com.solvitor.net.model.response;

import java.util.ArrayList;

public class GiftContactResponse extends BaseResponse {

    public ArrayList<GiftContactBean> GiftList;

    public static class GiftContactBean extends ViewGiftResponse.Gift {
        public String SendMemberID;
        public String SendTime;
        public String NickName;
    }
}
