/*
 * Intent extra key for the agreement-terms type and its two values, privacy and clause.
 */
package com.solvitor.utils;

public class MeetIntent {
	/**
	 * extra for litmited used;
	 */
	//注册条款类型
	public static final String EXTRA_AGREE_LAWS_TYPE = "extra_agree_laws_type";
	public static final String EXTRA_AGREE_LAWS_TYPE_PRIVACY = "type_privacy";
	public static final String EXTRA_AGREE_LAWS_TYPE_CLAUSE = "type_clause";
	
}
