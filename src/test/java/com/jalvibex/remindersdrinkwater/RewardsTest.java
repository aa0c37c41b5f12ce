/*
 * Checks rewards against drink rows inserted directly into RegistrySqlite, where the day offset is
 * 0 for today and -d for d days back. One test goes through the screens: Home's add button, its
 * reward menu, the Rewards list built from the intent Home started, sharing a row, and going back.
 * The others check the count_reward_i counters that Util.updateRewards stores and the moment id
 * that Util.getMomentId derives from the rewards_days and rewards_values arrays. Each test starts
 * with isFirstTime cleared, and CurrentDay is reset after each one.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewards: the list from the days with drinks, sharing a completed reward, back to Home;
 * and the rules it rests on, Util.updateRewards and Util.getMomentId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RewardsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reward thresholds in list order. Index i pairs with the counter key count_reward_i.
     */
    private final int[] days = app.getResources().getIntArray(R.array.rewards_days);
    /**
     * Moment ids by the same index; getMomentId returns the one reached, e.g. "reward_7_days".
     */
    private final String[] moments = app.getResources().getStringArray(R.array.rewards_values);

    @Before
    public void setUp() {
        Util.setFirstTime(app, false);
    }

    @After
    public void tearDown() {
        // Marks the day for reset and resets it, so the day state from one test does not carry
        // into the next.
        CurrentDay.setResetDay(true);
        CurrentDay.resetCurrentDay();
    }

    /**
     * Inserts one 250 ml drink per day, inclusive at both ends; drinkOnDaysBack(0, 6) covers today
     * and the six days before, seven days in all.
     */
    private void drinkOnDaysBack(int from, int to) {
        for (int d = from; d <= to; d++) {
            new RegistrySqlite(app).insert(250f, -d);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(ListView list, int position) {
        // Passing no convertView builds a fresh row each time, so it reflects the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Reads the resource id that the icon's drawable shadow records as its source.
        return shadowOf(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsDaysLeftOrCompletedSharesCompletedAndGoesBackHome() {
        drinkOnDaysBack(0, 6);
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("showMessage", false))
                .setup().get();
        // today's second glass counts 7 days with drinks
        home.findViewById(R.id.water_add).performClick();
        idle();
        home.findViewById(R.id.menu_reward).performClick();
        idle();
        // Home starts Rewards as a new activity, so the intent is taken from the shadow and the
        // activity is built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Rewards.class.getName(), next.getComponent().getClassName());
        Rewards rewards = Robolectric.buildActivity(Rewards.class, next).setup().get();
        idle();

        ListView list = (ListView) rewards.findViewById(android.R.id.list);
        // There is one row per reward. Row 0's description is empty, while row 1, the week, is
        // completed.
        assertEquals(6, list.getAdapter().getCount());
        String completed = app.getString(R.string.rewards_completed);
        assertEquals("", text(row(list, 0), R.id.tvDescription));
        assertEquals("One week", text(row(list, 1), R.id.tvTitle));
        assertEquals(completed, text(row(list, 1), R.id.tvDescription));
        // The days-left number carries a trailing space.
        assertEquals("8 ", text(row(list, 2), R.id.tvNumber));
        assertEquals(app.getString(R.string.days_left), text(row(list, 2), R.id.tvDescription));
        // A completed row shows its reward image; a row still ahead shows the lock.
        assertEquals(R.drawable.reward_1, icon(row(list, 1)));
        assertEquals(R.drawable.reward_lock, icon(row(list, 2)));

        // a reward still ahead is not shared; a completed one shares its image
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(null, shadowOf(rewards).getNextStartedActivity());
        list.performItemClick(row(list, 1), 1, 1);
        Intent chooser = shadowOf(rewards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals("I earned a reward for drinking water: One week", share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI points at an image file that must exist and be non-empty.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // Back explicitly starts Home and finishes Rewards.
        rewards.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rewards.isFinishing());
    }

    @Test
    public void lastRewardStaysCompletedOnceAllAreReached() {
        for (int i = 0; i < days.length; i++) {
            // Sets every counter to 0 days left, the state once every reward has been reached.
            Util.setCountDaysToReward(app, "count_reward_" + i, 0);
        }
        Rewards rewards = Robolectric.buildActivity(Rewards.class).setup().get();
        ListView list = (ListView) rewards.findViewById(android.R.id.list);
        // Row 4's description is empty, while the last row, 5, still reads completed.
        assertEquals("", text(row(list, 4), R.id.tvDescription));
        assertEquals(app.getString(R.string.rewards_completed), text(row(list, 5), R.id.tvDescription));
    }

    @Test
    public void updateRewardsAndMomentIdFollowTheDaysWithDrinks() {
        // Five days with drinks: today and the four days before.
        drinkOnDaysBack(0, 4);
        // below the minimum nothing is stored
        assertFalse(Util.updateRewards(app, days, 6));
        assertEquals(-1, Util.getCountDaysToReward(app, "count_reward_1", -1));
        // 5 days: the first reward is passed, none is reached today
        assertFalse(Util.updateRewards(app, days, 0));
        // Counters hold days still left: 0 for the passed first reward, and 2 for the week, which
        // is 7 minus the 5 days counted.
        assertEquals(0, Util.getCountDaysToReward(app, "count_reward_0", -1));
        assertEquals(2, Util.getCountDaysToReward(app, "count_reward_1", -1));
        assertEquals(85, Util.getCountDaysToReward(app, "count_reward_5", -1));
        // An empty moment id means there is no reward to announce.
        assertEquals("", Util.getMomentId(app, days, moments));
        // two more days reach the week
        drinkOnDaysBack(5, 6);
        // With seven days counted, the week's counter reaches 0 on this call, so updateRewards
        // returns true.
        assertTrue(Util.updateRewards(app, days, 0));
        assertEquals(0, Util.getCountDaysToReward(app, "count_reward_1", -1));
        assertEquals("reward_7_days", Util.getMomentId(app, days, moments));
        // several drinks on one day count once
        new RegistrySqlite(app).insert(250f, 0);
        // The extra drink lands on a day already counted. Autoboxing true yields Boolean.TRUE, so
        // assertSame acts as an equality check here.
        assertSame(Boolean.TRUE, Util.updateRewards(app, days, 0));
    }
}
