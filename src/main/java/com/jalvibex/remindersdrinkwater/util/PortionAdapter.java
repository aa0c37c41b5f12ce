/*
 * Supplies rows for a list of serving sizes and formats each amount in the user's chosen language
 * and theme text color. Each getView call reapplies the stored "language" preference before
 * reading any strings. It then turns millilitre amounts above 900 into litres and shows ounces
 * with one decimal. For Hebrew locales the value and unit texts are swapped between the two views.
 */
package com.jalvibex.remindersdrinkwater.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.Util;

import java.util.List;

public class PortionAdapter extends BaseAdapter {
	
	private Context mContext;
	List<CustomSizeItem> mItems;
	
	public PortionAdapter(Context c, List<CustomSizeItem> items){
		mContext = c;
		mItems = items;
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CustomSizeItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids never tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View curView = convertView;
        if (curView == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            curView = vi.inflate(R.layout.custom_serving_size_item, null);
        }		
		
		CustomSizeItem cs = getItem(position);
		TextView value = (TextView) curView.findViewById(R.id.value_serving_size);
		TextView vunit = (TextView) curView.findViewById(R.id.unit_serving_size);
		String val;
		String unit;
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
		// The language is applied before the string resources below are read, and it falls back to
		// "en_EN" when none is stored.
		Util.updateLanguage(mContext, p.getString("language", "en_EN"));		
		
		value.setTextColor(Util.getTextColor(mContext));
		vunit.setTextColor(Util.getTextColor(mContext));
									
		if(cs.unit.compareTo("ml")==0){
			// For example, 1500 ml has intValue 1500 > 900, so it shows as 1.50 with the litre
			// label, while exactly 900 stays as 900 ml.
			if(cs.value.intValue()>900){
				double dval = cs.value.doubleValue()/1000;
				val = String.format(Util.getCurrentLocale(mContext), "%.2f", dval);
				unit = mContext.getResources().getString(R.string.l);			
			}else {	
				val = cs.value.toString();
				unit = mContext.getResources().getString(R.string.ml);
			}						
		}
		else{
			val = String.format(Util.getCurrentLocale(mContext), "%.1f", cs.value);
			unit = mContext.getResources().getString(R.string.oz);
		}
		
		value.setText(val);
		vunit.setText(unit);
		if(Util.getCurrentLocale(mContext).getLanguage().equals("iw")){
			value.setText(unit);
			vunit.setText(val);   
		}		
		return curView;
	}	
}
