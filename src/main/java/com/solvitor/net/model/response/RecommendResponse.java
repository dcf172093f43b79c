/*
 * Reply holding a list of RecommendUserBean results.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.RecommendUserBean;

import java.util.ArrayList;

public class RecommendResponse extends BaseResponse {
    public ArrayList<RecommendUserBean> ResultList;
}
