/*
 * Stores water-intake records in a local SQLite table and answers the app's queries about them:
 * totals per day, the latest drink, recently used amounts and per-day series for charts. Each row
 * holds an autoincrement id, a timestamp string and a quantity. Days are matched with
 * strftime('%Y-%m-%d') on the timestamp, so callers pass dates as yyyy-MM-dd. The constructor
 * opens the database and most methods close it when done, so an instance serves one such call
 * unless the handle is reopened, as getQuantityToRange(Calendar) does.
 */
package com.jalvibex.remindersdrinkwater.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.jalvibex.remindersdrinkwater.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class RegistrySqlite extends SQLiteOpenHelper {

    /**
     * Any change to this number makes onUpgrade drop and recreate the table, which loses the
     * stored records.
     */
    private static final int DB_SCHEME_VERSION = 10;
    private static final String DB_NAME = "water.sqlite";
    private static final String TABLE_NAME = "registry";
    /**
     * When created_date is omitted, SQLite stores only the current UTC date; insert and
     * populateTestData always supply a full local timestamp instead.
     */
    String sqlCreate = "CREATE TABLE IF NOT EXISTS `registry` (\n" +
            "  _id integer primary key AUTOINCREMENT,\n" +
            "  created_date date default CURRENT_DATE,\n" +
            "  `quantity` DOUBLE NULL)";
    private SQLiteDatabase db = null;

    public RegistrySqlite(Context ctx) {
        super(ctx, DB_NAME, null, DB_SCHEME_VERSION);
        // Opening here runs onCreate or onUpgrade if needed, before the db field is assigned.
        db = this.getWritableDatabase();
    }

    /**
     * currentDay shifts the stored date by that many days from now and keeps the current time; for
     * example, -1 records yesterday at this clock time.
     */
    public void insert(Float quantity, int currentDay) {

        // Locale.US keeps ASCII digits in the stored string so that SQLite's strftime can parse
        // it.
        DateFormat dateFormatISO8601 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.US);
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.DAY_OF_YEAR, currentDay);

        String crntDate = dateFormatISO8601.format(calendar.getTime());
        ContentValues values = new ContentValues();
        values.put("created_date", crntDate);
        values.put("quantity", quantity);
        db.insert(TABLE_NAME, null, values);
        db.close();

    }

    /**
     * Removes only the newest row (highest _id) whose date equals dateStart; if that day has no
     * rows, the subquery yields NULL and nothing is deleted.
     */
    public void deleteLast(String dateStart, String dateEnd) {

        String query = "DELETE FROM registry WHERE _id = (SELECT MAX(_id) FROM registry WHERE strftime('%Y-%m-%d', created_date) = ?)";
        db.execSQL(query, new Object[]{String.valueOf(dateStart)});
        db.close();

    }

    public double getCurrentTotal(String dateStart, String dateEnd) {

        // SUM without GROUP BY always returns exactly one row, so moveToFirst succeeds even for a
        // day with no records.
        Cursor c = db.rawQuery("SELECT SUM(quantity) AS total FROM " + TABLE_NAME + " WHERE strftime('%Y-%m-%d', created_date) = ?",
                new String[]{String.valueOf(dateStart)});
        double quantity = 0.0;

        if (c.moveToFirst()) {
            quantity = c.getDouble(0);
        }
        c.close();
        db.close();
        return quantity;
    }

    public int getLastDrink(String dateStart, String dateEnd) {

        // Rows come newest first, so the first row is the latest drink of that day; its quantity
        // is read as an int, which drops any fraction.
        Cursor c = db.rawQuery("SELECT quantity FROM " + TABLE_NAME + " WHERE strftime('%Y-%m-%d', created_date) = ? ORDER BY _id DESC",
                new String[]{String.valueOf(dateStart)});
        int quantity = 0;

        if (c.moveToFirst()) {
            quantity = c.getInt(0);
        }
        c.close();
        db.close();
        return quantity;
    }

    public String getLastDateDrink() {

        // Looks at the newest row across all days and returns its hour and minute as HH:MM, or an
        // empty string when the table is empty.
        Cursor c = db.rawQuery("SELECT strftime('%H:%M', created_date) FROM " + TABLE_NAME + " ORDER BY _id DESC LIMIT 1", null);
        String lastDate = "";

        if (c.moveToFirst()) {
            lastDate = c.getString(0);
        }
        c.close();
        db.close();
        return lastDate;
    }

    public Double[] getLastsDrinkUsed(int limit) {

        // Grouping by the rounded quantity returns each distinct amount once, at most limit of
        // them; the array is sized from the cursor count so it holds exactly the returned rows.
        Cursor c = db.rawQuery("SELECT ROUND(quantity) FROM " + TABLE_NAME + " GROUP BY ROUND(quantity) ORDER BY _id DESC LIMIT " + limit, null);
        Double[] quantity = new Double[c.getCount()];
        int index = 0;
        while (c.moveToNext()) {
            quantity[index] = c.getDouble(0);
            index++;
        }
        c.close();
        db.close();
        return quantity;
    }

    /**
     * Returns numberOfDay slots, each preset to 0.0 so that days with no rows stay zero; values
     * are converted to ounces when the water_unit preference is oz. Unlike the other queries, it
     * leaves the database open.
     */
    public Double[] getQuantityToRange(String dateStart, String dateEnd, int numberOfDay, Context ctx) {

        // By default the index is the day of the month, 01 to 31, reduced modulo numberOfDay; with
        // 30 slots, the 31st lands in slot 1 and the 30th in slot 0.
        String query = "SELECT SUM(quantity), strftime('%d', created_date)"
                + " FROM registry WHERE strftime('%Y-%m-%d', created_date) >= ?"
                + " AND strftime('%Y-%m-%d', created_date) <= ?"
                + " group by strftime('%Y-%m-%d', created_date)"
                + " order by strftime('%Y-%m-%d', created_date)";

        // '%w' gives 0 for Sunday through 6 for Saturday, so with 7 slots each weekday maps to its
        // own slot.
        if (numberOfDay == 7) {
            // for a week the day of week is used as index
            query = "SELECT SUM(quantity), strftime('%w', created_date)"
                    + " FROM registry WHERE strftime('%Y-%m-%d', created_date) >= ?"
                    + " AND strftime('%Y-%m-%d', created_date) <= ?"
                    + " group by strftime('%Y-%m-%d', created_date)"
                    + " order by strftime('%Y-%m-%d', created_date)";
        }
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(dateStart), String.valueOf(dateEnd)});
        int day;
        Double q;
        Double[] records = new Double[numberOfDay];
        for (int i = 0; i < numberOfDay; i++) {
            records[i] = 0.0;
        }

        String value = PreferenceManager.getDefaultSharedPreferences(ctx).getString("water_unit", "ml");
        while (c.moveToNext()) {
            q = c.getDouble(0);
            if (value.equals("oz")) {
                q = Util.milliliterToOunce(q);
            }
            day = c.getInt(1);
            records[day % numberOfDay] = q;
        }

        c.close();
        return records;
    }

    /**
     * Counts the distinct calendar days that have any record across the whole table; the summed
     * values themselves are not read.
     */
    public int getQuantityToLastYear() {

        String query = "SELECT SUM(quantity)"
                + " FROM registry group by strftime('%Y-%m-%d', created_date)";

        Cursor c = db.rawQuery(query, null);
        int count = c.getCount();
        c.close();
        db.close();
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change discards all records rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS registry");
        db.execSQL(sqlCreate);
        // The constructor's own open runs the upgrade before the field is set.
        if (this.db != null) {
            this.db.close();
        }
    }

    /**
     * Replaces the table with 90 rows, one per day from today back to 89 days ago, each at the
     * current clock time.
     */
    public void populateTestData(Context ctx) {

        DateFormat dateFormatISO8601 = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.US);
        db.execSQL("DROP TABLE IF EXISTS registry");
        db.execSQL(sqlCreate);

        Util util = new Util();
        Integer top = util.getTop(ctx);

        for (int i = 0; i < 90; i++) {

            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.add(Calendar.DAY_OF_YEAR, -i);

            String crntDate = dateFormatISO8601.format(calendar.getTime());
            ContentValues values = new ContentValues();
            values.put("created_date", crntDate);

            Random rand = new Random();
            int min = 0;
            int max = top;

            // With min at 0 this is nextInt(top), so top must be positive; quantities then fall in
            // 1..top, for example 1 to 2000 when top is 2000.
            int randomNum = rand.nextInt(max + min);
            values.put("quantity", top - randomNum);
            db.insert(TABLE_NAME, null, values);
        }

        db.close();
    }

    public Double getCurrentTotal(Date dateStart, Date dateEnd) {
        // Only the date part is compared, as in the String overload.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return getCurrentTotal(dateFormat.format(dateStart), dateFormat.format(dateEnd));
    }

    public Double[] getQuantityToRange(Calendar cal, int numberOfDay) {

        Double[] records = new Double[numberOfDay];
        // Slot i holds the day i days before cal; the caller's calendar is left as it was.
        cal = (Calendar) cal.clone();
        for (int i = 0; i < numberOfDay; i++) {
            Date dateStart = cal.getTime();
            // Moves back one day per pass: with numberOfDay 3 and cal on the 10th, the slots hold
            // the 10th, 9th and 8th. Totals stay in stored units, with no ounce conversion.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            Date dateEnd = cal.getTime();
            records[i] = getCurrentTotal(dateStart, dateEnd);
            // getCurrentTotal closes the database, so reopen it
            this.db = getWritableDatabase();
        }

        return records;
    }

}
