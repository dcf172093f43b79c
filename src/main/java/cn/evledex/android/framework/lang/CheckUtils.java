/*
 * Validates phone numbers against mobile prefix patterns and grades passwords, returning 0 for an
 * accepted password or the code of the first rule it breaks. Password rules run in a fixed order:
 * length, character set, repeated or sequential runs, two such runs joined, equality with the user
 * name, then short all-digit passwords.
 */
package cn.evledex.android.framework.lang;

/**
 * 字符串检查
 */
public class CheckUtils {

    public static boolean getChinaMobileRegex(String str) {

        // Accepts 11 digits, optionally led by 86: 13812345678 matches via 13 then 8, while
        // 13312345678 fails because 3 is outside [4-9].
        String chinaMobileRegex = "^((86)?13)[4-9][0-9]{8}$|^((86)?15)[012789][0-9]{8}$|^((86)?18)[2378][0-9]{8}$|^((86)?14)[7][0-9]{8}$";
        return str.matches(chinaMobileRegex);
    }

    public static boolean getMobileRegex(String str) {

        // Same shape as the pattern above with a wider set of third digits, so 13312345678 matches
        // here.
        String mobileRegex = "^((86)?13)[0-9]{9}$|^((86)?15)[012356789][0-9]{8}$|^((86)?18)[02356789][0-9]{8}$|^((86)?14)[7][0-9]{8}$";
        return str.matches(mobileRegex);
    }

    // 空
    public static final int EMPTY = 1;
    // 密码长度为6-30位
    public static final int LENGTH_ERROR = 2;
    // 密码仅支持字母、数字和特殊字符
    public static final int SPECHARS = 3;
    // 规则和连续数字
    public static final int SIMPLESTRING = 4;
    // 简单的密码的叠加
    public static final int MORESIMPLESTRING = 5;
    // 密码与用户名相同
    public static final int UNSAFELIST = 6;
    // 纯数字且密码长度不足8位
    public static final int ALLNUMBERMINLENGTH = 7;

    // 连通字符串数组
    private static final String[] RegexList = new String[] {
            "abcdefghijklmnopqrstuvwxyz", "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            "0123456789", "9876543210", "zyxwvutsrqponmlkjihgfedcba",
            "ZYXWVUTSRQPONMLKJIHGFEDCBA", "$#", "#$" };

    /**
     * 用户密码校验
     *
     * @param pwd password
     * @param userName userName
     */
    public static int checkPassword(String pwd, String userName) {
        int MIN_PASSWORD_LENGTH = 6;
        int MAX_PASSWORD_LENGTH = 30;
        int result = 0;
        int length = pwd.length();
        if (length == 0) {
            // 密码不能为空
            result = EMPTY;
        } else if (length < MIN_PASSWORD_LENGTH || length > MAX_PASSWORD_LENGTH) {
            // 密码长度为6-30位
            result = LENGTH_ERROR;
        } else {
            // Allowed characters are digits, ASCII letters, underscore, ~, @, # and $; anything
            // else, including spaces, gives SPECHARS.
            if (!pwd.matches("[\\da-zA-Z_~@#$]+")) {
                // 密码仅支持字母、数字和特殊字符
                result = SPECHARS;
            } else if (isError4(pwd)) {
                // 简单一致和连续的密码
                result = SIMPLESTRING;
            } else if (isError5(pwd)) {
                // 判断密码是否由连续的密码叠加
                result = MORESIMPLESTRING;
            } else if (isError6(pwd, userName)) {
                // 密码与用户名相同
                result = UNSAFELIST;
            } else if (isError7(pwd)) {
                // 纯数字且密码长度不足8位
                result = ALLNUMBERMINLENGTH;
            }
        }
        return result;
    };

    // 判断简单一致和连续的密码 如：123456和111111
    private static boolean isError4(String pwd) {
        // Drops the first or the last character and tests the rest, so one odd character at either
        // end is still caught: 111112 fails because 11111 is one repeated character. Both pieces
        // hold at least five characters, since the length is already known to be 6 to 30.
        return (isSimpleString(pwd.substring(1)) || isSimpleString(pwd
                .substring(0, pwd.length() - 1)));
    }

    // 判断密码是否由连续的密码叠加 如：111111222222
    private static boolean isError5(String pwd) {
        boolean isError5 = false;

        // Tries every split into two non-empty halves, which isSimpleString needs because
        // SameString reads charAt(0); 111222 splits at 3 into 111 and 222, and abc123 into abc and
        // 123, so both are flagged.
        for (int i = 1; i < pwd.length(); i++) {
            String strBegin = pwd.substring(0, i);
            if (isSimpleString(strBegin)) {
                String strEnd = pwd.substring(i, pwd.length());
                if (isSimpleString(strEnd)) {
                    isError5 = true;
                    break;
                }
            }
        }
        return isError5;
    }

    // 判断密码与用户名相同。
    private static boolean isError6(String pwd, String userName) {
        return (pwd.equals(userName));
    }

    // 判断密码是否纯数字且密码长度不足8位
    private static boolean isError7(String pwd) {
        int MIN_ALLNUMBERPASSWORD_LENGTH = 8;

        // Only 6 or 7 digit passwords can match here given the earlier length rule; 135792 passes
        // the run checks and ends with ALLNUMBERMINLENGTH.
        return (pwd.matches("^[\\d]+$") && pwd.length() < MIN_ALLNUMBERPASSWORD_LENGTH);
    }

    // 是否满足简单一致和连续的密码规则 如：111111和0123456
    private static boolean isSimpleString(String str) {
        return (SameString(str) || ContinueString(str));
    }

    // 判断简单一致的密码 如：111111
    private static boolean SameString(String str) {
        String regM = "^" + str.charAt(0) + "+$";
        return str.matches(regM);
    }

    // 判断简单连续的密码 如：0123456
    private static boolean ContinueString(String str) {
        boolean matched = false;
        for (String regex : RegexList) {
            // A match means str is a contiguous slice of one RegexList entry, such as 3456 inside
            // 0123456789 or cba inside the reversed alphabet.
            if (regex.indexOf(str) >= 0) {
                matched = true;
                break;
            }
        }
        return matched;
    }
}
