/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative Chinese label by comparing it with the
 * device clock in the default time zone.
 */
package com.lanletix.tinyhour.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for feeds and comments.
 */
public class Utils {

    /**
     * "刚刚", "N分钟前", "N小时前" today; "昨天 HH:mm"; "MM-dd HH:mm" this year; the date otherwise.
     */
    public static String getChatTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Text that does not parse is returned as given instead of raising an error.
            return time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Whole minutes elapsed, truncated. For example, 59 seconds ago gives 0 and shows "刚刚",
        // while 125 minutes ago gives "2小时前".
        long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
        // DAY_OF_YEAR differences only mean something within one year, so every day-based branch
        // also requires sameYear. A time from the previous year therefore shows its full date,
        // never "昨天".
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        // minutes >= 0 keeps future timestamps out of the relative labels; such timestamps fall
        // through to the date formats below.
        if (sameYear && days == 0 && minutes >= 0) {
            if (minutes < 1) {
                return "刚刚";
            }
            return minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
        }
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (sameYear && days == 1) {
            return "昨天 " + hm;
        }
        if (sameYear) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
