/*
 * Measures the gap between two "hh:mm a" clock times and checks whether the current moment falls
 * inside such a window in Indian Standard Time. The three difference methods all go through
 * getMinutesDifference, which treats an end earlier than the start as falling on the next day;
 * they differ only in how they format its minute count. checkCurrentTimeInRange instead anchors
 * the start and end times to today's IST date and adjusts for windows that cross midnight.
 */
package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    private static final String TIME_PATTERN = "hh:mm a";

    // ---------------- DIFFERENCE METHODS ----------------

    public static double getHourDifference(String startTime, String endTime) {

        // Example: 09:00 AM to 10:30 AM is 90 minutes, giving 1.5.
        long diffMinutes = getMinutesDifference(startTime, endTime);

        return diffMinutes / 60.0;
    }

    /**
     * Hours and zero-padded minutes: 150 gives "2.30" and 125 gives "2.05".
     */
    public static String getHourMinuteDifference(String startTime, String endTime) {

        long diffMinutes = getMinutesDifference(startTime, endTime);

        long hours = diffMinutes / 60;
        long minutes = diffMinutes % 60;

        return hours + "." + String.format(Locale.US, "%02d", minutes);
    }

    public static String getHour(String startTime, String endTime) {

        // Only whole hours are returned, so 150 minutes gives "2".
        long diffMinutes = getMinutesDifference(startTime, endTime);

        long hours = diffMinutes / 60;
        long minutes = diffMinutes % 60;

        return hours+"";
    }

    private static long getMinutesDifference(String startTime, String endTime) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            java.time.format.DateTimeFormatter formatter =
                    java.time.format.DateTimeFormatter.ofPattern(TIME_PATTERN, Locale.US);

            java.time.LocalTime startTimeObj = java.time.LocalTime.parse(startTime, formatter);
            java.time.LocalTime endTimeObj = java.time.LocalTime.parse(endTime, formatter);

            // Although named diffSeconds, this value is in whole minutes from Duration.toMinutes;
            // a malformed time throws DateTimeParseException here, while the legacy branch returns
            // 0.
            long diffSeconds = java.time.Duration.between(startTimeObj, endTimeObj).toMinutes();

            // A negative gap means the end falls on the next day: 10:00 PM to 02:00 AM is -1200
            // minutes plus 1440, giving 240. Equal times give 0, not a full day.
            if (diffSeconds < 0) {
                diffSeconds += 24 *60;
            }

            return diffSeconds;

        } else {

            try {

                SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.US);

                Date startDate = sdf.parse(startTime);
                Date endDate = sdf.parse(endTime);

                long diff = endDate.getTime() - startDate.getTime();

                if (diff < 0) {
                    diff += 24 * 60 * 60 * 1000;
                }

                return diff / (60 * 1000);

            } catch (ParseException e) {

                e.printStackTrace();
                return 0;

            }
        }
    }

    // ---------------- CURRENT TIME RANGE ----------------

    public static class Result {

        /**
         * inRange includes both ends; nextDay reports that the window crosses midnight, not that
         * the current time is past it.
         */
        public boolean inRange;
        public boolean nextDay;

        public Result(boolean inRange, boolean nextDay) {

            this.inRange = inRange;
            this.nextDay = nextDay;
        }
    }

    public static Result checkCurrentTimeInRange(String start, String end) {

        SimpleDateFormat sdf =
                new SimpleDateFormat(TIME_PATTERN, Locale.US);

        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        long currentTime = System.currentTimeMillis();

        try {

            Date startTime = sdf.parse(start);
            Date endTime = sdf.parse(end);

            Calendar now = Calendar.getInstance();

            Calendar startCal = Calendar.getInstance(sdf.getTimeZone());
            Calendar endCal = Calendar.getInstance(sdf.getTimeZone());
            Calendar parsedCal = Calendar.getInstance(sdf.getTimeZone());

            parsedCal.setTime(startTime);
            // startCal and endCal begin as the current moment in IST and only the hour and minute
            // are replaced, so they keep today's IST date and the current seconds and
            // milliseconds.
            startCal.set(Calendar.HOUR_OF_DAY, parsedCal.get(Calendar.HOUR_OF_DAY));
            startCal.set(Calendar.MINUTE, parsedCal.get(Calendar.MINUTE));

            parsedCal.setTime(endTime);
            endCal.set(Calendar.HOUR_OF_DAY, parsedCal.get(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, parsedCal.get(Calendar.MINUTE));

            boolean nextDay = false;

            // An end at or before the start marks a window that crosses midnight, so the end moves
            // to tomorrow.
            if (endCal.getTimeInMillis() <= startCal.getTimeInMillis()) {

                nextDay = true;
                endCal.add(Calendar.DAY_OF_YEAR, 1);
            }

            // Before the start time, the window that began yesterday is the one that may still be
            // open, so both ends move back a day. Example: a 10:00 PM to 02:00 AM window at 01:00
            // AM is checked as yesterday 10:00 PM to today 02:00 AM, giving inRange true.
            if (nextDay && now.getTimeInMillis() < startCal.getTimeInMillis()) {

                startCal.add(Calendar.DAY_OF_YEAR, -1);
                endCal.add(Calendar.DAY_OF_YEAR, -1);
            }

            boolean inRange;

            if (now.getTimeInMillis() < startCal.getTimeInMillis()) {

                inRange = false;

            } else if (now.getTimeInMillis() > endCal.getTimeInMillis()) {

                inRange = false;

            } else {

                inRange = true;
            }

            return new Result(inRange, nextDay);

        } catch (Exception e) {

            e.printStackTrace();

            return new Result(false, false);
        }
    }
}
