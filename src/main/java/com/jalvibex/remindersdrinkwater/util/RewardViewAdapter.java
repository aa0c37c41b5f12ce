/*
 * Fills reward rows from RewardItem data and caches each row's child views in a ViewHolder stored
 * as the view's tag. Any entry with a non-empty number shows the shared lock icon in place of its
 * own. Entries whose number is above zero get a dark gray title. Their number and description also
 * turn gray when the previous entry's number is non-empty too.
 */
package com.jalvibex.remindersdrinkwater.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.R;
import com.jalvibex.remindersdrinkwater.Util;

import java.util.List;

public class RewardViewAdapter extends ArrayAdapter<RewardItem> {
	
	private Drawable iconLock;
	
	public RewardViewAdapter(Context context, List<RewardItem> items, Drawable iconLock) {
      super(context, R.layout.fragment_rewards, items);      
      this.iconLock = iconLock;
	}	
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; // view lookup cache stored in tag
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_rewards, parent, false);
		    viewHolder = new ViewHolder();
		    viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		    viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		    viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
		    viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
		    convertView.setTag(viewHolder);
		}else {
		   viewHolder = (ViewHolder) convertView.getTag();
		}
		// Populate the data into the template view using the data object
		RewardItem item = getItem(position);				
		
		// Title, number and description colours are set again on every call, because a recycled
		// view keeps the gray from its earlier row.
		viewHolder.tvTitle.setTextColor(Util.getTextColor(getContext()));
		viewHolder.tvNumber.setTextColor(getContext().getResources().getColor(R.color.white));
		viewHolder.tvDescription.setTextColor(Util.getTextColor(getContext()));
		
		// The isEmpty check runs first, so parseInt never gets an empty string; non-numeric text
		// would still throw NumberFormatException.
		if(!item.number.isEmpty() && Integer.parseInt(item.number)>0){					
			// For example, with numbers "", "3", "5": row 1 keeps a white number and a themed
			// description because row 0's number is empty, while row 2 grays both; both titles
			// turn gray.
			if(position>0){
				RewardItem lastItem = getItem(position-1);
				if(!lastItem.number.isEmpty()){
					viewHolder.tvDescription.setTextColor(Color.DKGRAY);
					viewHolder.tvNumber.setTextColor(Color.DKGRAY);
				}
			}	
			viewHolder.tvTitle.setTextColor(Color.DKGRAY);
		}
		viewHolder.tvNumber.setTypeface(null, Typeface.BOLD);
		
		viewHolder.tvTitle.setText(item.title);				
		// A trailing space is always added, so an empty number still renders as a single space.
		viewHolder.tvNumber.setText(item.number + " ");
		viewHolder.tvDescription.setText(item.description);		
		if(item.number.isEmpty())
			viewHolder.ivIcon.setImageDrawable(item.icon);
		else
			viewHolder.ivIcon.setImageDrawable(iconLock);
		// Return the completed view to render on screen
	return convertView;
	}
	// View lookup cache
	private static class ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvNumber;
			TextView tvDescription;
		}
}
