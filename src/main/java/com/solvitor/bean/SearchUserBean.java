package com.solvitor.bean;

/**
 * 搜索结果中的会员
 */
public class SearchUserBean extends BaseUserBean {
}
