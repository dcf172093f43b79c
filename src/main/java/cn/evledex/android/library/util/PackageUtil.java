/*
 * Reads the application's manifest meta-data and package version through MeetApplication.CONTEXT.
 * getMetaData does the context check and lookup once for the config getters, which convert its
 * values. They yield false or null when the context is unset or the package lookup fails.
 * getVersionCode yields 0 in both cases. getVersionName yields null without a context but throws a
 * failed lookup to its caller.
 */
package cn.evledex.android.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solvitor.MeetApplication;

/**
 * 读取应用配置（AndroidManifest 中 application 的 meta-data）和版本信息。
 * MeetApplication.CONTEXT 未设置时返回 false / null / 0。
 */
public class PackageUtil {

	private static final String KEY_CHANNEL = "channel";

	private PackageUtil() {}

	private static Bundle getMetaData() {
		Context context = MeetApplication.CONTEXT;
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannel() {
		return getConfigString(KEY_CHANNEL);
	}

	public static boolean getConfigBoolean(String key) {
		Bundle metaData = getMetaData();
		if (metaData == null) {
			return false;
		}
		Object value = metaData.get(key);
		// A Boolean value is returned as is, and anything else is parsed from its text. The string
		// "true" in any case gives true, while 1 gives "1" and false. A missing key gives "null"
		// and false.
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
	}

	public static String getConfigString(String key) {
		Bundle metaData = getMetaData();
		if (metaData == null) {
			return null;
		}
		Object value = metaData.get(key);
		// A missing key returns null rather than the text "null"; numbers and booleans come back
		// as their text.
		return value == null ? null : String.valueOf(value);
	}

	public static int getVersionCode() {
		Context context = MeetApplication.CONTEXT;
		if (context == null) {
			return 0;
		}
		try {
			// A flags value of 0 asks only for the basic package info, which includes the version.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName() throws PackageManager.NameNotFoundException {
		Context context = MeetApplication.CONTEXT;
		if (context == null) {
			return null;
		}
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
