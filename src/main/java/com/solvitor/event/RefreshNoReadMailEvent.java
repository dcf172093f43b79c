/*
 * Unread-mail count event; the constructor sets totalNum to the sum of both counts, e.g. 3 user
 * plus 2 system gives 5.
 */
package com.solvitor.event;

public class RefreshNoReadMailEvent {

    public int totalNum; // 所有未读邮件数
    public int unReadMailNum; // 未读用户邮件
    public int unReadSystemNum; // 未读系统邮件数

    public RefreshNoReadMailEvent(int unReadMailNum, int unReadSystemMail) {
        this.totalNum = unReadMailNum + unReadSystemMail;
        this.unReadMailNum = unReadMailNum;
        this.unReadSystemNum = unReadSystemMail;
    }
}
