/*
 * Checks that a string is an 11-digit mainland mobile number; null counts as invalid.
 */
package com.dorroro.xyx.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class TelNumMatch {

    // 大陆 11 位手机号：1 开头，第二位 3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhoneNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
