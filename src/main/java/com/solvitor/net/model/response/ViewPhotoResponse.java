/*
 * Reply carrying a list of PhotoInfoBean entries.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.PhotoInfoBean;

import java.util.ArrayList;

public class ViewPhotoResponse extends BaseResponse {
    public ArrayList<PhotoInfoBean> PhotoList;

}
