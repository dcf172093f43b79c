/*
 * Event naming, by userId, the conversation that MailContentActivity should refresh.
 */
package com.solvitor.event;

public class RefreshConversationEvent {

    public String userId; // 需要刷新的会话

}
