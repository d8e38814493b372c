/*
 * Decides whether a clock time given as "hh:mm a" text falls inside a start-to-end window, and
 * treats a window whose end is earlier than its start as one that wraps past midnight. check picks
 * a java.time implementation on API 26 and above and a SimpleDateFormat one below; both apply the
 * same comparisons and return a Result. Only times of day are compared, and no calendar date or
 * current clock reading is involved.
 */
package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CustomTimeRangeCheckerIST {

    private static final String TIME_PATTERN = "hh:mm a";
    private static final String DATE_PATTERN = "dd-MM-yyyy";

    /**
     * isInRange is true when the time is inside the window, with both ends included; isSameDay is
     * true only when the time is inside the window and at or after the start, that is, on the
     * start's side of midnight.
     */
    public static class Result {
        public boolean isInRange;
        public boolean isSameDay;

        public Result(boolean isInRange, boolean isSameDay) {
            this.isInRange = isInRange;
            this.isSameDay = isSameDay;
        }
    }

    /**
     * @param start   e.g. "07:00 AM"
     * @param end     e.g. "08:30 PM"
     * @param custom  e.g. "11:00 PM"
     * @return Result(isInRange, isSameDay)
     */
    public static Result check(String start, String end, String custom) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return checkAPI26(start, end, custom);
        } else {
            return checkLegacy(start, end, custom);
        }
    }

    // ==================== API 26+ VERSION ====================
    private static Result checkAPI26(String start, String end, String custom) {

        java.time.ZoneId istZone = java.time.ZoneId.of("Asia/Kolkata");

        java.time.format.DateTimeFormatter formatter =
                java.time.format.DateTimeFormatter.ofPattern(TIME_PATTERN, Locale.US);

        // Parsing uses Locale.US, so the AM/PM marker must be English, and a malformed string
        // throws DateTimeParseException out of check, unlike the legacy path.
        java.time.LocalTime startTime = java.time.LocalTime.parse(start, formatter);
        java.time.LocalTime endTime   = java.time.LocalTime.parse(end, formatter);
        java.time.LocalTime customTime = java.time.LocalTime.parse(custom, formatter);

        boolean isSameDay;
        boolean inRange;

        // Example: with start 10:00 PM and end 02:00 AM, 11:00 PM gives (true, true), 01:00 AM
        // gives (true, false) and 03:00 AM gives (false, false).
        if (endTime.isBefore(startTime)) {

            // Overnight range OR nextDay
            inRange = !customTime.isBefore(startTime) || !customTime.isAfter(endTime);
            isSameDay = !customTime.isBefore(startTime);

        } else {

            // Same day range
            inRange = !customTime.isBefore(startTime) && !customTime.isAfter(endTime);
            // Equal start and end times land in this branch, so only that exact minute counts as
            // in range.
            isSameDay = inRange;

        }

        return new Result(inRange, isSameDay);
    }

    // ==================== LEGACY VERSION (<26) ====================
    private static Result checkLegacy(String start, String end, String custom) {

        SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        // All three strings parse onto the same epoch date in one zone, so comparing the Date
        // values compares only their times of day.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        try {
            Date startTime = sdf.parse(start);
            Date endTime   = sdf.parse(end);
            Date customTime = sdf.parse(custom);

            boolean inRange;
            boolean isSameDay;

            if (endTime.before(startTime)) {

                inRange = !customTime.before(startTime) || !customTime.after(endTime);
                isSameDay = !customTime.before(startTime);

            } else {

                inRange = !customTime.before(startTime) && !customTime.after(endTime);
                isSameDay = inRange;

            }

            return new Result(inRange, isSameDay);

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns (false, false), so a caller cannot tell bad input from a
            // time outside the window.
            return new Result(false, false);
        }
    }
}
