/*
 * Holds one static day offset: subCurrentDay steps it back freely, addCurrentDay steps forward
 * only while negative, and resetCurrentDay zeroes it unless resetDay is false.
 */
package com.jalvibex.remindersdrinkwater.util;

public class CurrentDay {
	
	private static int currentDay = 0;
	
	private static boolean resetDay = true;
	
	public static void addCurrentDay(){
		if(currentDay<0)
			currentDay++;
	}
	
	public static void subCurrentDay(){
		currentDay--;
	}
	
	public static int getCurrentDay(){
		return currentDay;
	}	
	
	public static void resetCurrentDay(){
		if(resetDay)
			currentDay = 0;
	}
	
	public static void setResetDay(boolean reset){
		resetDay = reset;
	}
}
