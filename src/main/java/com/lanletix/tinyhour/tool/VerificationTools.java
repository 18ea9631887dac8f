package com.lanletix.tinyhour.tool;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class VerificationTools {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting 13-19.
     */
    public static boolean VerificationPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
