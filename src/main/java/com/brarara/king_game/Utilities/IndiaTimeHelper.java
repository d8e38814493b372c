/*
 * Reads the current instant and formats it in Indian Standard Time whatever the device's own zone
 * is, as a full date-time, a date alone or a time alone. Each public method picks java.time on API
 * 26 and above and SimpleDateFormat with an explicit zone below. Every call reads the clock anew,
 * so separate date and time calls made across midnight can disagree.
 */
package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class IndiaTimeHelper {

    private static final String INDIA_ZONE = "Asia/Kolkata";

    /**
     * The patterns that carry a time use a 12-hour clock with seconds and an AM/PM marker, so a
     * value reads like 09:05:07 PM.
     */
    private static final String DATE_TIME_FORMAT = "dd-MM-yyyy hh:mm:ss a";
    private static final String DATE_FORMAT = "dd-MM-yyyy";
    private static final String TIME_FORMAT = "hh:mm:ss a";

    /**
     * Returns India Date Time as String
     */
    public static String getISTDateTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return _getISTDateTimeAPI26();
        } else {
            return _getISTDateTimeLegacy();
        }
    }

    /**
     * Returns India Date only as String
     */
    public static String getISTDate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return _getISTDateAPI26();
        } else {
            return _getISTDateLegacy();
        }
    }

    public static String getISTTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return _getISTTimeAPI26();
        } else {
            return _getISTTimeLegacy();
        }
    }


    // ================= API 26+ =================

    private static String _getISTDateTimeAPI26() {
        ZonedDateTime istNow = ZonedDateTime.now(ZoneId.of(INDIA_ZONE));
        // No locale is given to these formatters, so the AM/PM text follows the device's default
        // locale, whereas the legacy branch always uses Locale.US.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT);
        return istNow.format(formatter);
    }

    private static String _getISTDateAPI26() {
        // LocalDate.now with the IST zone gives the Indian date, which near midnight can be a day
        // ahead of or behind the device's local date.
        LocalDate date = LocalDate.now(ZoneId.of(INDIA_ZONE));
        return date.format(DateTimeFormatter.ofPattern(DATE_FORMAT));
    }

    private static String _getISTTimeAPI26() {
        LocalTime time = LocalTime.now(ZoneId.of(INDIA_ZONE));
        return time.format(DateTimeFormatter.ofPattern(TIME_FORMAT));
    }

    // ================= Legacy (API < 26) =================

    private static String _getISTDateTimeLegacy() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        // The formatter's zone, not the device's, decides the wall-clock fields, so the Calendar's
        // own zone has no effect on the output.
        sdf.setTimeZone(TimeZone.getTimeZone(INDIA_ZONE));

        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    private static String _getISTDateLegacy() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(INDIA_ZONE));

        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }

    private static String _getISTTimeLegacy() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(INDIA_ZONE));

        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }
}
