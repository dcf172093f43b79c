/*
 * Formats a Date with a caller's pattern, building a new SimpleDateFormat on each call and passing
 * an empty string as the third argument to DateAndValueOfUtils.DateToString.
 */
package cn.evledex.android.library.util;

import cn.evledex.android.framework.lang.DateAndValueOfUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private DateUtil() {}

	public static String getDateToString(Date date, String pattern) {
		return DateAndValueOfUtils.DateToString(new SimpleDateFormat(pattern), date, "");
	}
}
