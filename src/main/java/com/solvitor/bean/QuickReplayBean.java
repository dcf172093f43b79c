/*
 * A single quick-reply text, held in one string field.
 */
package com.solvitor.bean;

/**
 * 快捷回复
 */
public class QuickReplayBean {
	public String text;
}
