package com.jalvibex.remindersdrinkwater.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A time of day picked in a 24-hour TimePicker and stored as "HH:mm", the form
 * Util.getDateFromString reads. The default ("10:00", "20:00") comes from the XML defaultValue.
 */
public class TimePreference extends DialogPreference {

	private String time = "00:00";
	private TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);
		return picker;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		String[] parts = time.split(":");
		picker.setCurrentHour(Integer.parseInt(parts[0]));
		picker.setCurrentMinute(Integer.parseInt(parts[1]));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			String value = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
			// Persisting notifies SettingsFragment, which reschedules the alarm and the summaries.
			if (callChangeListener(value)) {
				time = value;
				persistString(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			time = getPersistedString(time);
		} else {
			time = (String) defaultValue;
			persistString(time);
		}
	}
}
