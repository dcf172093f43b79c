/*
 * String keys for Intent extras, plus one action name, shared by whichever Intent sender and
 * receiver use them so both agree on the same key. The class holds only constants and has no
 * methods. MeetUtils.setJpushTag is one user: it puts an alias and a tag list under two of these
 * keys before starting MyIntentService.
 */
package com.solvitor.utils;

/**
 * Tools for intent extra feild.
 * 
 */
public class IntentUtil {

	// Extra for string text;
	public static final String EXTRA_TEXT_CONTENT = "text_content";

	// Extra for string text hint.
	public static final String EXTRA_TEXT_HINT = "text_hint";

	// Extra for text can not be null.
	public static final String EXTRA_NOT_NULL = "not_null";

	// Extra for static string;
	public static final String EXTRA_USER_ID = "user_id";
	/**
	 * These email keys travel together when one screen hands an email's URL, title and id to
	 * another.
	 */
	public static final String EXTRA_EMAIL_URL = "email_url";
	public static final String EXTRA_EMAIL_TITLE = "email_title";
	public static final String EXTRA_EMAIL_ID = "email_id";
	public static final String EXTRA_VIP = "vip";
	public static final String EXTRA_FROM_VIP_TYPE = "extra_from_vip_type";
	public static final String EXTRA_FROM_TYPE = "extra_from_type";


	public static final String EXTRA_FROM_TYPE_LOOK_ME = "type_look_me";
	public static final String EXTRA_FROM_TYPE_ATTENTION_ME = "type_attention_me";
	public static final String EXTRA_FROM_TYPE_ATTENTION = "type_attention";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_LINE = "item_line";
	public static final String EXTRA_EDIT_PROFILE_INDEX = "edit_profile_index";
	public static final String EXTRA_MAIN_TAB_INDEX = "main_tab_index";
	public static final String EXTRA_COMPLETE_USER_DATA_TYPE = "complete_user_data_type";
	/**
	 * MeetUtils.setJpushTag stores an ArrayList<String> of four entries under this key, in the
	 * order province, city, age, sex. The receiver must read it with getStringArrayListExtra and
	 * rely on that order.
	 */
	public static final String EXTRA_JPUSH_SET_TAG = "jpush_tag";
	public static final String EXTRA_SEARCH_SETTING = "search_setting";

	public static final String EXTRA_MAX_LENGTH = "max_length";


	// photo extra
	public static final String EXTRA_PHOTO_LIST = "photo_list";
	/**
	 * The photo URL and position keys sit beside EXTRA_PHOTO_LIST, so a receiver can get a list
	 * and the index to open in it.
	 */
	public static final String EXTRA_PHOTO_URL = "photo_url";
	public static final String EXTRA_PHOTO_POSITION = "photo_position";
	
	public static final String EXTRA_DATA = "extra_data";

	//消息未读邮箱数目
	public static final String EXTRA_UNREAD_MAIL_COUNT = "unread_mail_count";

	/**
	 * MeetUtils.setJpushTag puts the alias under this key in the same Intent as the
	 * EXTRA_JPUSH_SET_TAG list.
	 */
	public static final String EXTRA_JPUSH_SET_ALIAS = "set_jpush_alias";
	public static final String EXTRA_REFRESH_UNREAD_MAIL_COUNT = "refresh_unread_mail_count";
	/**
	 * Despite sitting among extra keys, this string carries an ACTION_ prefix and is named as an
	 * action.
	 */
	public static final String ACTION_SEARCH_SETTING_CHANGE = "search_setting_change";

	//购买VIP 用的是什么服务
	public static final String EXTRA_SERVICE_PRODUCT="extra_service_product";
	/**
	 * Keys are case-sensitive, so this key's value ends in upper-case "ID";
	 * "extra_service_product_id" would not match it.
	 */
	public static final String EXTRA_SERVICE_PRODUCT_ID="extra_service_product_ID";
	public static final String EXTRA_SERVICE_PRODUCT_NAME="extra_service_product_name";
	public static final String EXTRA_SERVICE_PRODUCT_PRICE="extra_service_product_price";
	public static final String EXTRA_VIP_YUAN_DIAN = "vip_yuan_dian" ;
	public static final String EXTRA_VIP_REPLAY_MONTH="vip_replay_month";
}
