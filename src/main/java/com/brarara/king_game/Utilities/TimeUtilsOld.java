/*
 * Computes the same two span figures with one shared SimpleDateFormat. Each parsed time is a Date
 * on the formatter's base day, and the span comes from subtracting their epoch milliseconds.
 */
package com.brarara.king_game.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtilsOld {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("hh:mm a", Locale.US);

    public static double getHourDifference(String startTime, String endTime) {
        try {
            Date start = FORMAT.parse(startTime);
            Date end = FORMAT.parse(endTime);

            long diff = end.getTime() - start.getTime();
            // A negative span means the end is past midnight, so one day in milliseconds is added;
            // "11:30 PM" to "12:30 AM" goes from -82,800,000 to 3,600,000, which is one hour.
            if (diff < 0) diff += 24 * 60 * 60 * 1000; // handle overnight

            long diffMinutes = diff / (60 * 1000);
            return diffMinutes / 60.0;
        } catch (ParseException e) {
            e.printStackTrace();
            // A ParseException returns 0.0, the same value that equal start and end times produce.
            return 0.0;
        }
    }

    public static String getHourMinuteDifference(String startTime, String endTime) {
        try {
            Date start = FORMAT.parse(startTime);
            Date end = FORMAT.parse(endTime);

            long diff = end.getTime() - start.getTime();
            if (diff < 0) diff += 24 * 60 * 60 * 1000;

            long diffMinutes = diff / (60 * 1000);
            long hours = diffMinutes / 60;
            long mins = diffMinutes % 60;

            return hours + "." + String.format(Locale.US, "%02d", mins);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure here returns an empty string.
            return "";
        }
    }
}
