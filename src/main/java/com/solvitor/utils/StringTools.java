/*
 * Static formatting helpers for unread badges, prices, age strings, sex codes and a display length
 * where ASCII counts half. None of them keep state.
 */
package com.solvitor.utils;

import java.text.DecimalFormat;

public class StringTools {

	
	
	/**
	 * Counts up to 99 are shown as is, and 100 becomes "99+". Negative counts pass through, e.g.
	 * -1 gives "-1".
	 */
	public static String getUnReadCount(int unreadCount) {
		String unReadCount ;
		if (unreadCount<=99) {
			unReadCount=String.valueOf(unreadCount);
		}else{
			unReadCount="99+";
		}
		return unReadCount;
	}
	/**
	 * Same cap as getUnReadCount, but 100 or more gives "99" with no plus sign.
	 */
	public static String getUnReadCountNoPlus(int unreadCount) {
		String unReadCount ;
		if (unreadCount<=99) {
			unReadCount=String.valueOf(unreadCount);
		}else{
			unReadCount="99";
		}
		return unReadCount;
	}
	/**
	 * Always two decimals, e.g. 50 gives "50.00" and 2.5 gives "2.50".
	 */
	public static String formatDecimalNumber(double number) {
		return new DecimalFormat("0.00").format(number);
	}
	/**
	 * 默认规则 "81-58-165" 返回值"58165";
	 * 兼容处理 无网络情况下 查询结果 "58-165" 返回值"58165";
	 * @param age
	 * @return
	 */
	
	public static String filterAge(String age ){
		// With three or more parts, only parts 1 and 2 are kept, so "81-58-165" gives "58165".
		// Fewer parts are simply joined, so "58-165" also gives "58165". A null age throws.
		String filterAge = "";
		String[] agearray = age.split("-");
		if (agearray.length>=3) {
			filterAge = agearray[1]+agearray[2];
		}else{
			for(int i=0; i<agearray.length; i++){
				filterAge += agearray[i];
			}
		}
		return filterAge;
	}
	public static boolean isMale( int sex) {
		if (sex == MeetConstants.BOY) {
			return true;
		}
		return false;
	}
	
	
	/** 
	 * 计算字符串长度,ASCII字符为0.5, 其他字符为1, 最后四舍五入
	 * @param c
	 * @return
	 */
    public  static long calculateLength(CharSequence c) {
        // Characters with codes 1 to 126 add 0.5 and all others, including 0 and 127, add 1.
        // Math.round rounds halves up, so "abc" gives 1.5, which becomes 2.
        double len = 0; 
        for (int i = 0; i < c.length(); i++) { 
            int tmp = (int) c.charAt(i); 
            if (tmp > 0 && tmp < 127) { 
                len += 0.5; 
            } else {  
                len++; 
            } 
        } 
        return Math.round(len); 
    }
}
