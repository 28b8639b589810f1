/*
 * Checks DateUtil's month-day timestamp format and two duration formats, all truncated to whole
 * seconds.
 */
package com.sylatec.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilTest {

    // 1 day, 1 hour, 1 minute, 1 second and 999 ms.
    private static final long DURATION = 90061999L;

    @Test
    public void formatsDatesWithoutYearAndDurationsTruncated() {
        // Calendar months count from zero, so MARCH prints as "03", and the year is left out.
        assertEquals("03-05 07:08:09",
                DateUtil.formatDateMMddHHmmss(new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTime()));
        // 90061999 ms is 86400000 + 3600000 + 60000 + 1000 + 999, so the hours add up to 25, and
        // the 999 ms are dropped rather than rounded.
        assertEquals("25:01:01", DateUtil.formatDurationHHMMSS(DURATION));
        // Here the whole day is split off and printed first, leaving 01 hour.
        assertEquals("1天 01:01:01", DateUtil.formatDurationDayHHMMSS(DURATION));
    }
}
