/*
 * Search criteria, each held as a string, including age and height.
 */
package com.solvitor.bean;

/**
 * 搜索条件
 */
public class SearchBean {
	public String search;
	public String searchContent;
	public String age;
	public String province;
	public String city;
	public String education;
	public String marriage;
	public String height;
	public String salary;
}
