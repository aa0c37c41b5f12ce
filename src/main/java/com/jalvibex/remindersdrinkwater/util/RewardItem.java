/*
 * Immutable reward row data; an empty number string means the row shows its own icon instead of
 * the lock.
 */
package com.jalvibex.remindersdrinkwater.util;

import android.graphics.drawable.Drawable;

public class RewardItem {
	
	public final Drawable icon;
	public final String title;
	public final String number;
	public final String description;
	
	public RewardItem(Drawable icon, String title, String number, String description){
		this.icon = icon;
		this.title = title;
		this.number = number;
		this.description = description;
	}
}
