/*
 * Unit-checks the time helpers that the game list, deposit slots, withdraw windows and My Matches
 * rely on. Windows are given either as fixed clock strings or relative to the current India time,
 * and cases spanning midnight are checked for range, same-day and next-day results.
 */
package com.brarara.king_game.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time windows behind the game list, the deposit slots, the withdraw windows and My Matches. */
@RunWith(RobolectricTestRunner.class)
public class TimeWindowsTest {

    /**
     * Locale.US keeps the AM/PM markers in English whatever the default locale.
     */
    private static final DateTimeFormatter HH_MM_A = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /**
     * LocalTime wraps at midnight, so at 00:30 an offset of -60 gives "11:30 PM".
     */
    private static String istNowPlusMinutes(long minutes) {
        return LocalTime.now(ZoneId.of("Asia/Kolkata")).plusMinutes(minutes).format(HH_MM_A);
    }

    @Test
    public void gameListWindowAroundIndiaNowIsOpenAndOneAlreadyPastIsClosed() {
        assertTrue(TimeRangeCheckerIST.checkCurrentPosition(istNowPlusMinutes(-60), istNowPlusMinutes(60)).inRange);
        assertFalse(TimeRangeCheckerIST.checkCurrentPosition(istNowPlusMinutes(-180), istNowPlusMinutes(-120)).inRange);
    }

    @Test
    public void overnightGameWindowCountsBothSidesOfMidnight() {
        // Noon to 11:59 AM crosses midnight, so the current time falls on one side or the other.
        TimeRangeCheckerIST.Result whole = TimeRangeCheckerIST.checkCurrentPosition("12:00 PM", "11:59 AM");
        assertTrue(whole.inRange);
        assertTrue(whole.inSameDay || whole.inNextDay);
    }

    @Test
    public void depositSlotHoursAndDifferencesWrapMidnight() {
        // 09:00 AM to 07:30 PM is 10.5 hours, which gives "10" whole hours.
        assertEquals("10", TimeHelper.getHour("09:00 AM", "07:30 PM"));
        // 11:00 PM to 01:30 AM wraps to 2.5 hours, written "2", "2.30" and 2.5.
        assertEquals("2", TimeHelper.getHour("11:00 PM", "01:30 AM"));
        assertEquals("2.30", TimeHelper.getHourMinuteDifference("11:00 PM", "01:30 AM"));
        assertEquals(2.5, TimeHelper.getHourDifference("11:00 PM", "01:30 AM"), 0.0);
        assertEquals("0", TimeHelper.getHour("10:00 AM", "10:00 AM"));
    }

    @Test
    public void bidsAfterMidnightUntilFourBelongToThePreviousDate() {
        assertTrue(CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", "02:30 AM").isInRange);
        // The end time 04:00 AM counts as in range, while 12:00 AM falls before the 12:01 AM
        // start.
        assertTrue(CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", "04:00 AM").isInRange);
        assertFalse(CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", "11:45 PM").isInRange);
        assertFalse(CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", "12:00 AM").isInRange);
        // 2024 is a leap year, so the day before 1 March is 29 February.
        assertEquals("29-02-2024", DateUtilsHelper.getPreviousDate("01-03-2024"));
        assertEquals("31-12-2023", DateUtilsHelper.getPreviousDate("01-01-2024"));
        // An impossible day gives null instead of a date.
        assertNull(DateUtilsHelper.getPreviousDate("32-01-2024"));
    }

    @Test
    public void overnightCustomRangeTellsTheSameDayPartFromTheNextDayPart() {
        // In a 10 PM to 2 AM range, 11 PM is the same-day part and 1 AM the next-day part.
        CustomTimeRangeCheckerIST.Result late = CustomTimeRangeCheckerIST.check("10:00 PM", "02:00 AM", "11:00 PM");
        assertTrue(late.isInRange);
        assertTrue(late.isSameDay);
        CustomTimeRangeCheckerIST.Result early = CustomTimeRangeCheckerIST.check("10:00 PM", "02:00 AM", "01:00 AM");
        assertTrue(early.isInRange);
        assertFalse(early.isSameDay);
        assertFalse(CustomTimeRangeCheckerIST.check("10:00 PM", "02:00 AM", "03:00 PM").isInRange);
    }
}
