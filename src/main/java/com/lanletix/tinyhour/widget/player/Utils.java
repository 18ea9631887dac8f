/*
 * Formats a millisecond position as a clock label for the player.
 */
package com.lanletix.tinyhour.widget.player;

import java.util.Locale;

/**
 * Player time labels.
 */
public class Utils {

    /**
     * "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String stringForTime(int timeMs) {
        // Negative input counts as 0. 3725000 ms is 3725 s and gives 1:02:05, while 65000 ms gives
        // 01:05.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
