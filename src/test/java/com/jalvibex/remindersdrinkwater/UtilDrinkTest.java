/*
 * Checks three Util rules against Robolectric's application context: the date pair of a shown day,
 * the index-to-amount tables of the serving size meter, and the ad counter kept in default shared
 * preferences.
 */
package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Util's rules behind the drink page and the serving size meter. */
@RunWith(RobolectricTestRunner.class)
public class UtilDrinkTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    @Test
    public void drinkRangesStartOnTheShownDay() {
        // Each range is the shown day and the next as yyyy-MM-dd, so offset -3 gives three days
        // ago and two days ago.
        assertArrayEquals(new String[]{day(0), day(1)}, new Util().getDrinkRanges(app, 0));
        assertArrayEquals(new String[]{day(-3), day(-2)}, new Util().getDrinkRanges(app, -3));
    }

    @Test
    public void meterIndexes() {
        // millilitres: steps of 10 to 900, then litres from index 90
        assertEquals(10.0, Util.getMililitersByIndex(0), 0);
        // Index 24 is 25 steps of 10, so 250 ml, and index 90 starts over at 1.0 litre.
        assertEquals(250.0, Util.getMililitersByIndex(24), 0);
        assertEquals(900.0, Util.getMililitersByIndex(89), 0);
        assertEquals(1.0, Util.getMililitersByIndex(90), 0);
        assertEquals(1.25, Util.getMililitersByIndex(91), 0);
        // ounces: 0.3 steps within each whole ounce to 40, then half ounces
        assertEquals(0.3, Util.getOuncesByIndex(0), 0);
        // There are four values per ounce: .3, .6, .9 and the whole. Index 24 is 4 times 6 plus 0,
        // so 6.3, and index 159 is 4 times 39 plus 3, so 40.0.
        assertEquals(1.0, Util.getOuncesByIndex(3), 0);
        assertEquals(6.3, Util.getOuncesByIndex(24), 0);
        assertEquals(40.0, Util.getOuncesByIndex(159), 0);
        assertEquals(40.5, Util.getOuncesByIndex(160), 0);
        assertEquals(41.0, Util.getOuncesByIndex(161), 0);
    }

    @Test
    public void canShowAdAtEachLimitAfterTheFirst() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Over two rounds, the third addCounterAdd of each round reaches limit 3 and canShowAd
        // turns true. The counter then reads back 0 and flag "f" reads false, so the second round
        // starts from zero again.
        for (int round = 0; round < 2; round++) {
            for (int i = 1; i < 3; i++) {
                Util.addCounterAdd(app, "c");
                assertFalse(Util.canShowAd(app, "c", "f", 3));
            }
            Util.addCounterAdd(app, "c");
            assertTrue(Util.canShowAd(app, "c", "f", 3));
            assertEquals(0, prefs.getInt("c", -1));
            assertFalse(prefs.getBoolean("f", true));
        }
    }
}
