package com.jalvibex.remindersdrinkwater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily goal rules: Util.calculateWater, the unit conversions it feeds, the goal text fallback. */
@RunWith(RobolectricTestRunner.class)
public class UtilWaterTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void calculateWaterScalesByGenderClampsThenMultiplies() {
        // 165 lb, activity 1: (165 * 0.5167 + 19) times 0.75 for a man, 0.62 for a woman (oz).
        assertEquals(78.197, Util.calculateWater(165d, 1, true, false, false, false), 0.001);
        assertEquals(64.643, Util.calculateWater(165d, 1, false, false, false, false), 0.001);
        // Clamped to 50.7215..121.7305 oz before the 5 % steps for pregnancy, breastfeeding, hot day.
        assertEquals(50.7215, Util.calculateWater(40d, 0, false, false, false, false), 1e-9);
        assertEquals(121.7305, Util.calculateWater(400d, 3, true, false, false, false), 1e-9);
        assertEquals(50.7215 * 1.05, Util.calculateWater(40d, 0, false, true, false, false), 1e-9);
        assertEquals(121.7305 * 1.05 * 1.05 * 1.05, Util.calculateWater(400d, 3, false, true, true, true), 1e-9);
    }

    @Test
    public void storedGoalConvertsWeightAndWaterUnits() {
        assertEquals(165.347, Util.kilogramToPound(75d), 0.001);
        assertEquals(75, Util.poundToKilogram(Util.kilogramToPound(75d)), 1e-9);
        assertEquals(236.588, Util.ounceToMilliliter(8d), 0.001);
        assertEquals(8, Util.milliliterToOunce(Util.ounceToMilliliter(8d)), 1e-9);

        // kg is converted to lb for calculateWater, and its ounces to ml for the goal.
        Util.setWeight(app, 80f, "kg");
        assertEquals(80f, Util.getWeight(app), 0);
        assertEquals(2442, prefs.getInt("water_intake", 0));
        // lb stores the weight as rounded pounds and uses them as they are.
        Util.setWeight(app, 80f, "lb");
        assertEquals(176f, Util.getWeight(app), 0);
        assertEquals(2438, prefs.getInt("water_intake", 0));
        // An oz goal is stored in whole ounces.
        Util.setWaterType(app, "oz");
        Util.setActivity(app, 1);
        assertEquals(82, prefs.getInt("water_intake", 0));
    }

    @Test
    public void weightDialogGoalFollowsUnitsAndTextGoalFallsBackTo2750() {
        prefs.edit().putString("language", "en_EN").commit();
        Util.setFirstTime(app, false);
        Util.setShowWeight(app, true);
        Intent intent = new Intent(app, Home.class).putExtra("current", 2).putExtra("showMessage", false);
        Robolectric.buildActivity(Home.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog weight = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView goal = weight.findViewById(R.id.water_intake_id);

        // 65 kg is 143 lb; activity 1, man: 69.7 oz.
        ((Spinner) weight.findViewById(R.id.weight_type_spinner)).setSelection(1);
        ((Spinner) weight.findViewById(R.id.water_unit_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("69", goal.getText().toString());

        goal.setText("lots");
        weight.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2750, prefs.getInt("water_intake", 0));
        assertEquals("oz", Util.getWaterType(app));
        assertEquals("lb", Util.getWeightType(app));
        assertEquals(143f, Util.getWeight(app), 0);
    }
}
