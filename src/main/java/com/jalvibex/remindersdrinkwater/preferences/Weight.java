/*
 * A dialog preference for the water-goal settings: weight and its unit, activity, gender with
 * pregnancy and breastfeeding, hot day, water unit and intake, and a Google Fit toggle.
 * onBindDialogView fills the controls from Util.getDefaultValues and wires listeners, and most
 * changes call util.setWater on the dialog view. While Google Fit is on, the weight, weight unit,
 * activity and intake controls are disabled. On a positive close, Util.saveValues reads the view.
 * On the first run the close also moves the Home pager to page 0 and shows a start alert; the
 * context must be a Home.
 */
package com.jalvibex.remindersdrinkwater.preferences;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalvibex.remindersdrinkwater.Home;
import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.Util;

import java.util.ArrayList;
import java.util.List;

public class Weight extends DialogPreference {

	/**
	 * The bound dialog view, used by show, onDialogClosed and every listener; null until the
	 * dialog is first bound.
	 */
	private View view;
	private boolean returnToHome = false;

	public Weight(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void show() {
		// onClick opens the dialog, and that binds view before the checkbox lookup below. If the
		// box was unchecked, setChecked(true) fires the listener wired in onBindDialogView, which
		// opens the Google Fit dialog.
		onClick();
		if (Util.isFirstTime(getContext()) && !Util.onlyChinese()) {
			CheckBox googleFitActivate = (CheckBox) view
					.findViewById(R.id.googleFitActivate);

			googleFitActivate.setChecked(true);
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			Util util = new Util();
			util.saveValues(view);

		}
		// Stores this preference's own boolean: true when the dialog was confirmed.
		persistBoolean(positiveResult);

		// Clearing the first-time flag below makes this block run once. The ringer mode is read
		// first and passed to showAlert.
		if (Util.isFirstTime(getContext())) {
			AudioManager myAudioManager = (AudioManager) getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			int mod = myAudioManager.getRingerMode();

			String text = Util.getRandomMessage(view.getContext(), "start");
			Util.setFirstTime(getContext(), false);
			Util.setShowEffect(getContext(), true);
			// Casting getContext to Home throws ClassCastException if the preference is hosted by
			// any other activity.
			Home home = (Home) getContext();
			ViewPager v = home.getmViewPager();
			v.setCurrentItem(0, true);

			Util.showAlert(view.getContext(), text, "remember",mod );
		}
	}

	@Override
	protected void onBindDialogView(View viewPro) {
		view = viewPro;
		final Spinner weight_number = (Spinner) view
				.findViewById(R.id.weight_number);

		final Util util = new Util();
		final Home home = (Home) getContext();
		final CheckBox googleFitActivate = (CheckBox) view
				.findViewById(R.id.googleFitActivate);

		Boolean googleFitActivated = Util.getGoogleFitActivate(view
				.getContext());
		googleFitActivate.setChecked(googleFitActivated);

		final Spinner weight_type = (Spinner) view
				.findViewById(R.id.weight_type_spinner);
		final Spinner activity = (Spinner) view
				.findViewById(R.id.activity_spinner);
		final Spinner water_unit_spinner = (Spinner) view
				.findViewById(R.id.water_unit_spinner);

		// Indices used below: 0 weight, 1 weight unit ("lb" or else kg), 2 activity position, 3
		// water unit ("oz" or else the first entry), 4 intake as Integer, 5 a Boolean that picks
		// gender position 0 and hides the pregnancy and breastfeeding boxes, 6 pregnancy, 7
		// breastfeeding, 8 hot day.
		final Object[] values = util.getDefaultValues(view.getContext());
		int spinnerPosition = 0;

		if (values[1].equals("lb"))
			spinnerPosition = 1;
		// Selections are set before the listeners are attached further down.
		weight_type.setSelection(spinnerPosition, true);

		// weight range: 20-250 for kg, 40-400 for lb
		List<String> spinnerArray = new ArrayList<String>();
		// The kg list has 231 entries (20 to 250) and the lb list has 361 (40 to 400). The unit
		// listener later uses this count to tell which unit the current list holds.
		int start = 20;
		int finish = 250;
		if (values[1].equals("lb")) {
			start = 40;
			finish = 400;
		}
		for (int i = start; i <= finish; i++) {
			// Entries are formatted with the current locale, so every getPosition lookup must
			// format its number the same way.
			spinnerArray.add(String.format(
					Util.getCurrentLocale(view.getContext()), "%d", i));
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				view.getContext(), android.R.layout.simple_spinner_item,
				spinnerArray);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weight_number.setAdapter(adapter);

		// The weight is truncated before the lookup, so 70.8 selects the entry "70".
		Double weight_val = Double.valueOf("" + values[0]);
		int weight_position = adapter.getPosition(String.format(
				Util.getCurrentLocale(view.getContext()), "%d",
				weight_val.intValue()));
		weight_number.setSelection(weight_position, true);
		// values[2] is used directly as the activity spinner position.
		activity.setSelection(((Integer) values[2]).intValue(), true);

		final CheckBox checkPregnancy = (CheckBox) view
				.findViewById(R.id.activity_pregnancy);
		// When values[5] is true, gender position 0 is selected and both boxes are hidden;
		// otherwise they are shown.
		if (!((Boolean) values[5]))
			checkPregnancy.setVisibility(View.VISIBLE);
		else
			checkPregnancy.setVisibility(View.GONE);
		checkPregnancy.setChecked(((Boolean) values[6]));
		checkPregnancy
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						util.setWater(Weight.this.view);

					}
				});

		final CheckBox checkBreastfeeding = (CheckBox) view
				.findViewById(R.id.activity_breastfeeding);
		if (!((Boolean) values[5]))
			checkBreastfeeding.setVisibility(View.VISIBLE);
		else
			checkBreastfeeding.setVisibility(View.GONE);

		checkBreastfeeding.setChecked(((Boolean) values[7]));
		checkBreastfeeding
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						util.setWater(Weight.this.view);

					}
				});

		Spinner gender = (Spinner) view.findViewById(R.id.gender_spinner);
		if (((Boolean) values[5]))
			gender.setSelection(0, true);
		else {
			gender.setSelection(1, true);
		}
		gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				if (position == 1) {
					checkPregnancy.setVisibility(View.VISIBLE);
					checkBreastfeeding.setVisibility(View.VISIBLE);

				} else {
					checkPregnancy.setVisibility(View.GONE);
					checkBreastfeeding.setVisibility(View.GONE);
				}
				// Any gender change unchecks both boxes and enables them only for position 1.
				// Water is then recomputed for the new state.
				checkPregnancy.setEnabled(position == 1);
				checkPregnancy.setChecked(false);
				checkBreastfeeding.setEnabled(position == 1);
				checkBreastfeeding.setChecked(false);
				util.setWater(Weight.this.view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		final CheckBox climate = (CheckBox) view.findViewById(R.id.hot_day);

		climate.setChecked(((Boolean) values[8]));
		climate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				util.setWater(Weight.this.view);

			}
		});

		int water_position = 0;

		// An "oz" unit selects position 1; any other value selects position 0.
		if (values[3].equals("oz"))
			water_position = 1;

		water_unit_spinner.setSelection(water_position, true);

		// water intake
		final EditText water_intake = (EditText) view
				.findViewById(R.id.water_intake_id);
		water_intake.setText(Integer.toString((Integer) values[4]));

		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(view.getContext());
		// The "app_sound" preference switches click sounds on or off for the four spinners below.
		Boolean app_sound = p.getBoolean("app_sound", true);

		water_unit_spinner.setSoundEffectsEnabled(app_sound);
		water_unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {
				util.setWater(Weight.this.view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		weight_type.setSoundEffectsEnabled(app_sound);
		weight_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {

				// Read the selected text before the adapter is replaced.
				String weight_number_d = weight_number.getSelectedItem()
						.toString();

				// rebuild the weight list for the selected unit, keeping the selected number
				List<String> spinnerArray = new ArrayList<String>();
				// Position 1 of the unit spinner is lb, with range 40 to 400; position 0 is kg,
				// with range 20 to 250.
				int start = 20;
				int finish = 250;

				if (position == 1) {
					start = 40;
					finish = 400;
				}
				for (int i = start; i <= finish; i++) {
					spinnerArray.add(String.format(
							Util.getCurrentLocale(Weight.this.view.getContext()), "%d", i));
				}
				// A number from the other unit's list is converted, and kept inside this list.
				if (weight_number.getAdapter().getCount() != spinnerArray.size()) {
					// Only a real unit change makes the counts differ. The old position plus the
					// old list's start gives the old number, which is converted, rounded and
					// clamped into the new range. Example: kg index 50 is 70; if kilogramToPound
					// gives 154.3, rounding gives 154, which is index 114, "154". Values below the
					// range map to the first entry and values above it to the last.
					Double number = Double.valueOf(weight_number.getSelectedItemPosition() + (position == 1 ? 20 : 40));
					number = position == 1 ? Util.kilogramToPound(number) : Util.poundToKilogram(number);
					weight_number_d = spinnerArray.get((int) Math.max(0, Math.min(finish - start, Math.round(number) - start)));
				}
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						Weight.this.view.getContext(),
						android.R.layout.simple_spinner_item, spinnerArray);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				weight_number.setAdapter(adapter);

				// Finds the kept or converted text in the new list with the same locale
				// formatting.
				int weight_number_position = adapter.getPosition(weight_number_d);

				weight_number.setSelection(weight_number_position, true);

				// While Google Fit is active, weight and unit changes leave the water amount
				// alone.
				Boolean isActivated = Util.getGoogleFitActivate(home);
				if (!isActivated) {
					util.setWater(Weight.this.view);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		activity.setSoundEffectsEnabled(app_sound);
		activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {

				Boolean isActivated = Util.getGoogleFitActivate(home);
				if (!isActivated) {
					util.setWater(Weight.this.view);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		weight_number.setSoundEffectsEnabled(app_sound);
		// Captures this for the anonymous listener; weight.view is the same field as
		// Weight.this.view.
		final Weight weight = this;
		weight_number.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
					int position, long id) {

				Boolean isActivated = Util.getGoogleFitActivate(home);
				if (!isActivated) {
					util.setWater(weight.view);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// google fit active
		activity.setEnabled(!googleFitActivated);
		weight_number.setEnabled(!googleFitActivated);
		weight_type.setEnabled(!googleFitActivated);
		water_intake.setEnabled(!googleFitActivated);

		// With Google Fit already on, water is computed once from the freshly bound view.
		if (Util.getGoogleFitActivate(home)) {
			util.setWater(viewPro);
		}
		googleFitActivate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						weight_number.setEnabled(!isChecked);
						activity.setEnabled(!isChecked);
						weight_type.setEnabled(!isChecked);
						water_intake.setEnabled(!isChecked);
						// Unchecking turns Google Fit off at once. Checking stores nothing until
						// the dialog resolves: Skip stores false and unchecks the box, which
						// re-enters this listener with false and re-enables the controls; Active
						// starts the connection.
						if (!isChecked) {
							Util.setGoogleFitActivate(home, false);

						} else {

							final Dialog dialogGoogleFit = Util
									.googleFitDialog(home);
							Button skip = (Button) dialogGoogleFit
									.findViewById(R.id.googleFitSkip);
							skip.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Util.setGoogleFitActivate(home, false);
									dialogGoogleFit.dismiss();
									googleFitActivate.setChecked(false);

								}
							});
							Button active = (Button) dialogGoogleFit
									.findViewById(R.id.googleFitActive);
							active.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The returned progress dialog is dismissed when the
									// connection attempt ends. The stored Google Fit flag then
									// tells whether it succeeded.
									ProgressDialog p = home.googleFitConnect();
									p.setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(
												DialogInterface dialogInterface) {
											dialogGoogleFit.dismiss();
											// once connected, take the weight from Google Fit
											if (Util.getGoogleFitActivate(home)) {
												// The Google Fit weight is truncated and looked up
												// in the list currently held by weight_number, using
												// the same locale formatting as the entries.
												Integer weight = Util
														.getWeight(home)
														.intValue();
												int weight_position = ((ArrayAdapter<String>) weight_number.getAdapter())
														.getPosition(String
																.format(Util
																		.getCurrentLocale(viewPro
																				.getContext()),
																		"%d",
																		weight));
												weight_number.setSelection(
														weight_position, true);
												weight_number.setEnabled(false);
												weight_type.setEnabled(false);
												activity.setEnabled(false);
												water_intake.setEnabled(false);

												util.setWater(viewPro);
											} else {
												// On failure the box is unchecked, which re-runs the
												// checkbox listener with false, and the controls are
												// enabled again.
												googleFitActivate
														.setChecked(false);
												weight_number.setEnabled(true);
												activity.setEnabled(true);
												weight_type.setEnabled(true);
												water_intake.setEnabled(true);
											}

										}

									});
								}
							});

						}
					}
				});

		// tapping the Google logo toggles the checkbox
		final ImageView googleFitActivateLogo = (ImageView) view
				.findViewById(R.id.googleIcon);
		googleFitActivateLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going through setChecked fires the same listener as a direct touch on the box.
				googleFitActivate.setChecked(!googleFitActivate.isChecked());

			}

		});
		// hide Google Fit when Util.onlyChinese() is set
		if (Util.onlyChinese()) {
			googleFitActivate.setVisibility(View.GONE);
			googleFitActivateLogo.setVisibility(View.GONE);
		}
		// The superclass bind runs last, after every control has been filled and wired.
		super.onBindDialogView(view);
	}

	public boolean isReturnToHome() {
		return returnToHome;
	}

	public void setReturnToHome(boolean returnToHome) {
		this.returnToHome = returnToHome;
	}

}
