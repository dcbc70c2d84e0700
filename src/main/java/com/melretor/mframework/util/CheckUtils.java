/*
 * Validates input strings; the phone check accepts exactly 11 digits, the first being 1 and the
 * second 3 to 9, and rejects null.
 */
package com.melretor.mframework.util;

import java.util.regex.Pattern;

public class CheckUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位的手机号码
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
