/*
 * Collects the calendar app's settings: flags and keys read from package config when the class
 * loads, plus fixed codes for attendee status, event source, message types, broadcast actions,
 * preference keys and recurrence rules. The static block runs after the field initializers, so its
 * values replace the defaults written on the fields.
 */
package cn.evledex.android.library.data;

import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

/**
 * 常量管理
 */
public class Constants {
	/**
	 * Log tag used when the configured server mode can't be read.
	 */
	static final String TAG = "Constants";
	
	/**
	 * 开发模式
	 */
	public static boolean IS_DEVELOPING = false;
	/**
	 * 使用倒计时线上环境时开发模式
	 */
	public static enum Mode {
		/**
		 * These names must match the use_server_mode config text exactly for the static block to
		 * pick one.
		 */
		DEBUG, TEST, RELEASE
	}
	
	/**
	 * 使用服务器模式
	 */
	public static Mode USE_SERVER_MODE = Mode.RELEASE;

	/**
	 * 是否启用日志
	 */
	public static boolean USE_DEBUG_LOG = false;

	/**
	 * 是否启用错误信息保存日志
	 */
	public static boolean USE_ERROR_LOG = false;

	public static final int DEFAULT_REMINDER_MINUTES = 15;

    /**
     * Empty until the static block reads com.baidu.lbsapi.API_KEY from package config.
     */
    public static String BAIDU_MAP_API_KEY = "";
	
	// 日历开始年份
	public static final int START_YEAR = 1901;

	// 日历结束年份
	public static final int END_YEAR = 2035;
	
	// 日历列表中一页显示的记录数
	public static int CALENDAR_LIST_PAGE_SIZE = 20;
	
	// 纬度
	public static final int LATITUDE = 0;
	
	// 经度
	public static final int LONGITUDE = 1;
	
	// 日程状态-非参与人状态
	public static final int ATTENDEES_STATUS_NONE = 0;
	
	// 日程状态-邀请人状态
	public static final int ATTENDEES_STATUS_INVITER = 1;
	
	// 日程状态-邀请人已接受
	public static final int ATTENDEES_STATUS_ACCEPT = 2;
	
	// 日程状态-邀请人已拒绝
	public static final int ATTENDEES_STATUS_REJECT = 3;
	
	// 日程状态-邀请人未处理
	public static final int ATTENDEES_STATUS_MAYBE = 4;
	
	// 事件状态-不可用
	public static final int DISABLED = 0;
	
	// 事件状态-可用
	public static final int ENABLED = 1;
	
	// 事件来源-个人
	public static final int EVENT_SOURCE_PERSONAL = 0;
	
	// 事件来源-参与者
	public static final int EVENT_SOURCE_PARTICIPANT = 1;
	
	// 消息来源 -日历小助手
	public static final int MSG_TYPE_CALENDAR = 0;
	
	//消息-事件邀请
	public static final int MESSAGE_EVENT_INVITE = 0;
	
	//消息-事件更新
	public static final int MESSAGE_EVENT_UPDATE = 1;
	
	//消息-事件取消
	public static final int MESSAGE_EVENT_CANCEL = 2;
	
	//消息-事件评论
	public static final int MESSAGE_EVENT_COMMENT = 3;
	
	// 邀请人物最大数
	public static final int MAX_INVITERS = 20;
	
	//更改的事件field
	public static final String ACTION_EVENT_UPDATE_FIELD = "cn.evledex.android.calendar.EVENT_FIELD";
	
	//日程变化
	public static final String ACTION_EVENT_CHANGED = "cn.evledex.android.calendar.EVENT_CHANGED";
	
	//日历变化
	public static final String ACTION_CALENDAR_CHANGED = "cn.evledex.android.calendar.CALENDAR_CHANGED";
	
	//消息状态变化
	public static final String ACTION_MESSAGE_CHANGEN = "cn.evledex.android.calendar.MESSAGE_CHANGED";
	
	// 登录成功Action
	public static final String ACTION_LOGIN_SUCCESS = "cn.evledex.android.calendar.LOGIN_SUCESS";
	
	public static final String CALENDAR_KEY = "calendar_key";
	public static final int REDIRECT_ACTIVITY_MESSAGE_LIST = 0;
	public static final int REDIRECT_ACTIVITY_MESSAGE_DETAIL = 1;
	public static final String REDIRECT_ACTIVITY_KEY = "redirectActivity";
	// 配置文件名称常量
	public static final String SHAREDPREFERENCES_CONFIG = "calendar_config";
	// 配置文件-跳转日历详细页面所必需的日历id
	public static final String CALENDAR_ID_KEY = "calendarId";
	
