/*
 * Computes the span between two "hh:mm a" clock times, wrapping past midnight, either as
 * fractional hours or as an hours.minutes string.
 */
package com.brarara.king_game.Utilities;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class TimeUtils {

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    public static double getHourDifference(String startTime, String endTime) {
        LocalTime start = LocalTime.parse(startTime, FORMATTER);
        LocalTime end = LocalTime.parse(endTime, FORMATTER);

        long diffMinutes = Duration.between(start, end).toMinutes();
        // Example: "10:00 PM" to "02:15 AM" gives -1185 minutes, and adding 1440 makes 255; equal
        // times give 0, not 24 hours.
        if (diffMinutes < 0) diffMinutes += 1440; // handle overnight diff

        // 255 minutes returns 4.25.
        return diffMinutes / 60.0;
    }

    public static String getHourMinuteDifference(String startTime, String endTime) {
        LocalTime start = LocalTime.parse(startTime, FORMATTER);
        LocalTime end = LocalTime.parse(endTime, FORMATTER);

        long diffMinutes = Duration.between(start, end).toMinutes();
        if (diffMinutes < 0) diffMinutes += 1440;

        long hours = diffMinutes / 60;
        long mins = diffMinutes % 60;

        // The digits after the dot are minutes, not a fraction: 255 minutes gives "4.15", while
        // getHourDifference gives 4.25.
        return hours + "." + String.format(Locale.US, "%02d", mins); // e.g. "2.15"
    }
}
