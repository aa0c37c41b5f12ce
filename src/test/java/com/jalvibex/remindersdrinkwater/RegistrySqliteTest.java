/*
 * Tests RegistrySqlite directly against its database file: totals and the newest drink for a date
 * range, deleting the newest row in a range, the recent distinct amounts, quantities for days
 * counted back from a calendar, and the upgrade from an older schema. Ranges are passed as two
 * yyyy-MM-dd strings built by day(), and each day is paired with the next one to select exactly
 * that day.
 */
package com.jalvibex.remindersdrinkwater;

import android.database.sqlite.SQLiteDatabase;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The drink table's queries behind Home's figures and the recent amounts. */
@RunWith(RobolectricTestRunner.class)
public class RegistrySqliteTest {

    // Every query closes the database, so each call takes a fresh helper.
    private static RegistrySqlite db() {
        return new RegistrySqlite(RuntimeEnvironment.getApplication());
    }

    /**
     * yyyy-MM-dd date for today plus offset days, formatted in the US locale so the digits and
     * layout don't depend on the device locale.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    @Test
    public void dayTotalsLastDrinkAndDeletingOnlyThatDaysNewest() {
        db().insert(250f, 0);
        db().insert(500f, -1);
        db().insert(300f, -1);
        db().insert(100f, 0);

        // Today holds 250 and 100, yesterday 500 and 300; two days back holds nothing, which
        // totals to 0 rather than failing.
        assertEquals(350.0, db().getCurrentTotal(day(0), day(1)), 0);
        assertEquals(800.0, db().getCurrentTotal(day(-1), day(0)), 0);
        assertEquals(0.0, db().getCurrentTotal(day(-2), day(-1)), 0);
        // The last drink is the most recently inserted row of the range, 300 for yesterday.
        assertEquals(300, db().getLastDrink(day(-1), day(0)));

        // Deleting removes only yesterday's 300; the empty range is left as it is, and today's
        // rows are untouched.
        db().deleteLast(day(-1), day(0));
        db().deleteLast(day(-2), day(-1)); // a day without drinks
        assertEquals(500.0, db().getCurrentTotal(day(-1), day(0)), 0);
        assertEquals(350.0, db().getCurrentTotal(day(0), day(1)), 0);
        assertEquals(100, db().getLastDrink(day(0), day(1)));
    }

    @Test
    public void recentAmountsAreDistinctRoundedNewestFirst() {
        db().insert(500f, 0);
        db().insert(250f, 0);
        db().insert(249.6f, -1);
        db().insert(1000f, 0);

        // 249.6 is rounded to 250 and merges with the 250 row, so the newest-first distinct
        // amounts are 1000, 250 and 500; asking for 4 gives only those three.
        assertArrayEquals(new Double[]{1000.0, 250.0}, db().getLastsDrinkUsed(2));
        assertArrayEquals(new Double[]{1000.0, 250.0, 500.0}, db().getLastsDrinkUsed(4));
    }

    @Test
    public void daysBackFromACalendar() {
        db().insert(100f, 0);
        db().insert(200f, -1);
        db().insert(300f, -2);
        Calendar today = Calendar.getInstance(Locale.US);
        Calendar asked = (Calendar) today.clone();
        // Counting three days back from today gives today, yesterday and the day before, in that
        // order, and the passed calendar is not moved.
        assertArrayEquals(new Double[]{100.0, 200.0, 300.0}, db().getQuantityToRange(asked, 3));
        assertEquals(today, asked);
    }

    @Test
    public void anOlderSchemaIsUpgradedToAnEmptyTable() {
        // A version 9 database with one row for today is written first; opening it through the
        // helper runs its upgrade, and the row does not survive.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("water.sqlite"), null);
        old.execSQL("CREATE TABLE registry (_id integer primary key, created_date date, quantity DOUBLE)");
        old.execSQL("INSERT INTO registry (created_date, quantity) VALUES (date('now'), 250)");
        old.setVersion(9);
        old.close();

        assertEquals(0.0, db().getCurrentTotal(day(0), day(1)), 0);
    }
}
