/*
 * A member entry that adds distance and last send time to the profile.
 */
package com.solvitor.bean;

/**
 * 关注、访客列表中的会员
 */
public class UserItemBean extends BaseUserBean {
	public String Distance;
	public String LastSendTime;
}
