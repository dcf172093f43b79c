/*
 * Common member profile fields filled from server JSON. The list, search, recommendation and mail
 * beans share them by inheritance.
 */
package com.solvitor.bean;

/**
 * 会员资料的公共字段，字段名即服务器 JSON 的键名。
 * 子类（MeInfoResponse.MyInfo、ThirdDataResponse.UserInfo 等）已声明的字段不要再加在这里，Gson 不允许重名字段。
 */
public class BaseUserBean {
	public String MemberID;
	public String NickName;
	public String LogUrl;
	public int Sex;
	public int Age;
	public int Height;
	public String Province;
	public String City;
	public String Education;
	public String Salary;
	public String Position;
	public String Professional;
	public String Nation;
	public int HistoryMarriage;
	public int HousingStatus;
	public int CarStatus;
	public int BloodType;
	public int PhotoNum;
	public String VipType;
	public String ReplyMonth;
}
