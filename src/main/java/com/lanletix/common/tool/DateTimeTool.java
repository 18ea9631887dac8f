/*
 * Formats the current time with the given SimpleDateFormat pattern under the Chinese locale,
 * building a new formatter on each call.
 */
package com.lanletix.common.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time.
 */
public class DateTimeTool {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
