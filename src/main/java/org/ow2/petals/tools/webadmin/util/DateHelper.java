package org.ow2.petals.tools.webadmin.util;

/**
 * DateHelper; helpers on dates and durations
 */
public class DateHelper {

    /**
     * Format a duration given in milliseconds as days, hours, minutes and seconds
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        return String.format("%d d %d h %d min %d s", seconds / 86400, seconds / 3600 % 24,
                seconds / 60 % 60, seconds % 60);
    }
}
