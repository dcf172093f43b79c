/*
 * Every body instance gets its own MSGID from MeetUtils.getUUID() and a SystemTime in epoch
 * milliseconds, stored as text.
 */
package com.solvitor.net.model.request;

import com.solvitor.utils.MeetUtils;

public class BaseBody{
	public String MSGID = MeetUtils.getUUID();
	public String SystemTime = ""+System.currentTimeMillis();
}
