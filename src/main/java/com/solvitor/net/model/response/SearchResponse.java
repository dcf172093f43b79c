/*
 * Search reply with a SearchUserBean result list and an EndFlag string.
 */
package com.solvitor.net.model.response;

import com.solvitor.bean.SearchUserBean;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {
    public String EndFlag;
    public ArrayList<SearchUserBean> ResultList;
}
