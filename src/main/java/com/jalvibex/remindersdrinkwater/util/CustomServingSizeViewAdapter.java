/*
 * Binds CustomSizeItem entries to rows inflated from custom_serving_size_item, showing each
 * numeric value next to a localized unit label.
 */
package com.jalvibex.remindersdrinkwater.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.R;

import java.util.List;

public class CustomServingSizeViewAdapter extends ArrayAdapter<CustomSizeItem>{

	public CustomServingSizeViewAdapter(Context context, int textViewResourceId,
			List<CustomSizeItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View curView = convertView;
        // A recycled row is reused as it is; only a null convertView inflates a fresh layout, and
        // that layout is inflated without a parent.
        if (curView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            curView = vi.inflate(R.layout.custom_serving_size_item, null);
        }
		
		CustomSizeItem cs = getItem(position);
		TextView value = (TextView) curView.findViewById(R.id.value_serving_size);		
		TextView unit = (TextView) curView.findViewById(R.id.unit_serving_size);
									
		value.setText(cs.value.toString());
		String wunit;
		// Only the exact string "ml" gets the millilitre label; any other unit text, including
		// "ML", is shown as oz.
		if(cs.unit.equals("ml"))
			wunit = curView.getResources().getString(R.string.ml);
		else
			wunit = curView.getResources().getString(R.string.oz);
		unit.setText(wunit);			
		return curView;
	}
}
