package com.jalvibex.remindersdrinkwater;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chart page reached from Home's chart button: a week's bars coloured by share of the
 * goal, its day labels and dates, the arrows, and the shared screenshot, whose pixels the bars are
 * read from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ChartTest {
    private static final int GREEN = Color.rgb(0x9a, 0xd4, 0x3d);
    private static final int ORANGE = Color.rgb(0xff, 0x90, 0x04);
    private static final int RED = Color.rgb(0xff, 0x2b, 0x06);
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // Today's place in the week, 0 for Sunday, the chart's first day.
    private final int today = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_WEEK) - 1;
    private Home home;
    private View page;

    /** Records a glass on the given day of this week (negative: of a week before). */
    private void drink(int day, float ml) {
        new RegistrySqlite(app).insert(ml, day - today);
    }

    private void openHome() {
        Util.setFirstTime(app, false);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(Home.class, launch).setup().get();
    }

    private void openChart() {
        if (home == null) {
            openHome();
        }
        home.findViewById(R.id.menu_chart).performClick();
        // The pager scrolls as frames are drawn, which Robolectric does not do by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.getmViewPager().computeScroll();
        home.getmViewPager().computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof Chart) {
                page = f.getView();
            }
        }
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String range() {
        return ((TextView) page.findViewById(R.id.dates_range)).getText().toString();
    }

    private static String weekRange(int weeks) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd");
        Calendar day = Calendar.getInstance(Locale.US);
        day.add(Calendar.DAY_OF_YEAR, 7 * weeks - (day.get(Calendar.DAY_OF_WEEK) - 1));
        String start = Util.capitalize(format.format(day.getTime()));
        day.add(Calendar.DAY_OF_YEAR, 6);
        return start + " - " + Util.capitalize(format.format(day.getTime()));
    }

    /**
     * Shares the chart and reads the PNG it writes: per day, the colour at the foot of the bar
     * (0 when no bar colour), just above the plot area, and at the top of the day's label circle.
     */
    private int[][] shareAndRead() throws Exception {
        tap(R.id.share);
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        BufferedImage png = ImageIO.read(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        View graph = ((ViewGroup) page.findViewById(R.id.chart_container)).getChildAt(0);
        int[] at = new int[2];
        graph.getLocationInWindow(at);
        at[1] -= home.getWindow().getDecorView().getHeight() - png.getHeight();
        Resources r = home.getResources();
        int left = (int) r.getDimension(R.dimen.chart_left_margin);
        int top = (int) r.getDimension(R.dimen.chart_top_margin);
        int bottom = graph.getHeight() - (int) r.getDimension(R.dimen.chart_bottom_margin);
        double slot = (graph.getWidth() - (int) r.getDimension(R.dimen.chart_right_margin) - left) / 7.0;
        int[][] read = new int[3][7];
        for (int i = 0; i < 7; i++) {
            int x = at[0] + left + (int) (slot * (i + 0.5));
            read[0][i] = png.getRGB(x, at[1] + bottom - 3);
            read[1][i] = png.getRGB(x, at[1] + top - 3);
            read[2][i] = png.getRGB(x, at[1] + bottom + top / 2 + 5);
            if (read[0][i] != GREEN && read[0][i] != ORANGE && read[0][i] != RED) {
                read[0][i] = 0;
            }
        }
        return read;
    }

    @Test
    public void weekChart() throws Exception {
        prefs.edit().putInt("water_intake", 2000).commit();
        drink(0, 2500);
        drink(2, 700);
        drink(2, 500);
        drink(4, 600);
        drink(3 - 7, 1600);
        openChart();
        assertEquals(weekRange(0), range());
        int[][] read = shareAndRead();
        assertArrayEquals(new int[] {GREEN, 0, ORANGE, 0, RED, 0, 0}, read[0]);
        // 2500 is drawn as the goal, so the bar ends at the top of the plot.
        assertNotEquals(GREEN, read[1][0]);
        // Every day has its label circle; days with drinks and today have the lit one.
        for (int i = 0; i < 7; i++) {
            assertNotEquals(Util.getBackgroundColor(app), read[2][i]);
            assertEquals(i == today || i == 0 || i == 2 || i == 4, read[2][i] == read[2][0]);
        }

        tap(R.id.arrow_left);
        assertEquals(weekRange(-1), range());
        assertArrayEquals(new int[] {0, 0, 0, GREEN, 0, 0, 0}, shareAndRead()[0]);
        tap(R.id.arrow_right);
        tap(R.id.arrow_right);
        assertEquals(weekRange(0), range());
        assertEquals(0.3f, page.findViewById(R.id.arrow_right).getAlpha(), 0.001f);
        assertArrayEquals(new int[] {GREEN, 0, ORANGE, 0, RED, 0, 0}, shareAndRead()[0]);
    }

    @Test
    public void glassesAddedOnHomeShowInChart() throws Exception {
        prefs.edit().putInt("water_intake", 2000).commit();
        CurrentDay.setResetDay(true);
        CurrentDay.resetCurrentDay();
        openHome();
        // Three 350 ml glasses today (52 %), then one yesterday (17 %).
        for (int i = 0; i < 3; i++) {
            home.findViewById(R.id.water_add).performClick();
        }
        home.findViewById(R.id.left_linear).performClick();
        home.findViewById(R.id.water_add).performClick();
        openChart();
        int[] expected = new int[7];
        expected[today] = ORANGE;
        if (today > 0) {
            expected[today - 1] = RED;
        }
        assertArrayEquals(expected, shareAndRead()[0]);
    }

    @Test
    public void barColoursByShareOfTheGoal() throws Exception {
        prefs.edit().putInt("water_intake", 2000).commit();
        drink(0, 1520);
        drink(1, 1500);
        drink(2, 1020);
        drink(3, 1010);
        openChart();
        // Over 75 % green, 51 % to 75 % orange, below red.
        assertArrayEquals(new int[] {GREEN, ORANGE, ORANGE, RED, 0, 0, 0}, shareAndRead()[0]);

        // In ounces the records are compared with a goal of 64 oz (1892 ml).
        prefs.edit().putString("water_unit", "oz").putInt("water_intake", 64).commit();
        tap(R.id.arrow_left);
        tap(R.id.arrow_right);
        assertArrayEquals(new int[] {GREEN, GREEN, ORANGE, ORANGE, 0, 0, 0}, shareAndRead()[0]);
    }
}
