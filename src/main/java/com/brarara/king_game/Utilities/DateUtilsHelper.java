/*
 * Turns a "dd-MM-yyyy" date string into the string for the day before, using java.time on API 26
 * and above and Calendar arithmetic below, and returns null when the input cannot be parsed.
 */
package com.brarara.king_game.Utilities;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtilsHelper {

    private static final String PATTERN = "dd-MM-yyyy";

    public static String getPreviousDate(String dateStr) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPreviousDateAPI26(dateStr);
        } else {
            return getPreviousDateLegacy(dateStr);
        }
    }

    // ================= API 26+ =================
    private static String getPreviousDateAPI26(String dateStr) {

        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(PATTERN);
            LocalDate date = LocalDate.parse(dateStr, formatter);
            // minusDays handles month and year borders, so the first of a month gives the last day
            // of the previous month, with leap years included.
            LocalDate previous = date.minusDays(1);
            return previous.format(formatter);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ================= Legacy (API <26) =================
    private static String getPreviousDateLegacy(String dateStr) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.US);
            Date date = sdf.parse(dateStr);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.add with a negative day count rolls the month and year back as needed, and
            // sdf formats the result in the same default zone it parsed in, so the date does not
            // drift.
            cal.add(Calendar.DATE, -1);

            return sdf.format(cal.getTime());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
