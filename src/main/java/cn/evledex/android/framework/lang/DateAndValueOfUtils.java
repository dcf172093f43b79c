/*
 * Converts between dates, strings and numbers, where each converter takes a default that it
 * returns when the input is null or empty or when parsing or formatting fails. The static
 * SimpleDateFormat constants are shared formats that callers pass in, for example yyyyMMddHHmmss
 * formatting to 20120503131515.
 */
package cn.evledex.android.framework.lang;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用数据类型转换
 */
public class DateAndValueOfUtils {
    // 时间格式
    public static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");
    // 日期格式
    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat(
            "yyyy-MM-dd");
    // 日期时间格式
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    // 日期时间秒格式
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    // 时间格式 (精确到秒):20120503131515
    public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    // 日期格式
    public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat(
            "yyyy.MM.dd");

    // 月_日
    public static final SimpleDateFormat MM_dd = new SimpleDateFormat("MM-dd");

    // 日期时间秒毫秒格式:.SSS
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss_SSSZ = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSSZ");

    // 日期时间秒格式
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss_CN = new SimpleDateFormat(
            "yyyy年 MM月 dd日 HH:mm:ss");

    // 附带星期格式
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss_EEE = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss EEE");

    /**
     * 日期转换为字符串
     */
    public static String DateToString(SimpleDateFormat dateFormat, Date date,
            String defValue) {
        // reValue starts at the default so a format exception leaves defValue as the result.
        String reValue = defValue;
        if (date == null) {
            return defValue;
        } else {
            try {
                reValue = dateFormat.format(date);
            } catch (Exception e) {
            }
        }
        return reValue;
    }

    /**
     * 字符串转换为日期
     */
    public static Date StringToDate(SimpleDateFormat dateFormat,
            String strDate, Date defValue) {
        Date date = defValue;
        try {
            if (strDate != null && !"".equals(strDate)) {
                // parse reads from the start of the string and ignores trailing text, and the
                // formats are lenient by default, so with yyyy_MM_dd "2012-13-01" yields January
                // 2013 rather than falling back.
                date = dateFormat.parse(strDate);
            } else {
                date = defValue;
            }
        } catch (ParseException e) {
            // On a parse failure the trace is printed and date still holds defValue from its
            // initialisation.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 字符串转换为整型数据
     */
    public static int strToInt(String str, int defValue) {
        int reValue = defValue;
        if (str != null && !"".equals(str)) {
            try {
                // parseInt rejects spaces, decimals and values past int range: "12a", " 7" and
                // "3000000000" all return defValue.
                reValue = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return reValue;
    }

    /**
     * 整型数据转换为字符串
     */
    public static String intToStr(int num, String defValue) {
        String reValue = defValue;
        try {
            reValue = String.valueOf(num);
        } catch (Exception e) {
        }
        return reValue;
    }

    /**
     * 字符串数据转出float数据
     */
    public static float strToFloat(String str, float defValue) {
        float reValue = defValue;
        if (str != null && !"".equals(str)) {
            try {
                // Unlike parseInt, Float.parseFloat trims surrounding whitespace, so " 2.5" gives
                // 2.5f, while "abc" falls back to defValue.
                reValue = Float.parseFloat(str);
            } catch (Exception e) {
            }
        }
        return reValue;
    }

    /**
     * double 数据转字符串数据
     */
    public static String doubleToString(double num, String defValue) {
        String reValue = defValue;
        try {
            // String.valueOf(double) yields forms like "1.0" for 1 and "1.0E7" for ten million.
            reValue = String.valueOf(num);
        } catch (Exception e) {
        }
        return reValue;
    }

}
