/*
 * Masks identifiers and 11-character phone numbers for display; blank or wrong-length input comes
 * back unchanged.
 */
package app.util2;

import org.apache.commons.lang3.StringUtils;

public class MaskUtils {
    public static String maskIdentifier(String input) {
        // For 18 characters, the first 8 stay and the last is left-padded to 18 with stars. Then 8
        // stars are removed, giving 8 + 9 stars + 1.
        return StringUtils.isNotBlank(input) ? StringUtils.left(input, 8)
                .concat(StringUtils.removeStart(StringUtils.leftPad(StringUtils.right(input, 1), StringUtils.length(input), "*"),
                        "********")) : input;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        return !StringUtils.isEmpty(phoneNumber) && 11 == phoneNumber.length();
    }

    /***
     * 获取加密手机号
     */
    public static String maskPhoneNumber(String phone) {
        if (!isPhoneNumber(phone)) {
            return phone;
        }
        return phone.replaceAll("(\\w{3})\\w*(\\w{4})", "$1****$2");
    }
}
