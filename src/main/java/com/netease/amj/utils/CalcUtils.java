/*
 * Decimal arithmetic on numbers given as strings, done with BigDecimal so results avoid binary
 * floating-point rounding. Every input is parsed with new BigDecimal, which throws
 * NumberFormatException for text that is not a decimal number.
 */
package com.netease.amj.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 以字符串表示的十进制数运算
 */
public class CalcUtils {

    public static String add(String a, String b, int scale) {
        // Rounds half up after adding, so add("1.005", "0", 2) gives "1.01"; toPlainString avoids
        // exponent notation.
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String mul(String a, String b, int scale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * a / b，保留 scale 位小数；除数为 0 时返回 "0"
     */
    public static String div(String a, String b, int scale) {
        BigDecimal divisor = new BigDecimal(b);
        if (divisor.signum() == 0) {
            return "0";
        }
        // Example: div("10", "3", 2) gives "3.33", and div("2", "3", 2) gives "0.67".
        return new BigDecimal(a).divide(divisor, scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * a 是否大于 b
     */
    public static boolean compare(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
    }

    /**
     * 是否大于 0
     */
    public static boolean isBigZero(String s) {
        return new BigDecimal(s).signum() > 0;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String s) {
        // Digits only, with no sign, decimal point or spaces, so "-1" and "1.5" are both false.
        return !TextUtils.isEmpty(s) && s.matches("[0-9]+");
    }
}
