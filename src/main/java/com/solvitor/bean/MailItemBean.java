/*
 * A mail list row: a member's profile plus mail ID, title, last send time and unread count.
 */
package com.solvitor.bean;

/**
 * 邮件列表中的一行；select 是本地的勾选状态
 */
public class MailItemBean extends BaseUserBean {
	public String MailID;
	public String Title;
	public String LastSendTime;
	public int NoReadNum;
	public boolean select;
}