	//发送广播用的用户账号字段
	public static final String ACTION_USER_LOGIN="cn.evledex.android.calendar.USER_LOGIN";
	
	//Token验证（登陆）成功后，保存评论标记的key
	public static final String PREF_COMMNET_COUNT = "comment_count_pref";
	/**
	 * 8 h 30 min in milliseconds: 28,800,000 + 1,800,000 = 30,600,000; the trailing L makes the
	 * sum a long.
	 */
	public static final long ALLDAY_ALARM_OFFSET = 8 * 60 * 60 * 1000 + 30 * 60 * 1000L;
	
	//记录版本号的key
	public static final String KEY_VERSION = "app_version";
	
	// 字体文件路径
	public static final String STHEITI_LIGHT_PATH = "fonts/STHeiti_Light.jpg";
	
	//重复事件的类型
	public static enum Frequency {
        /**
         * Declaration order fixes ordinal(): ONCE is 0 and WEEKLY_WORKDAY is 5.
         */
        ONCE, // 不重复
        DAILY, // 每天重复
        WEEKLY_SPECIFY, // 每周根据不同的选择来重复
        MONTHLY, //每月重复
        YEARLY, //每年重复
        WEEKLY_WORKDAY// 每周:周一，二，三，四，五	
	};
	
	//描述每枚周日期的常量
	public static final String FREQUENCY_ONCE_STR = "";
	public static final String FREQUENCY_DAILY_STR = "DAILY";
	public static final String FREQUENCY_WEEKLY_STR = "WEEKLY";
	public static final String FREQUENCY_MONTHLY_STR = "MONTHLY";
	public static final String FREQUENCY_YEARLY_STR = "YEARLY";
	/**
	 * The same five day codes as the first five entries of FREQUENCY_WEEKLY_GROUP, joined by
	 * commas.
	 */
	public static final String RRULE_WEEKLY_WORKDAY = "MO,TU,WE,TH,FR";
	/**
	 * Monday-first order, so index 0 is MO and index 6 is SU.
	 */
	public static final String[] FREQUENCY_WEEKLY_GROUP = new String[] {"MO","TU","WE","TH","FR","SA","SU"};
	
	public static int PAGE_SIZE = 20;
	
	//事件类型，
	//-0：普通类型 
	//-1：会议类型
	public static enum EventType {
		DEFAULT,
		MEETING;
		/**
		 * Counts the enum constants, which gives 2 for DEFAULT and MEETING.
		 */
		public static int size() {
			return EventType.values().length;
		}
	}
	
	/**
	 * Maps 0 to DEFAULT and 1 to MEETING; any other value, such as 2 or -1, returns null, so
	 * callers have to check the result.
	 */
	public static EventType getEventType(int eventType){
		EventType event = null;
		if(eventType == 0){
			event = EventType.DEFAULT;
		}else if(eventType == 1){
			event = EventType.MEETING;
		}
		return event;
	}
	
	static {
		// Reading ConstantSet here runs its static block first, so the config-based is_developing
		// value is what gets copied.
		IS_DEVELOPING = ConstantSet.IS_DEVELOPING;
		// Sets both page sizes to 20, the same values as their field initializers.
		PAGE_SIZE = 20;
		CALENDAR_LIST_PAGE_SIZE=20;
		Constants.USE_DEBUG_LOG = PackageUtil.getConfigBoolean("debug_log_enable");
		Constants.USE_ERROR_LOG = PackageUtil.getConfigBoolean("error_log_enable");
		Constants.BAIDU_MAP_API_KEY = PackageUtil.getConfigString("com.baidu.lbsapi.API_KEY");
		try {
			// Enum.valueOf needs the exact constant name: "TEST" gives Mode.TEST, while "test", an
			// unknown name or a null value throws.
			Constants.USE_SERVER_MODE = Enum.valueOf(Mode.class, PackageUtil.getConfigString("use_server_mode"));
		} catch (Exception e) {
			// On any exception the mode falls back to RELEASE and the exception is logged, so a
			// bad setting leaves release mode instead of failing class loading.
			Constants.USE_SERVER_MODE = Mode.RELEASE;
			EvtLog.e(TAG, e);
		}
	}
}
