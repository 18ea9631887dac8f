package com.lanletix.common.tool;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Device helpers.
 */
public class OSUtils {

    /**
     * MD5 of the user id and the device's Android id: one alias per user and device.
     */
    public static String getDeviceIDWithMD5(String uid, Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((uid + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return uid;
        }
    }
}
