/*
 * An account as AccountBusiness stores it on the device, including the password and token. The
 * constructor does not set online: saveUser sets it to true and logout sets it to false.
 */
package com.solvitor.bean;

/**
 * 本地保存的账号
 */
public class UserBean {
	public String memberID;
	public String passWord;
	public String tokenKey;
	public String vipType;
	public String replyMonth;
	public int sex;
	public boolean online;

	public UserBean(String memberID, String passWord, String tokenKey, String vipType, String replyMonth, int sex) {
		this.memberID = memberID;
		this.passWord = passWord;
		this.tokenKey = tokenKey;
		this.vipType = vipType;
		this.replyMonth = replyMonth;
		this.sex = sex;
	}
}
