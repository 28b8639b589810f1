/*
 * Formats a Date as month-day time text, and millisecond durations as zero-padded clock text,
 * using the per-unit millisecond constants below.
 */
package com.sylatec.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final long MILLS_OF_SECOND = 1000l;
    private static final long MILLS_OF_MINUTE = 60 * MILLS_OF_SECOND;
    private static final long MILLS_OF_HOUR = 60 * MILLS_OF_MINUTE;
    private static final long MILLS_OF_DAY = 24 * MILLS_OF_HOUR;

    /**
     * @Description: 日期格式化
     **/
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");

    public static String formatDateMMddHHmmss(Date date) {
        return sdf.format(date);
    }

    public static String formatDurationHHMMSS(long duration) {
        // Hours aren't capped at 24: 3,725,000 ms gives 1 h, (3,725,000 % 3,600,000) / 60,000 = 2
        // min and 5 s, so "01:02:05", while 90,000,000 ms gives "25:00:00".
        long hour = duration / MILLS_OF_HOUR;

        long minute = (duration % MILLS_OF_HOUR) / MILLS_OF_MINUTE;
        long second = (duration % MILLS_OF_MINUTE) / MILLS_OF_SECOND;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String formatDurationDayHHMMSS(long duration) {
        // For example 90,061,000 ms is 1 day, 1 h, 1 min and 1 s, giving "1天 01:01:01"; leftover
        // milliseconds are dropped.
        long day = duration / MILLS_OF_DAY;
        long hour = (duration % MILLS_OF_DAY) / MILLS_OF_HOUR;

        long minute = (duration % MILLS_OF_HOUR) / MILLS_OF_MINUTE;
        long second = (duration % MILLS_OF_MINUTE) / MILLS_OF_SECOND;
        return String.format("%d天 %02d:%02d:%02d", day, hour, minute, second);
    }
}
