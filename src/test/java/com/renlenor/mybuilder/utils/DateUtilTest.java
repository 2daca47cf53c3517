package com.renlenor.mybuilder.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void secondsBecomeMinutesOrHoursCappedAtNinetyNine() {
        assertEquals("00:00", DateUtil.convertSecondsToTime(0));
        assertEquals("02:05", DateUtil.convertSecondsToTime(125));
        assertEquals("01:02:05", DateUtil.convertSecondsToTime(3725));
        // 100 hours, 360000 seconds, exceed two hour digits and are capped at 99:59:59.
        assertEquals("99:59:59", DateUtil.convertSecondsToTime(100 * 3600));
        assertEquals("", DateUtil.convertSecondsToFormat(0, null));
    }

    @Test
    public void datesReadAsTodayOrTheirDayAndDaysAsNames() {
        assertEquals("Today", DateUtil.convertDateToString(Calendar.getInstance().getTime()));
        assertEquals("Tue, Mar 05", DateUtil.convertDateToString(new GregorianCalendar(2024, Calendar.MARCH, 5).getTime()));
        assertEquals("03:45 PM", DateUtil.convertTimeToString(new GregorianCalendar(2024, Calendar.MARCH, 5, 15, 45).getTime()));
        // Days are Calendar constants, 1 Sunday to 7 Saturday; MONDAY is 2, WEDNESDAY 4.
        assertEquals("Mon Wed", DateUtil.convertRecurringToString(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY)));
        // All seven give "All Days" instead of their names.
        assertEquals("All Days", DateUtil.convertRecurringToString(Arrays.asList(1, 2, 3, 4, 5, 6, 7)));
        assertEquals("", DateUtil.convertRecurringToString(null));
    }
}
