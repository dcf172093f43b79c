/*
 * Shared literal values that callers compare against or send. They cover gift types and
 * categories, price strings, analytics-style event ids, payment service type names, photo and
 * search operation codes, sex and VIP flags, and the page size. Some flags are ints and some are
 * strings with the same digits, such as VIP "1" against VIP_FROM_NORMAL 1. Each comparison must
 * therefore use equals or == to match the constant's type.
 */
package com.solvitor.utils;

public class MeetConstants {
	public static final String CHANNEL_FIRST = "QQ";

	/**
	 * GIFT_TYPE_SEND and GIFT_TYPE_NORMAL are both 1, so a stored 1 can only be read by knowing
	 * which of the two groups the field belongs to.
	 */
	public static final int GIFT_TYPE_RECEIVED = 0 ;
	public static final int GIFT_TYPE_SEND = 1 ;
	public static final int GIFT_TYPE_NORMAL = 1;
	public static final int GIFT_TYPE_CREDITS = 2;
	public static final String Umeng_Update_Force_Version_List = "update_force_version_list";

	/**
	 * Prices are kept as strings with two decimals, the same "0.00" shape
	 * StringTools.formatDecimalNumber produces. For example, 50 formats to "50.00" and so equals
	 * FIFTY_YUAN.
	 */
	public static final String FIFTY_YUAN = "50.00";
	public static final String HUNDRED_YUAN = "100.00";
	public static final String THIRTY_YUAN = "30.00";
	public static final String THREE_HUNDRED_YUAN = "300.00";
	public static final String FIVE_HUNDRED_YUAN="500.00";


	public static final int  TYPE_SERVICE_REPLAY_MIDOU=5;
	public static final int WITH_PHOTO = 1;
	public static final int WITH_NO_PHOTO = 0;
	/**
	 * NOLIMIT_NOLIMIT joins two NOLIMIT values with "-", and the SPACE variant joins them with a
	 * space. A string comparison matches only the one whose separator is actually present.
	 */
	public static final String NOLIMIT = "不限";
	public static final String NO_MARRIGE = "未婚";
	public static final String NOLIMIT_NOLIMIT = "不限-不限";
	public static final String NOLIMIT_NOLIMIT_SPACE = "不限 不限";
	/**
	 * VIP flags are the strings "1" and "0", not ints, so they must be compared with equals.
	 */
	public static final String VIP = "1";
	public static final String NO_VIP = "0";

	public static final String EVENT_ID_REGISTER="event_id_register";
	/**
	 * 付费界面：点击付费按钮
	 */
	@Deprecated
	public static final String EVENT_ID_PAY="event_id_pay";
	
	/**
	 * 点击了某个支付方式（手机，支付宝网关，支付宝钱包）
	 */
	public static final String EVENT_ID_PAY_TYPE_CLICK="event_id_pay_type_click";
	
	/**
	 * 弹出支付窗口支付
	 */
	public static final String EVENT_ID_PAY_CLICK="event_id_pay_click";
	
	/**
	 * 支付成功
	 */
	public static final String EVENT_ID_PAY_MOBILECARD="event_id_pay_mobilecard";
	public static final String EVENT_ID_PAY_ALIPAY_NET="event_id_pay_alipay_net";
	public static final String EVENT_ID_PAY_ALIPAY_CLIENT="event_id_pay_alipay_client";

	/**
	 * These service type names are the exact strings to send or compare, and case matters.
	 */
	public static final String SERVICE_TYPE_MOBILE_CARD = "MobileCard";
	public static final String SERVICE_TYPE_ALIPAY_CLIENT = "AlipayClient";
	public static final String SERVICE_TYPE_ALIPAY_NET = "AlipayNet";

	public static final String STR_SERVICE_TYPE = "service_type";
	public static final String STR_PRODUCT_NAME = "product_name";
	public static final String STR_PRODUCT_PRICE = "product_price";


	public static final	int MAIL_REPLY_ID_NEW = 0;
	public static final	int MAIL_REPLY_ID_OTHER = 1;


	/**
	 * Gift category ids are 0, 10 and 100. GIFT_FROM_ME and GIFT_FROM_THIRD are a separate 1/0
	 * flag.
	 */
	public static final int  GIFT_CAT_ID_ALL=0;
	public static final int  GIFT_CAT_ID_OTHRE=10; // 正常赠送的礼物
	public static final int  GIFT_CAT_ID_LUXURY=100; // 奢侈品
	public static final int GIFT_FROM_ME=1 ; //是我送的礼物
	public static final int GIFT_FROM_THIRD=0; //不是我送的礼物


	/**
	 * Photo operation types are numeric strings "1" to "3", not ints.
	 */
	public static final String TYPE_UPLOAD_PHOTO = "1";
	public static final String TYPE_DEL_PHOTO ="2";
	public static final String TYPE_UPLOAD_AVATART_PHOTO = "3";

		//搜索条件类型
	public static final String SEARCH_NORMAIL = "1";
	public static final String SEARCH_EMPTY = "2";
	public static final String SEARCH_ID = "3";

	/**
	 * StringTools.isMale treats only BOY (0) as male, so any other int, not just GIRL, counts as
	 * not male.
	 */
	public static final int BOY=0;
	public static final int GIRL=1;

	public static final int VIP_FROM_NORMAL = 1;
	public static final int VIP_FROM_REPLAY = 2;
	//包月回复的VIP

	public static final String VIP_REPLYMONTH = "1";

	//首页 1为正常加载  2为开始加载
	public static final int RECOMMEND_FROM_NORMAIL = 1;
	public static final int RECOMMEND_FROM_START = 2;

	//完善资料时 1为输入昵称  2为输入介绍
	public static final int FROM_NICKNAME=1;
	public static final int FROM_INTRODUCE=2;

	//充值消费int值
	public static final int TYPE_SERVICE_REPLY =1;     //回复
	public static final int TYPE_SERVICE_VIP=  2;      //vip
	public static final int TYPE_SERVICE_MIDOU = 4;    //米豆值

	/**
	 * Six items are requested or shown per page.
	 */
	public static final int PAGE_SIZE = 6 ;    //每页的长度

}
