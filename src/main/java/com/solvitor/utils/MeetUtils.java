/*
 * Static helpers with no shared state of their own. They make ids and order numbers, copy streams
 * and find array indices. They also send an alias and tags to MyIntentService and keep a
 * first-install flag in SharePersistent's default file. The province and city helpers chain:
 * filterProvince trims "省", then calls filterCity and filterSpec in that order.
 */
package com.solvitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.service.MyIntentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeetUtils {

	/**
	 * A random UUID's 36-character form minus its four dashes leaves 32 hex characters.
	 */
	public static String getUUID() {
		UUID randomUUID = UUID.randomUUID();
		return randomUUID.toString().replaceAll("-", "");
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here,
	 * so the caller keeps ownership of both.
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		int bytesRead;
		byte[] buffer = new byte[1024];

		while ((bytesRead = is.read(buffer)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
	}

	// 根据值, 从数组中获取索引
	public static int getPosition(String value, String[] datas) {
		// Returns the first index whose element equals value, or -1 when none does. A null element
		// reached before a match throws NullPointerException, since equals is called on the
		// element.
		int i = -1;
		for (int j = 0; j < datas.length; j++) {
			if (datas[j].equals(value)) {
				i = j;
				break;
			}
		}
		return i;
	}

	/**
	 * Returns null when there is no current user. Otherwise it returns memberID, type and the
	 * current time joined by "-", e.g. member 123 and type "2" give "123-2-" followed by the time
	 * string.
	 */
	public static String randomOrder(Context context,String type) {
		StringBuilder sBuilder = new StringBuilder();
		String orderString = null;
		UserBean userBean = AccountBusiness.getCurrentUser(context);
		if (userBean != null) {
			sBuilder.append(userBean.memberID+"-");
			sBuilder.append(type+"-");
			sBuilder.append(DateFormatUtil.getCurrentTimeFmate());
			orderString = sBuilder.toString();
		}
		return orderString;
	}

	public static void setJpushTag(Context context, String alias,
			String province, String city, String age, String sex) {

		// The tag list order (province, city, age, sex) is the contract with whatever reads
		// EXTRA_JPUSH_SET_TAG in MyIntentService.
		Intent intent = new Intent(context, MyIntentService.class);
		ArrayList<String> tag = new ArrayList<String>();
		tag.add(province);
		tag.add(city);
		tag.add(age);
		tag.add(sex);

		intent.putExtra(IntentUtil.EXTRA_JPUSH_SET_ALIAS, alias);
		intent.putStringArrayListExtra(IntentUtil.EXTRA_JPUSH_SET_TAG, tag);

		context.startService(intent);
	}
	
	
	/**
	 * Stored in SharePersistent's default file as a boolean.
	 */
	private static final String KEY_IS_NEW_INSTALL = "key_is_new_install";
	
	/**
	 * Defaults to true, so it reports a new install until saveNewInstall has committed false.
	 */
	public static boolean getNewInstall(Context context) {
		SharePersistent config = SharePersistent.getInstance();
		return config.get(context, KEY_IS_NEW_INSTALL, true);
	}
	
	public static boolean saveNewInstall(Context context ) {
		SharePersistent config = SharePersistent.getInstance();
		return config.put(context, KEY_IS_NEW_INSTALL, false);
	}
	
	
	/**
	 * Null or empty input is returned unchanged. Otherwise the text is cut at the first "省", e.g.
	 * "广东省" becomes "广东". It then passes through filterCity and filterSpec.
	 */
	public static String filterProvince( String province){
		if (!TextUtils.isEmpty(province)) {
			// 广东省，广东   针对这样的情况只需要截取广东就OK了
			int index = province.indexOf("省");
			if (index != -1) {
				province = province.substring(0, index);
			}
			//城市特殊处理
			province = filterCity(province);
			//统一处理 自治区名称
			province = filterSpec(province);
		}
		return province;
	}
	
	/**
	 * Keeps the text before the first "市", e.g. "广州市" becomes "广州", and returns it unchanged when
	 * there is none. Unlike filterProvince, a null here throws NullPointerException.
	 */
	public static String filterCity( String city){
		int index = city.indexOf("市");
		if (index!=-1) {
			city = city.substring(0, index);
		}
		return city;
	}
	
	/**
	 * Replaces the whole string with a short region name when that name appears anywhere in it,
	 * e.g. "广西壮族自治区" becomes "广西". Otherwise it returns the input as is.
	 */
	private static String filterSpec(String str) {
		 if (str.contains("广西")) 
			str= "广西";
	       if (str.contains("内蒙古")) 
	    	   str= "内蒙古";
	       if (str.contains("西藏")) 
	    	   str= "西藏";
	       if (str.contains("宁夏")) 
	    	   str= "宁夏";
	       if (str.contains("新疆")) 
	    	   str= "新疆";
	    return str;
	}
	
	/**
	 * Asks for only the most recent task and compares the package of its top activity with this
	 * app's package. It returns false when the list is null or empty.
	 */
	public static boolean isRunningForeground (Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityMgr.getRunningTasks(1);
        if (runningTaskInfos != null) {
        if (runningTaskInfos.size() > 0) {
                String topPackageName = runningTaskInfos.get(0).topActivity.getPackageName();
                if (packageName.equals(topPackageName))
                    return true;
            }
        }
        return false;
}
}
