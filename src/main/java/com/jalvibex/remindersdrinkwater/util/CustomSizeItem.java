/*
 * Immutable pairing of a serving amount with its unit string, such as "ml".
 */
package com.jalvibex.remindersdrinkwater.util;

public class CustomSizeItem {
	
	public final Number value;
	public final String unit;

	public CustomSizeItem(Number value, String unit){
		this.value = value;
		this.unit = unit;		
	}	
}
