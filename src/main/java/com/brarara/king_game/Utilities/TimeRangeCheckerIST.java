/*
 * Reports where the current India clock time falls relative to a start and end time given as
 * "hh:mm a" strings, such as "07:57 AM". The public entry uses java.time on API 26 and up and
 * Calendar below that. Both paths return the same three flags by the same rule: when the end is
 * not after the start, the range is read as crossing midnight.
 */
package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeRangeCheckerIST {
    private static final String PATTERN = "hh:mm a";
    private static final Locale LOCALE = Locale.US;
    /**
     * Zone ID used for "now" in both paths; the start and end strings carry no zone and are read
     * as India clock times.
     */
    private static final String INDIA_ZONE = "Asia/Kolkata";

    /**
     * Immutable holder for the three flags. For a same-day range inNextDay is false and inRange
     * equals inSameDay; for an overnight range inRange is inSameDay OR inNextDay.
     */
    public static class Result {
        public final boolean inRange;
        public final boolean inSameDay;
        public final boolean inNextDay;

        public Result(boolean inRange, boolean inSameDay, boolean inNextDay) {
            this.inRange = inRange;
            this.inSameDay = inSameDay;
            this.inNextDay = inNextDay;
        }
    }

    /**
     * Compare current India time with the given range (IST)
     */
    public static Result checkCurrentPosition(String startTime, String endTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return checkJavaTime(startTime, endTime);
        } else {
            return checkLegacy(startTime, endTime);
        }
    }

    /**
     * LocalTime.parse throws DateTimeParseException when a string does not match "hh:mm a" in US
     * locale, and this path does not catch it.
     */
    private static Result checkJavaTime(String startTime, String endTime) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(PATTERN, LOCALE);
        LocalTime start = LocalTime.parse(startTime, fmt);
        LocalTime end = LocalTime.parse(endTime, fmt);

        // Current India time
        LocalTime now = LocalTime.now(ZoneId.of(INDIA_ZONE));

        boolean inSameDay;
        boolean inNextDay;
        boolean inRange;

        // Because isAfter is strict, equal start and end go to the overnight branch, where now >=
        // t or now <= t is true for every now, so inRange is true all day.
        if (end.isAfter(start)) {
            // Same-day range
            inSameDay = (!now.isBefore(start) && !now.isAfter(end));
            inNextDay = false;
            inRange = inSameDay;
        } else {
            // Overnight range (like 10 PM to 2 AM)
            boolean afterStart = !now.isBefore(start);
            // Example: for 10:00 PM to 02:00 AM, a now of 23:30 gives afterStart true, beforeEnd
            // false and inRange true; at 01:00 afterStart is false and beforeEnd is true.
            boolean beforeEnd = !now.isAfter(end);
            inSameDay = afterStart;
            inNextDay = beforeEnd;
            inRange = afterStart || beforeEnd;
        }

        return new Result(inRange, inSameDay, inNextDay);
    }

    private static Result checkLegacy(String startTime, String endTime) {
        // parsed in the device zone so getHours()/getMinutes() return the literal clock values
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, LOCALE);

        try {
            Date sDate = sdf.parse(startTime);
            Date eDate = sdf.parse(endTime);

            // Current time in India
            Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone(INDIA_ZONE));
            // The clone keeps the India zone and today's India date, so setting the hour and
            // minute below gives today's start and end instants in India time.
            Calendar start = (Calendar) nowCal.clone();
            start.set(Calendar.HOUR_OF_DAY, sDate.getHours());
            start.set(Calendar.MINUTE, sDate.getMinutes());
            // Seconds and millis are zeroed here but nowCal keeps its own, so at 09:29:30 an end
            // of "09:29 AM" has already passed; the java.time path compares seconds the same way.
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            Calendar end = (Calendar) nowCal.clone();
            end.set(Calendar.HOUR_OF_DAY, eDate.getHours());
            end.set(Calendar.MINUTE, eDate.getMinutes());
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            boolean inSameDay;
            boolean inNextDay;
            boolean inRange;

            if (end.after(start)) {
                // Same-day
                inSameDay = !nowCal.before(start) && !nowCal.after(end);
                inNextDay = false;
                inRange = inSameDay;
            } else {
                // Overnight (like 10 PM to 2 AM)
                boolean sPart = !nowCal.before(start);
                boolean ePart = !nowCal.after(end);
                inSameDay = sPart;
                inNextDay = ePart;
                inRange = sPart || ePart;
            }

            return new Result(inRange, inSameDay, inNextDay);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a parse failure, returns all three flags false, which looks
            // the same as a time outside the range.
            return new Result(false, false, false);
        }
    }
}
