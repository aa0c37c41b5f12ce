/*
 * A list preference that recolours its title and summary every time it is bound. It uses
 * Util.getTextColor while the preference is enabled and the light_gray colour resource while it is
 * disabled.
 */
package com.jalvibex.remindersdrinkwater.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.Util;

public class ListPreferenceEx extends ListPreference {

	public ListPreferenceEx(Context context) {
		super(context);
	}

	public ListPreferenceEx(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Set only by onBindView and refreshed on each bind; null until the preference's view is first
	 * bound.
	 */
	public TextView summary;
	public TextView title;

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Log.d("ListPreferenceEx", "bindview");
		ViewGroup container = (ViewGroup) view;
		// The views are found by the standard android.R.id title and summary ids. If the layout
		// has no such view, findViewById returns null and setTextColor below throws.
		summary = (TextView) container.findViewById(android.R.id.summary);
		title = (TextView) container.findViewById(android.R.id.title);
		if (isEnabled()) {
			summary.setTextColor(Util.getTextColor(getContext()));
			title.setTextColor(Util.getTextColor(getContext()));
		} else {
			summary.setTextColor(getContext().getResources().getColor(
					R.color.light_gray));
			title.setTextColor(getContext().getResources().getColor(
					R.color.light_gray));
		}

	}
}
