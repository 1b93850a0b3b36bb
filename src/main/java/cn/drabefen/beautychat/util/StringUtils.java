package cn.drabefen.beautychat.util;

import java.util.regex.Pattern;

public class StringUtils {
    /** Mainland-China mobile: 11 digits, a 1 then 3 to 9, then nine digits. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6 to 15 letters and digits with at least one of each: the rule the register and new-password
     * screens state ("请输入至少包含一位数字和一位字母的6-15位密码", "密码为6-15数字与字母组合形式").
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{6,15}$");

    /** True for null or a zero-length string. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isRegularPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
