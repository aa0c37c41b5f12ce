/*
 * Checks Util's week arithmetic against dates rebuilt with a US Calendar from today's date,
 * counting Sunday as day 0. The helper moves from today to a given weekday a given number of weeks
 * away, at midnight. Each test compares Util's dates, day numbers and marks with the helper's
 * result.
 */
package com.jalvibex.remindersdrinkwater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The chart's weeks: Util.getFirstLastDayOfWeek and Util.getDaysOfWeek, Sunday to Saturday,
 * counted in weeks from the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilWeekTest {
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is 0 to 6.
     */
    private final int today = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_WEEK) - 1;

    /** Midnight of the given day of the week, weeks from this one. */
    private Calendar day(int weeks, int day) {
        Calendar c = Calendar.getInstance(Locale.US);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // With today a Wednesday (3), weeks -1 and day 0 move -7 + 0 - 3 = -10 days, to the
        // previous week's Sunday.
        c.add(Calendar.DAY_OF_YEAR, 7 * weeks + day - today);
        return c;
    }

    @Test
    public void weekBounds() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int weeks : new int[] {0, -1, -60}) {
            // The array holds the Sunday and the Saturday as yyyy-MM-dd strings, the same two days
            // as midnight Dates, and the count 7.
            Object[] dates = new Util().getFirstLastDayOfWeek(weeks);
            assertEquals(format.format(day(weeks, 0).getTime()), dates[0]);
            assertEquals(format.format(day(weeks, 6).getTime()), dates[1]);
            assertEquals(day(weeks, 0).getTime(), dates[2]);
            assertEquals(day(weeks, 6).getTime(), dates[3]);
            assertEquals(7, dates[4]);
        }
    }

    @Test
    public void daysAndMarks() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        String[][] days = new Util().getDaysOfWeek(0);
        for (int i = 0; i < 7; i++) {
            assertEquals(format.format(day(0, i).getTime()), days[i][0]);
            // Only in the current week do days before today read "before" and today read "now".
            assertEquals(i < today ? "before" : i == today ? "now" : "after", days[i][1]);
        }
        // Any other week is marked "after" throughout, past weeks too.
        days = new Util().getDaysOfWeek(-1);
        for (int i = 0; i < 7; i++) {
            assertEquals(format.format(day(-1, i).getTime()), days[i][0]);
            assertEquals("after", days[i][1]);
        }
    }

    @Test
    public void lastDaysOfTheMonthsWeeks() {
        Calendar c = Calendar.getInstance(Locale.US);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weeks = new Util().getNumberOfWeeksXMonth();
        int[] ends = new Util().getLastDaysOfWeeks(last, weeks);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < weeks; i++) {
            // Each week ends on a Saturday or on the month's last day. A 30-day month starting on
            // a Thursday ends its weeks on 3, 10, 17, 24 and 30.
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_MONTH) != last) {
                c.add(Calendar.DATE, 1);
            }
            assertEquals(c.get(Calendar.DAY_OF_MONTH), ends[i]);
            c.add(Calendar.DATE, 1);
        }
    }
}
