/*
 * Checks the app's Google Fit hooks: turning Fit on or off from the weight dialog, Home's
 * once-a-day sync keyed on the stored sync date, the broadcast that reopens Home, and
 * GoogleActivity's own lifecycle. Every test starts past first run and resets CurrentDay
 * afterwards. home() builds Home with showMessage false, so no start message gets in the way of
 * ShadowDialog.getLatestDialog().
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.jalvibex.remindersdrinkwater.googlefit.GoogleActivity;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Google Fit through its stand-in (it connects and reads no data): the Fit box of the
 * weight dialog, connecting through Home, Home's daily sync and GoogleActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GoogleFitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() {
        // Leaving first-run mode keeps Home from opening its first-run Fit offer and profile
        // dialog.
        Util.setFirstTime(app, false);
    }

    @After
    public void tearDown() {
        // CurrentDay is used through static calls, so its day is reset after each test to keep it
        // from carrying into the next one.
        CurrentDay.setResetDay(true);
        CurrentDay.resetCurrentDay();
    }

    private Home home() {
        Home home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("showMessage", false))
                .setup().get();
        idle();
        return home;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fitBoxOpensFitDialogSkipUnticksConnectTurnsFitOnAndLocksWeight() {
        Home home = home();
        // the goal text opens the weight dialog on the settings page
        home.findViewById(R.id.seventy).performClick();
        idle();
        Dialog weight = ShadowDialog.getLatestDialog();
        // Ticking the box opens a second dialog rather than switching Fit on directly.
        CheckBox fit = (CheckBox) weight.findViewById(R.id.googleFitActivate);
        fit.performClick();
        Dialog fitDialog = ShadowDialog.getLatestDialog();
        assertNotSame(weight, fitDialog);
        // Skip closes that dialog and undoes the tick, leaving Fit off and the weight spinner
        // editable.
        fitDialog.findViewById(R.id.googleFitSkip).performClick();
        assertFalse(fitDialog.isShowing());
        assertFalse(fit.isChecked());
        assertFalse(Util.getGoogleFitActivate(app));
        assertTrue(weight.findViewById(R.id.weight_number).isEnabled());

        fit.performClick();
        fitDialog = ShadowDialog.getLatestDialog();
        fitDialog.findViewById(R.id.googleFitActive).performClick();
        // Connecting shows a progress dialog that only closes once the queued work runs in idle();
        // afterwards Fit is on and both the weight spinner and the goal field are disabled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertFalse(fitDialog.isShowing());
        assertTrue(Util.getGoogleFitActivate(app));
        assertTrue(fit.isChecked());
        assertFalse(weight.findViewById(R.id.weight_number).isEnabled());
        assertFalse(weight.findViewById(R.id.water_intake_id).isEnabled());
    }

    @Test
    public void homeSyncsOnlyWhenFitIsOnAndADayHasPassed() {
        // 86400000 ms is one day and 60000 ms one minute, so the last sync sits just over a day
        // back and the time rule alone would allow a sync.
        long dayAgo = System.currentTimeMillis() - 86400000L - 60000L;
        Util.setGoogleFitSyncDate(app, dayAgo);
        // Fit is still off, so starting Home leaves the sync date alone.
        home();
        assertEquals(dayAgo, (long) Util.getGoogleFitSyncDate(app));

        Util.setGoogleFitActivate(app, true);
        Util.setWeight(app, 70f, "kg");
        home();
        // With Fit on and over a day gone, starting Home syncs and stamps a newer date.
        long synced = Util.getGoogleFitSyncDate(app);
        assertTrue(synced > dayAgo);
        // no Fit data: the weight and the flag stay
        assertEquals(70f, Util.getWeight(app), 0f);
        assertTrue(Util.getGoogleFitActivate(app));

        // A second start right after is within a day of the new stamp, so the date stays as it
        // was.
        home();
        assertEquals(synced, (long) Util.getGoogleFitSyncDate(app));

        // the Google Fit broadcast opens Home, whose start runs the sync
        app.sendBroadcast(new Intent(app, GoogleFitReceiver.class));
        idle();
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleActivityConnectsAndReadsWithoutError() {
        // setup() runs the activity up to resumed; no error dialog may appear, and the saved state
        // must report no pending authorisation.
        ActivityController<GoogleActivity> controller = Robolectric.buildActivity(GoogleActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertFalse(state.getBoolean("auth_state_pending", true));
        controller.pause().stop().destroy();
    }
}
