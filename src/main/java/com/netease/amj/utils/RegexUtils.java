/*
 * Checks for a mainland mobile number: exactly eleven digits, a leading 1 and then 3 to 9. So
 * "13812345678" passes and "12812345678" fails; null is refused before matching.
 */
package com.netease.amj.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * 中国大陆手机号
     */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
