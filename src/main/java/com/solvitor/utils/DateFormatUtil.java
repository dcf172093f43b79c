/*
 * Static helpers that format the current device time in three fixed patterns through
 * DateAndValueOfUtils.DateToString.
 */
package com.solvitor.utils;

import cn.evledex.android.framework.lang.DateAndValueOfUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	private DateFormatUtil() {}

	/** 如 20140512093015 */
	public static String getCurrentTimeFmate() {
		return DateAndValueOfUtils.DateToString(DateAndValueOfUtils.yyyyMMddHHmmss, new Date(), "");
	}

	/** 如 20140512 */
	public static String getCurrentYYYYMMDD() {
		// Builds a new SimpleDateFormat with the default locale and time zone on every call.
		return DateAndValueOfUtils.DateToString(new SimpleDateFormat("yyyyMMdd"), new Date(), "");
	}

	/** 如 2014-05-12 09:30 */
	public static String getCurrentYYYY_MM_DD_HH_MM() {
		return DateAndValueOfUtils.DateToString(DateAndValueOfUtils.yyyy_MM_dd_HH_mm, new Date(), "");
	}
}
