/*
 * Store reply that reuses ViewGiftResponse.Gift as a flat list, without categories.
 */
package com.solvitor.net.model.response;

import java.util.ArrayList;

public class StoreResponse extends BaseResponse {

    public ArrayList<ViewGiftResponse.Gift> GiftList;
}
