/*
 * Whole-string regex checks for ID cards, mobile numbers and password strength; the last two
 * methods are aliases, and null input throws.
 */
package app.util2;

import java.util.regex.Pattern;

/**
 * 正则表达式校验工具
 */
public class RegexValidator {

    /**
     * 是否是身份证
     *
     * @param content 身份证内容
     * @return true|false
     */
    public static boolean isIdCard(String content) {
        // Accepts 18 digits, 15 digits, or 17 digits then uppercase X; a lowercase x fails.
        String rgex = "(^(\\d{18,18}|\\d{15,15}|\\d{17,17}X)$)";
        return Pattern.matches(rgex, content);
    }

    /**
     * 是否是手机号
     *
     * @param content 手机号内容
     */
    public static boolean isMobile(String content) {
        String rgex = "^((1[0-9]))\\d{9}$";
        return Pattern.matches(rgex, content);
    }

    /**
     * 密码强度判断
     *
     * @param content 密码
     */
    public static boolean isStrongPassword(String content) {
        // Length must be 8 to 18, with an uppercase letter, a lowercase letter, a digit and a
        // symbol from ~!@#$%^&*_.
        String rgex = "(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[~!@#$%^&*_.]).{8,18}";
        return Pattern.matches(rgex, content);
    }

    public static boolean isIdNumber(String content) {
        return isIdCard(content);
    }

    public static boolean isPhoneNumber(String content) {
        return isMobile(content);
    }

}
