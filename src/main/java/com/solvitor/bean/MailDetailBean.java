/*
 * One message of a conversation, with its text, send time and type.
 */
package com.solvitor.bean;

/**
 * 会话中的一封邮件（本地数据）
 */
public class MailDetailBean {
	public String emailId;
	public String emailText;
	public String sendTime;
	public String emailType;
}
