/*
 * Computes an MD5 digest of text and formats it as hex.
 */
package com.lanletix.tinyhour.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing.
 */
public class SecurityUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // For a byte, %02x prints negative values in unsigned two-digit form (for example,
                // -1 as "ff"), so the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The Java platform requires both MD5 and UTF-8, so these checked exceptions are
            // wrapped in an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
