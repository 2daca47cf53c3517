/*
 * Static helpers that turn durations, instants, calendar dates and lists of weekday numbers into
 * display strings. Each method stands alone with no shared mutable state, so they can be called in
 * any order. The duration formatter relies on the private padding helper for two-digit fields.
 * Date and time formats use the device's default locale and time zone.
 */
package com.renlenor.mybuilder.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DateUtil {

    /**
     * A Date at epoch millisecond 0. Date is mutable, so changing this shared instance changes it
     * for every caller.
     */
    public static final Date INVALID_DATE_TIME = new Date(0);

    /**
     * Non-positive input gives "00:00". Under an hour gives MM:SS, and otherwise HH:MM:SS, capped
     * at "99:59:59". For example, 125 gives minute 2 and second 5, so "02:05". An input of 3725
     * gives minute 62, then hour 1 and minute 2, with second 3725-3600-120=5, so "01:02:05".
     */
    public static String convertSecondsToTime(long seconds) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (seconds <= 0)
            return "00:00";
        else {
            minute = (int) seconds / 60;
            if (minute < 60) {
                second = (int) seconds % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Hours above 99 mean at least 360000 seconds, and that returns a fixed maximum
                // instead of a three-digit hour.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Subtracting the whole hours and minutes leaves the same remainder as seconds %
                // 60.
                second = (int) (seconds - hour * 3600 - minute * 60);
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * A null or empty pattern returns "" before SimpleDateFormat is built. Date(long) takes
     * milliseconds since the epoch, so the argument is read as milliseconds.
     */
    public static String convertSecondsToFormat(long seconds, String format) {
        if (TextUtils.isEmpty(format)) {
            return "";
        }
        Date date = new Date(seconds);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Pads 0 through 9 to two digits (7 gives "07"). Values of 10 and up, and negative values, are
     * printed unpadded.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }


    public static String convertTimeToString(Date time) {
        if (time == null) {
            return "";
        }
        // Uses a 12-hour clock with an AM/PM marker. A null input returns "" instead of throwing.
        return DateFormat.format("hh:mm aaa", time).toString();
    }

    public static String convertDateToString(Date date) {
        if (date == null) {
            return "";
        }
        Calendar sdate = Calendar.getInstance();
        sdate.setTime(date);

        Calendar now = Calendar.getInstance();
        // Both year and day-of-year must match, because the day-of-year number repeats every year.
        // Any other day, past or future, falls to the weekday-month-day pattern.
        if (now.get(Calendar.YEAR) == sdate.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == sdate.get(Calendar.DAY_OF_YEAR)) {
            return "Today";
        } else {
            return DateFormat.format("EEE, MMM dd", date).toString();
        }

    }

    /**
     * Any list of exactly seven entries returns "All Days" whatever its values. Otherwise each
     * Calendar weekday constant maps to a three-letter name. For example, [Calendar.MONDAY,
     * Calendar.WEDNESDAY] gives "Mon Wed". Null or empty input returns "". A value outside
     * SUNDAY..SATURDAY appends no name, but it still gets a separator.
     */
    public static String convertRecurringToString(List<Integer> dayOfWeek) {
        if (dayOfWeek != null && dayOfWeek.size() == 7) {
            return "All Days";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; dayOfWeek != null && i < dayOfWeek.size(); i++) {
            switch (dayOfWeek.get(i)) {
                case Calendar.SUNDAY:
                    stringBuffer.append("Sun");
                    break;
                case Calendar.MONDAY:
                    stringBuffer.append("Mon");
                    break;
                case Calendar.TUESDAY:
                    stringBuffer.append("Tue");
                    break;
                case Calendar.WEDNESDAY:
                    stringBuffer.append("Wed");
                    break;
                case Calendar.THURSDAY:
                    stringBuffer.append("Thu");
                    break;
                case Calendar.FRIDAY:
                    stringBuffer.append("Fri");
                    break;
                case Calendar.SATURDAY:
                    stringBuffer.append("Sat");
                    break;
            }
            // A space follows every entry except the last, so there is no trailing space.
            if (i < dayOfWeek.size() - 1) {
                stringBuffer.append(" ");
            }

        }
        return stringBuffer.toString();
    }
}
