/*
 * A recommended member: profile fields plus description, reason, photo count and last login.
 */
package com.solvitor.bean;

/**
 * 推荐会员。MemberID 为空的对象表示“加载中”页。
 */
public class RecommendUserBean extends BaseUserBean {
	public String Describe;
	public String Reson;
	public int PhotoSize;
	public String LastLoginTime;
}
