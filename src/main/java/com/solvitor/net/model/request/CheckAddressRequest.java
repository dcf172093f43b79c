/*
 * Request for the "CheckAddrRequest" command. Its body combines the logged-in user's fields with a
 * gift ID and a recipient's name, phone and address.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import com.google.gson.Gson;

public class CheckAddressRequest implements IContentRequest{
    public String Cmd = "CheckAddrRequest";

    public CheckAddressRequest(Body body) {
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
         * All four values are taken from the arguments. Gson omits null Strings by default, so a
         * null name, phone or address is left out of the JSON.
         */
        public Body(Context context, int giftID, String userName, String tel, String address) {
            super(context);
            this.GiftID = giftID;
            this.Name = userName;
            this.Mobile = tel;
            this.Addr = address;
        }

        public int GiftID;
        public String Name;
        public String Mobile;
        public String Addr;
    }
}
