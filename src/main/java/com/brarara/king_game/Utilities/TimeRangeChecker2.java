package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Decides where the device's local clock time falls within a daily window given as 12-hour
 * strings. Only the time of day is compared, never the date.
 */
public class TimeRangeChecker2 {
    private static final String PATTERN = "hh:mm a";
    private static final Locale LOCALE = Locale.US;

    public static class Result {
        public final boolean inRange;    // true if current time lies within the range (inclusive, overnight ranges included)
        public final boolean inSameDay;  // true if current time >= start (and <= end when range is same-day)
        public final boolean inNextDay;  // true if current time <= end (used for overnight ranges)

        public Result(boolean inRange, boolean inSameDay, boolean inNextDay) {
            this.inRange = inRange;
            this.inSameDay = inSameDay;
            this.inNextDay = inNextDay;
        }
    }

    /**
     * Check where the current device time lies relative to start/end.
     *
     * @param startTime start time in "hh:mm a" (e.g. "07:57 AM")
     * @param endTime   end time in "hh:mm a" (e.g. "09:29 AM")
     * @return Result containing boolean flags for "inRange", "inSameDay", "inNextDay"
     */
    public static Result checkCurrentPosition(String startTime, String endTime) {
        // java.time exists only from API 26 (O). The legacy path returns all-false on unparsable
        // input, while the java.time path throws DateTimeParseException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return checkJavaTime(startTime, endTime);
        } else {
            return checkLegacy(startTime, endTime);
        }
    }

    private static Result checkJavaTime(String startTime, String endTime) {
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(PATTERN, LOCALE);
        LocalTime start = LocalTime.parse(startTime, fmt);
        LocalTime end = LocalTime.parse(endTime, fmt);
        LocalTime now = LocalTime.now(); // device default zone

        boolean inSameDay;
        boolean inNextDay;
        boolean inRange;

        // Equal start and end take the overnight branch, where inRange is always true, because
        // every time is either at or after start, or before it and so not after end.
        if (end.isAfter(start)) {
            // same-day range
            inSameDay = (!now.isBefore(start) && !now.isAfter(end));
            inNextDay = false; // not applicable for same-day
            inRange = inSameDay;
        } else {
            // overnight range (start after end). Treat like 22:00 -> 02:00
            boolean sameDayPortion = !now.isBefore(start);   // now >= start
            boolean nextDayPortion = !now.isAfter(end);      // now <= end
            inSameDay = sameDayPortion;
            inNextDay = nextDayPortion;
            inRange = sameDayPortion || nextDayPortion;
        }

        return new Result(inRange, inSameDay, inNextDay);
    }

    private static Result checkLegacy(String startTime, String endTime) {
        // Use US locale to avoid locale-specific formatting problems
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, LOCALE);
        try {
            Date sDate = sdf.parse(startTime);
            Date eDate = sdf.parse(endTime);

            // start and end are cloned from now so they share its date. Only hour and minute come
            // from the parsed strings, and their own date is discarded.
            Calendar nowCal = Calendar.getInstance();         // device default zone
            Calendar start = (Calendar) nowCal.clone();
            // getHours() reads the Date in the device zone, the zone SimpleDateFormat parsed in,
            // so it gives the literal clock hour 0-23 with PM already applied.
            start.set(Calendar.HOUR_OF_DAY, sDate.getHours());
            start.set(Calendar.MINUTE, sDate.getMinutes());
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
                // same-day
                inSameDay = !nowCal.before(start) && !nowCal.after(end);
                inNextDay = false;
                inRange = inSameDay;
            } else {
                // overnight (start after end)
                boolean sameDayPortion = !nowCal.before(start); // now >= start
                boolean nextDayPortion = !nowCal.after(end);    // now <= end
                inSameDay = sameDayPortion;
                inNextDay = nextDayPortion;
                inRange = sameDayPortion || nextDayPortion;
            }

            return new Result(inRange, inSameDay, inNextDay);

        } catch (Exception e) {
            e.printStackTrace();
            return new Result(false, false, false);
        }
    }
}
