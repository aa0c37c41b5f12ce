/*
 * Helpers for a water-drinking reminder app, most of them reading or writing one key in the
 * default SharedPreferences, so those keys are the state the methods share. Profile keys such as
 * weight_number, weight_type, activity and water_unit feed updateWaterIntake, which turns them
 * into water_intake through calculateWater and the unit conversions. Other methods count reward
 * days through RegistrySqlite, build day, week and month ranges for history views, and build
 * dialogs. Setters use commit(), so a value is stored before the next call reads it. Methods that
 * load localized text call updateLanguage first, so resources resolve in the stored language.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Has no fields, so its instance methods keep no state and a fresh Util can be made wherever one
 * is needed, as getCurrentDrink does.
 */
public class Util {

	/**
	 * Returns {yesterday, today} as yyyy-MM-dd strings for the day shifted by currentDay, with the
	 * day boundary at the stored sleep_time rather than at midnight. With currentDay 0 and
	 * sleep_time 23:00, at 10:00 the sleep time is still ahead, so the result is {day before,
	 * today}; at 23:30 it has passed, so the result is {today, tomorrow}.
	 */
	public String[] getDrinkRanges(Context context, int currentDay) {
		Calendar calendarInit = Calendar.getInstance(Locale.US);
		calendarInit.add(Calendar.DAY_OF_YEAR, currentDay);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		// With the "00:00" default, sleep time for currentDay 0 is the start of today and is
		// always behind the clock, so the pair becomes {today, tomorrow}.
		String start = p.getString("sleep_time", "00:00");

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		SimpleDateFormat today_format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String currentDate = today_format.format(calendarInit.getTime());
		Date current_time = new Date();
		// If parsing fails, sleep_time stays equal to current_time, the comparison below is false,
		// and the range is built around the real current day, ignoring currentDay.
		Date sleep_time = current_time;
		try {
            sleep_time = dateFormat.parse(currentDate + " " + start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(sleep_time);
		Date today, yesterday;
        //Sleep time
        if(current_time.getTime() > sleep_time.getTime()){
            yesterday = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            today = calendar.getTime();
        }
        else{
            today = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            yesterday = calendar.getTime();
        }
		// Index 0 is the earlier day and index 1 the later one; getCurrentDrink relies on this
		// order.
		String[] dates = {today_format.format(yesterday),  today_format.format(today) };
		
		return dates;
	}
	
	/**
	 * One US fluid ounce is about 29.5735 ml, so 8 oz gives about 236.6 ml.
	 */
	public static Double ounceToMilliliter(Double ounce) {
		return ounce * 29.57352956411187;
	}
	
	/**
	 * Inverse of ounceToMilliliter: 500 ml gives about 16.9 oz.
	 */
	public static Double milliliterToOunce(Double milliliter) {
		Double ounce = milliliter / 29.57352956411187;
		return ounce;
	}
	
	/**
	 * "no" marks a language that was never stored; any stored code, even an empty one, counts as
	 * ready.
	 */
	public static boolean isLanguageReady(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return ! p.getString("language", "no").equals("no");
	}
	
	/**
	 * An empty code is ignored. Otherwise the code is stored before the resource configuration is
	 * switched, so later calls that pass the stored language get the same locale.
	 */
	public static void updateLanguage(Context context, String idioma) { 
		 if (!"".equals(idioma)) { 
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor pEditor = p.edit();
	        pEditor.putString("language", idioma);
			pEditor.commit();
		    Configuration config = new Configuration();
		    // getLocale also replaces the JVM default locale as a side effect.
		    config.locale = getLocale(idioma); 
		 
		    // Passing null display metrics keeps the current metrics and changes only the
		    // configuration.
		    context.getResources().updateConfiguration(config, null); 
		 } 
    } 
	
	/**
	 * new Locale(String) takes the whole string as the language, so a code such as zh_TW is not
	 * split into language and country; that one code is mapped to Locale.TRADITIONAL_CHINESE by
	 * hand.
	 */
	private static Locale getLocale(String idioma) {
		Locale locale = new Locale(idioma);
		
		//Set defaultLocale by traditional chinese
		if(idioma.equals("zh_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		}
		
		// Changing the default locale affects every formatter built later without an explicit
		// locale, such as the yyyyMMdd and dd formats in this class.
		Locale.setDefault(locale);
		
		return locale;
	}
	
	/**
	 * Builds the locale from the stored code without touching the default locale; used for number
	 * formatting in setWater.
	 */
	public static Locale getCurrentLocale(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return new Locale(p.getString("language", "en_EN"));
	}
		
	public static void setBackgroundColor(Context context, int color) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("backgroundColor", color);
		
		pEditor.commit();
	}
	
	/**
	 * When nothing is stored, the colour comes from the blue_background resource.
	 */
	public static int getBackgroundColor(Context context) {
		int background = context.getResources().getColor(R.color.blue_background);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getInt("backgroundColor", background);
	}
	
	public static void setTextColor(Context context, int color) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("textColor", color);
		
		pEditor.commit();
	}
	
	public static int getTextColor(Context context) {
		int textColor = context.getResources().getColor(R.color.white);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getInt("textColor", textColor);
	}	
	
	/**
	 * Also true when no textColor is stored, because the fallback is the same white resource it is
	 * compared with.
	 */
	public static boolean isDefaultTextColor(Context context) {
		int defaultColor = context.getResources().getColor(R.color.white);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getInt("textColor", defaultColor) == context.getResources().getColor(R.color.white);
	}	
	
	/**
	 * interval is stored as a string of milliseconds, 3600000 being one hour; a non-numeric value
	 * makes Integer.parseInt throw. The next notification time is recorded before AlarmReceiver
	 * schedules the alarm from today's start_time.
	 */
	public static void setAlarm(SharedPreferences sharedPreferences, Context context) {
		String start = sharedPreferences.getString("start_time", "10:00");
		String interval = sharedPreferences.getString("interval", "3600000");
		
		setNextNotificationByInterval(context, Integer.parseInt(interval));

		AlarmReceiver alarm = new AlarmReceiver();
    	Date date = getDateFromString(start);
		alarm.setAlarm(context, date, Integer.parseInt(interval));
	}

	
	/**
	 * Stores the next notification as minutes since midnight plus the date as one packed int. At
	 * 22:30 with an hour interval, now_time is 1350 + 60 = 1410; at 23:30 it is 1470, since no
	 * wrap past 1440 is done here.
	 */
	public static void setNextNotificationByInterval(Context context, int interval) {
		Date now = new Date();
		Calendar calendarNow = Calendar.getInstance(Locale.US);
		calendarNow.setTime(now);
		int now_hour = calendarNow.get(Calendar.HOUR_OF_DAY);
		int now_minute = calendarNow.get(Calendar.MINUTE);
		int now_year = calendarNow.get(Calendar.YEAR);
		int now_month = calendarNow.get(Calendar.MONTH);
		int now_day = calendarNow.get(Calendar.DAY_OF_MONTH);
		//Add notification time (interval in milliseconds to minutes)
		int now_time = (now_hour * 60) + now_minute + (interval / 60000);
		// Calendar.MONTH is zero-based, so the 15th of the third month packs as year * 10000 +
		// 215.
		int now_date = (now_year * 10000) + (now_month * 100) + now_day;
	
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
    	pEditor.putInt("next_notification", now_time);
    	pEditor.putInt("date_next_notification", now_date);
		pEditor.commit();

	}
	
	/**
	 * Rewrites only the minute value; date_next_notification keeps whatever was stored before.
	 */
	public static void setNextNotification(Context context, int now_time) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		pEditor.putInt("next_notification", now_time);
		pEditor.commit();
		
	}
	
	/**
	 * Expects an HH:mm time and puts it on today's date; when parsing fails the current moment is
	 * returned instead.
	 */
	public static Date getDateFromString(String dateString) {
	     SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
	     SimpleDateFormat today = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	     String currentDate = today.format(new Date());
	     Date date = new Date();
	     try
	     {
	         date = sdf.parse(currentDate + " " + dateString);
	     }
	     catch(ParseException e)
	     {
	         e.printStackTrace();
	     }
	     
	     return date;
	 }
	
	
	/**
	 * One kilogram is 2.20462262 pounds, so 70 kg gives about 154.32 lb.
	 */
	public static Double kilogramToPound(Double kilogram) {
		return kilogram * 2.20462262;
	}
	
	public static Double poundToKilogram(Double pound) {
		return pound / 2.20462262;
	}
	
	/**
	 * Takes weight in pounds and returns ounces; callers convert kilograms first and milliliters
	 * afterwards. For 150 lb, activity 1, male: 150 * 0.5167 = 77.51, plus 19 gives 96.51, times
	 * 0.75 gives about 72.38 oz, about 2140 ml.
	 */
	public static Double calculateWater(Double weight, Integer activity, boolean is_male, boolean pregnancy, boolean breastfeeding, boolean climate) {
		Double water = weight * .51674641148325;
		water += activity * 19;
		if(is_male) {
			water *= .75;
		}
		else{
			water *= .62;
		}
		//Limit min and max
		if(water > 121.7305){
			water = 121.7305;
		}
		else if(water < 50.7215){
			water = 50.7215;
		}
		//Pregnancy
		if(pregnancy) {
			water = water * 1.05;
		}
		//Breastfeeding
		if(breastfeeding){
			water = water * 1.05;
		}
		//Hot day
		if(climate){
			water = water * 1.05;
		}

		return water;
	}
	
	/**
	 * Rounded to one decimal first, so 236.58 is stored as 236.6.
	 */
	public static void setServingSize(Context context, Float size) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putFloat("serving_size", round(Double.valueOf(size), 1).floatValue());
		
		pEditor.commit();
	}
	
	/**
	 * Going through Double.toString makes BigDecimal use the shortest decimal form of the double
	 * rather than its exact binary value, so HALF_UP on 2.45 gives 2.5. A null argument throws on
	 * unboxing.
	 */
	public static Double round(Double d, int decimalPlace) {
	    return new BigDecimal(Double.toString(d)).setScale(decimalPlace, RoundingMode.HALF_UP).doubleValue();
	}
	
	public static void setServingSizePosition(Context context, int position) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("serving_size_position", position);
		
		pEditor.commit();
	}
	
	public static void setBottle(Context context, int bottle) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("bottle_type", bottle);
		
		pEditor.commit();
	}
	
	/**
	 * Position 2 is used when no bottle was chosen.
	 */
	public static Integer getBottlePosition(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Integer bottle = p.getInt("bottle_type", 2);
		
		return bottle;
	}
	
	/**
	 * Maps the stored position to a bottle name; positions 6 and 7 map to bottle_8 and bottle_7 in
	 * that order, and any other unknown position falls back to bottle_1.
	 */
	public static String getBottle(Context context) {
		Integer bottle = getBottlePosition(context);
		String bottle_name;
		
		switch (bottle) {
			case 0: {
				bottle_name = "bottle_1";
			} break;
			case 1: {
				bottle_name = "bottle_2";
			} break;
			case 2: {
				bottle_name = "bottle_3";
			} break;
			case 3: {
				bottle_name = "bottle_4";
			} break;
			case 4: {
				bottle_name = "bottle_5";
			} break;
			case 5: {
				bottle_name = "bottle_6";
			} break;
			case 6: {
				bottle_name = "bottle_8";
			} break;
			case 7: {
				bottle_name = "bottle_7";
			} break;
			default :{
				bottle_name = "bottle_1";
			} break;
		}
		
		return bottle_name;
	}
	
	public static int[] getServingSizes(Resources r) {
		int bases[] = r.getIntArray(R.array.serving_sizes);
		return bases;
	}
	
	/**
	 * The defaults are in milliliters for both units: 350 for ml, and for oz the ounce scale at
	 * index 25, which is 6.6 oz, about 195.2 ml.
	 */
	public static Float getServingSize(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Float serving_size = 350f;
		String water_unit = p.getString("water_unit", "ml");
		if(water_unit.equals("oz")) {
			serving_size = Float.valueOf(ounceToMilliliter(getOuncesByIndex(25)).floatValue());
		}
		
		Float f;
		// SharedPreferences.getFloat throws ClassCastException when the key holds an int, so a
		// serving size stored as an int is read back through getInt and widened.
		try {
			f = p.getFloat("serving_size", serving_size);
		} catch(Exception e) {
			f = p.getInt("serving_size", serving_size.intValue()) * 1f;
		}
		return f;
	}
	
	public static int getServingSizePosition(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		// Position 24 is the default spinner position.
		return p.getInt("serving_size_position", 24);
	}
	
	public static String[] getSounds(Resources r) {
		String bases[] = r.getStringArray(R.array.updateSound);
		return bases;
	}
	
	/**
	 * Returns true only once the counter kept under the caller's key has reached limit, and then
	 * resets it to 0 and clears the flag. With limit 3, three addCounterAdd calls are needed
	 * before this returns true.
	 */
	public static boolean canShowAd(Context context, String counter, String flag, int limit) {
		if(! showAds()) {
			return false;
		}
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Integer ad_counter = p.getInt(counter, 0);
		Boolean ad_first_time = p.getBoolean(flag, true);
		SharedPreferences.Editor pEditor = p.edit();
		
		if(!ad_first_time) {
			
		}
		if(ad_counter >= limit){
			pEditor.putBoolean(flag, false);
			pEditor.putInt(counter, 0);
			pEditor.commit();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Read, increment and write of the caller's counter key; each call adds one.
	 */
	public static void addCounterAdd(Context context, String counter) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		Integer ad_counter = p.getInt(counter, 0);
		
		pEditor.putInt(counter, ++ad_counter);
		pEditor.commit();
	}
	
	public static void setFirstTime(Context context, Boolean isFirstTime) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("isFirstTime", isFirstTime);
		pEditor.commit();
	}
	
	/**
	 * Defaults to true, so a fresh install is treated as the first run; getRandomMessage uses this
	 * to pick the single first-day message.
	 */
	public static boolean isFirstTime(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);		
		return p.getBoolean("isFirstTime", true);
	}
	
	public static void setShowEffect(Context context, Boolean showEffect) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("showEffect", showEffect);
		pEditor.commit();
	}
	
	/**
	 * Defaults to true until setShowEffect stores a value.
	 */
	public static boolean showEffect(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);		
		return p.getBoolean("showEffect", true);
	}
	
	public static void setShowOverlay(Context context, Boolean b) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("showOverlay", b);
		pEditor.commit();
	}
	
	/**
	 * Defaults to false until setShowOverlay stores a value.
	 */
	public static boolean showOverlay(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);		
		return p.getBoolean("showOverlay", false);
	}
	
	public static void setShowOverlayServingSize(Context context, Boolean b) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("showOverlayServingSize", b);
		pEditor.commit();
	}
	
	public static boolean showOverlayServingSize(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);		
		return p.getBoolean("showOverlayServingSize", false);
	}
	
	/**
	 * Defaults to false until setFirstNotificationWarning stores a value.
	 */
	public static boolean isFirstNotificationWarning(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getBoolean("isFirstNotificationWarning", false);
	}
	
	public static void setFirstNotificationWarning(Context context, Boolean isFirstNotification) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("isFirstNotificationWarning", isFirstNotification);
		pEditor.commit();
	}
	
	/**
	 * Defaults to false until setFirstNotification stores a value.
	 */
	public static boolean isFirstNotification(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getBoolean("isFirstNotification", false);
	}
	
	public static void setFirstNotification(Context context, Boolean isFirstNotification) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("isFirstNotification", isFirstNotification);
		pEditor.commit();
	}
	
	public static void setShowWeight(Context context, Boolean showWeight) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean("showWeight", showWeight);
		pEditor.commit();
	}
	
	public static boolean isShowWeight(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getBoolean("showWeight", false);
	}
	
	/**
	 * The key is chosen by the caller; updateRewards uses count_reward_ followed by the threshold
	 * index.
	 */
	public static void setCountDaysToReward(Context context, String count_reward, int count) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt(count_reward, count);
    	pEditor.commit();
	}
	
	/**
	 * day is returned when the key has never been written.
	 */
	public static int getCountDaysToReward(Context context, String reward, int day) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getInt(reward, day);
	}
	
	public static boolean getRewardIsPending(Context context, String reward) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getBoolean(reward, false);
	}
	
	public static void setRewardStatus(Context context, String reward, boolean pending) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putBoolean(reward, pending);
    	pEditor.commit();	
	}
	
	/**
	 * Counts days from RegistrySqlite and, only when that count reaches minValueReward, stores for
	 * each threshold how many days remain, never below 0. With days {7, 30} and a count of 7,
	 * count_reward_0 becomes 0, count_reward_1 becomes 23, and the result is true because a
	 * threshold equals the count exactly.
	 */
	public static Boolean updateRewards(Context context, int[] days, int minValueReward) {
		RegistrySqlite registrySQL = new RegistrySqlite(context);
		int countDays = registrySQL.getQuantityToLastYear();
		int count = 0;
		Boolean completedToday = false;
		
		if(countDays >= minValueReward) {
			String moment = "count_reward_";
			for(int i = 0; i < days.length; i++) {
				count =  days[i] - countDays; 
				if(count == 0) {
					completedToday = true;
				}
				if(count < 0) {
					count = 0;
				}
				setCountDaysToReward(context, moment + i, count);
			}
		}
		
		return completedToday;
	}
	
	/**
	 * Returns the reward whose threshold equals the day count, or "" when none does. The loop
	 * increments index once more after the match, so rewards[index - 1] is the matching entry:
	 * with days {7, 30} and a count of 30, the match is at 1, index ends at 2, and rewards[1] is
	 * returned. days needs at least as many entries as rewards.
	 */
	public static String getMomentId(Context context, int[] days, String[] rewards ) {
		RegistrySqlite registrySQL = new RegistrySqlite(context);
		int countDays = registrySQL.getQuantityToLastYear();
		boolean found = false;
		String reward = "";
		int index;
		
		for(index = 0; index < rewards.length && ! found; index++) {
			if(days[index] == countDays) {
				found = true;
			}
			else{
				found = false;
			}
		}
		
		if(found) {
			reward = rewards[index - 1];
		}
		
		return reward;
	}
	
	/**
	 * Stores the number of days to wait and today's date as a yyyyMMdd int, which isReminderToCart
	 * counts from.
	 */
	public static void setReminderToCart(Context context, Integer day) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("reminderToCart", day);
		
		Date nowDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");  
		
		pEditor.putInt("dateReminder", Integer.parseInt(format.format(nowDate)));
		
    	pEditor.commit();
	}
	
	/**
	 * True once at least reminderToCart whole days (3 by default) have passed since the stored
	 * date; a date stored three calendar days ago gives 3 and meets the default.
	 */
	public static boolean isReminderToCart(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Integer reminderToCart = p.getInt("reminderToCart", 3);
		
		Date nowDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		
		Integer now = Integer.parseInt(format.format(nowDate));
		// The first check stores today, so the days are counted from there.
		if(!p.contains("dateReminder")) {
			p.edit().putInt("dateReminder", now).commit();
		}
		Integer dateReminder = p.getInt("dateReminder", now);
		
		
		// Whole calendar days between the stored day and today, not the difference of the packed
		// yyyyMMdd numbers.
		long days = 0;
		try {
			// Math.round absorbs days that are an hour shorter or longer around daylight-saving
			// changes, so such a span still counts as whole days.
			days = Math.round((format.parse(now.toString()).getTime() - format.parse(dateReminder.toString()).getTime()) / (double) DateUtils.DAY_IN_MILLIS);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days >= reminderToCart;
	}
	
	/**
	 * The language is refreshed first so the arrays below resolve in the stored language. Types
	 * "start", "notification" and "alert" pick their arrays; any other value uses the end-of-day
	 * messages. An empty array would make nextInt(0) throw.
	 */
	public static String getRandomMessage(Context context, String type) {
		String[] messages;
		
		updateLanguage(context, PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en_EN"));
		
		if(type.equals("start")) {
			if(isFirstTime(context)) {
				String msg = context.getResources().getString(R.string.message_start_day_first);
				messages = new String[] {msg};
			}
			else {
				messages = context.getResources().getStringArray(R.array.messages_start_day);
			}
		}
		else if(type.equals("notification")) {
			messages = context.getResources().getStringArray(R.array.messages_notification);
		}
		else if(type.equals("alert")) {
			messages = context.getResources().getStringArray(R.array.messages_alerts);
		}
		else {
			messages = context.getResources().getStringArray(R.array.messages_end_day);
		}
		
		return messages[new Random().nextInt(messages.length)];
	}
	
	/**
	 * Only "warning" gets the warning title; every other type gets the normal title.
	 */
	public static String getTitleNotification(Context context, String type) {
		updateLanguage(context, PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en_EN"));
		
		return type.equals("warning") ? context.getResources().getString(R.string.notification_title_warning): 
			   context.getResources().getString(R.string.notification_title);
	}
	
	/**
	 * Shows a full-screen dialog with the fragment_googlefit layout and returns it so the caller
	 * can attach handlers and dismiss it.
	 */
	public static Dialog googleFitDialog(final Home context) {
		Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		
		updateLanguage(context, PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en_EN"));
		
		dialog.setContentView(R.layout.fragment_googlefit);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		dialog.getWindow().setAttributes(lp);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * weight is taken in kilograms; for "lb" it is converted and rounded to whole pounds, so 70 kg
	 * is stored as 154. The commit must come before updateWaterIntake, which reads the stored
	 * values back.
	 */
	public static void setWeight(Context context, Float weight, String weight_type) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putString("weight_type", weight_type);
		
		if(weight_type.equals("lb")) {
			pEditor.putFloat("weight_number", Math.round(kilogramToPound(Double.valueOf(weight)).floatValue()));	
		}
		else{
			pEditor.putFloat("weight_number", weight);	
		}
		
    	pEditor.commit();
    	
    	updateWaterIntake(context);
	}
	
	/**
	 * 75 is used when no weight has been saved.
	 */
	public static Float getWeight(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getFloat("weight_number", 75);
	}
	
	public static boolean getIsMale (Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getBoolean("is_male", true);
	}

	public static boolean getIsPregnancy (Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

		return p.getBoolean("is_pregnancy", false);
	}

	public static boolean getBreastfeeding(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

		return p.getBoolean("breastfeeding", false);
	}

	public static boolean getClimate(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

		return p.getBoolean("climate", false);
	}
	
	public static void setWaterType(Context context, String water_type) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putString("water_unit", water_type);
    	pEditor.commit();	
	}
	
	public static String getWaterType(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		return p.getString("water_unit", "ml");	
	}

	public static String getWeightType(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

		return p.getString("weight_type", "kg");
	}

	/**
	 * Home runs the actual sync; this method only gates it on the one-day period and the stored
	 * activation flag. onlyChinese returns false, so the gate is always reached.
	 */
	public static void syncGoogleFit(Home home) {
		if(onlyChinese()) {
			return;
		}
		Long lastSync = getGoogleFitSyncDate(home);
		Long now = Calendar.getInstance(Locale.US).getTime().getTime();
		
		// The period is one day. The sync date defaults to now, so with nothing stored the gap is 0
		// and no sync runs. The date is saved only when a sync was started.
		if(now - lastSync >= DateUtils.DAY_IN_MILLIS) {
			Boolean isActivated = getGoogleFitActivate(home);
			if(isActivated) {
				home.syncGoogleFit();
				Util.setGoogleFitSyncDate(home, now);
			}
		}
	}
	
	public static void setGoogleFitSyncDate(Context context, Long date) { 
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
    	pEditor.putLong("google_sync_time_ago", date);    	
    	pEditor.commit();
    }
    
    /**
     * The fallback is the current time, read when this call is made.
     */
    public static Long getGoogleFitSyncDate(Context context) {
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	return p.getLong("google_sync_time_ago", Calendar.getInstance(Locale.US).getTime().getTime());
    }
	
	/**
	 * The commit must precede updateWaterIntake, which reads activity back from the preferences.
	 */
	public static void setActivity(Context context, Integer activity) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		pEditor.putInt("activity", activity);
		
		pEditor.commit();
		
		updateWaterIntake(context);
	}
	
	public static Integer getActivity(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Activity 1 is used when none has been saved.
		return p.getInt("activity", 1);
	}
	
	/**
	 * Recomputes the daily target from the stored profile and stores it as a whole number in the
	 * stored water unit. For 70 kg, activity 1, male: 154.32 lb gives 79.75 + 19 = 98.75, times
	 * 0.75 gives 74.06 oz, stored as 2190 when the unit is ml.
	 */
	public static void updateWaterIntake(Context context) {
		Double weight = getWeight(context).doubleValue();
		// A weight_type of "lb" is used as pounds directly; only "kg" is converted.
		if(getWeightType(context).equals("kg")) {
			weight = kilogramToPound(weight);
		}
		Integer activity = getActivity(context);
		boolean is_male = getIsMale(context);
		boolean pregnancy = getIsPregnancy(context);
		boolean breastfeeding = getBreastfeeding(context);
		boolean climate = getClimate(context);

		Double water_intake = calculateWater(weight, activity, is_male, pregnancy, breastfeeding, climate);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
		String waterType = p.getString("water_unit", "ml");
		if(waterType.equals("ml")) {
			// intValue truncates, so 2190.2 ml is stored as 2190.
			pEditor.putInt("water_intake", ounceToMilliliter(water_intake).intValue());
		}
		else {
			pEditor.putInt("water_intake", water_intake.intValue());	
		}
				
		pEditor.commit();
	}
	
	public static void setGoogleFitActivate(Context context, Boolean activate) { 
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor pEditor = p.edit();
		
    	pEditor.putBoolean("google_fit_activate", activate);    	
    	pEditor.commit();
    }
	
	public static Boolean getGoogleFitActivate(Context context) {
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	return p.getBoolean("google_fit_activate", false);
    }
	
	/**
	 * type picks the layout and sound: "congratulation" and "congratulation_reward" play the
	 * congratulation sound, every other type plays the remember sound. mod 0 mutes the sound
	 * whatever app_sound says. Each layout needs dialogText and ok_button; "cart" also needs
	 * no_button, and "congratulation_reward" needs your_gift_button and a Home as context.
	 */
	public static void showAlert(final Context context, String message, String type, int mod) {
		final Dialog dialog = new Dialog(context,R.style.FullHeightDialog);
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		updateLanguage(context, p.getString("language", "en_EN"));
		Boolean app_sound = p.getBoolean("app_sound", true);
	
		if(type.equals("congratulation")) {
			dialog.setContentView(R.layout.congratulation_dialog);
		
			if(app_sound && mod != 0) {
				// MediaPlayer.create returns null when the player cannot be prepared, hence the
				// check; the completion listener releases the player once playback ends.
				MediaPlayer drinkSound = MediaPlayer.create(context, R.raw.congratulation);
				if (drinkSound != null) {
					drinkSound.start();
					drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.release();
							}
						}
					});
				}
			}
		}
		else if(type.equals("congratulation_reward")) {
			dialog.setContentView(R.layout.congratulation_reward_dialog);
		
			if(app_sound && mod != 0) {
				MediaPlayer drinkSound = MediaPlayer.create(context, R.raw.congratulation);
				if (drinkSound != null) {
					drinkSound.start();
					drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.release();
							}
						}
					});
				}
			}
		}
		else if(type.equals("alert")) {
			dialog.setContentView(R.layout.warning_dialog);
			
			if(app_sound && mod != 0) {
				MediaPlayer drinkSound = MediaPlayer.create(context, R.raw.remember);
				if (drinkSound != null) {
					drinkSound.start();
					drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.release();
							}
						}
					});
				}
			}
		}
		else if(type.equals("cart")) {
			dialog.setContentView(R.layout.remember_cart_dialog);
			
			if(app_sound && mod != 0) {
				MediaPlayer drinkSound = MediaPlayer.create(context, R.raw.remember);
				if (drinkSound != null) {
					drinkSound.start();
					drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.release();
							}
						}
					});
				}
			}
		}
		else {
			dialog.setContentView(R.layout.remember_dialog);
			
			if(app_sound && mod != 0) {
				MediaPlayer drinkSound = MediaPlayer.create(context, R.raw.remember);
				if (drinkSound != null) {
					drinkSound.start();
					drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (mp != null) {
								mp.release();
							}
						}
					});
				}
			}
		}
		TextView text = (TextView) dialog.findViewById(R.id.dialogText);
		text.setText(message);
		text.setMovementMethod(new ScrollingMovementMethod());

		final ImageButton button = (ImageButton) dialog.findViewById(R.id.ok_button);
		button.setSoundEffectsEnabled(app_sound);
		// For every type but "cart", OK only closes the dialog; for "cart" it opens the store page
		// through a VIEW intent and then closes, and no_button just closes.
		if(! type.equals("cart")) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		else {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent browserPlayIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.waterapp.pro"));
					context.startActivity(browserPlayIntent);

					dialog.dismiss();
				}
			});
			ImageButton button_no = (ImageButton) dialog.findViewById(R.id.no_button);
			if(app_sound) {
				button.setSoundEffectsEnabled(true);
			}
			button_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if(type.equals("congratulation_reward")) {
			// The context is cast to Home here, so this type works only when the dialog is shown
			// from Home.
			ImageButton yourGiftButton = (ImageButton) dialog.findViewById(R.id.your_gift_button);
			yourGiftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((Home)context).showIntegratedPoptart();
					dialog.dismiss();
				}
			});
		}
			
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		// The full-size attributes are applied after show.
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Language is refreshed first so the title, text and OK label use the stored language.
	 */
	public static void showDisclaimerDialog(Context context) {
		updateLanguage(context, PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en_EN"));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(context.getResources().getString(R.string.disclaimer_title));

	    builder.setMessage(context.getResources().getString(R.string.disclaimer_text));
	    builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
	    	@Override
	        public void onClick(DialogInterface dialogInterface, int i) {
	            dialogInterface.dismiss();
	        }
	    });
	    
	    builder.create().show();
	}
	
	/**
	 * Sums what RegistrySqlite records between the two days from getDrinkRanges;
	 * getCurrentPercentage treats this total as milliliters.
	 */
	public static Double getCurrentDrink(Context context, int currentDay) {
		RegistrySqlite registrySQL = new RegistrySqlite(context);
        Util util = new Util();
        String[] dates = util.getDrinkRanges(context, currentDay);
        String last_date = dates[0];
        String current_date = dates[1];
        Double total = registrySQL.getCurrentTotal(last_date, current_date);
        
        return total;
	}
	
	/**
	 * values[3] is water_unit and values[4] water_intake, by the layout of getDefaultValues. A
	 * total of 1375 ml against an intake of 2750 gives 50.0; the division is in doubles, so an
	 * intake of 0 gives Infinity or NaN instead of throwing.
	 */
	public Double getCurrentPercentage(Context context, int pos) {
        Double total = getCurrentDrink(context, pos);
        Object[] values = getDefaultValues(context);
        
        Integer top = (Integer) values[4];
        String type = (String) values[3];

        if(type.trim().equals("oz")) {
            total = milliliterToOunce(total);
        }

        return (total * 100) / top;
    }
	
	public static Double[] getLastsDrinkUsed(Context context, int limit) {
		RegistrySqlite registrySQL = new RegistrySqlite(context);
		
		return registrySQL.getLastsDrinkUsed(limit);
	}
	
	/**
	 * Snaps to a whole number only near one: 7.1 becomes 7 and 7.9 becomes 8, while 7.5 is kept as
	 * it is.
	 */
	public static Double roundOunces(Double ounces) {
	    Double result = ounces;
	    Double decimalPart = ounces - Math.floor(ounces);
	    
	    if(decimalPart < 0.2) {
	    	result = Math.floor(ounces);
	    }
	    else if(decimalPart > 0.85) {
	    	result = Math.ceil(ounces);
	    }
	    
	    return result;
	}
	
	/**
	 * Below index 160 the scale climbs in 0.3, 0.3, 0.3, 0.1 steps per whole ounce; from 160 it
	 * climbs by 0.5, so index 160 gives 40.5 and 161 gives 41.
	 */
	public static Double getOuncesByIndex(int i) {
		Double ounces;

		if(i < 160) {
	    	// With integer division, indexes 0,1,2,3,4 give 0.3, 0.6, 0.9, 1.0, 1.3, and index 159
	    	// gives exactly 40.
	    	ounces = ( (i + 1) / 4 ) + (0.3 * ((i + 1)% 4));
	    } else {
	    	ounces = 40 + (( (i - 160 + 1) ) / 2) + (0.5 * ((i - 160 + 1) % 2));
	    }
	    
	    // Rounding removes floating-point noise such as 0.3 * 3 = 0.8999999999999999, giving 0.9.
	    return round(ounces, 1);
	}

	/**
	 * Index 0 or below gives 10, indexes 1 to 89 give 20 to 900 in steps of 10, index 90 gives 1,
	 * and higher indexes add 0.25 each, so 94 gives 2.0.
	 */
	public static Double getMililitersByIndex(int i){
		Double ml = 10d;
		if(i > 0) {
			if (i <= 89) {
				ml = ((i + 1) * 10d);
			} else if (i == 90) {
				ml = 1d;
			} else {
				ml = 1 + (0.25 * (i - 90));
			}
		}

		return ml;
	}

	/**
	 * Stores the profile form as shown. Weight is parsed with US number format and falls back to
	 * 65 when parsing fails; spinner positions index the value arrays, so the spinners and arrays
	 * must list items in the same order. The weight is stored in the unit picked on the form,
	 * without conversion.
	 */
	public void saveValues(View view) {
		Spinner weight_number_spinner = (Spinner) view.findViewById(R.id.weight_number);

		NumberFormat nf =  NumberFormat.getInstance(Locale.US);
		Double weight_number = 65d;

		try {
			weight_number = nf.parse(weight_number_spinner.getSelectedItem().toString()).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Spinner weight_type = (Spinner) view.findViewById(R.id.weight_type_spinner);
		Spinner activity = (Spinner) view.findViewById(R.id.activity_spinner);
		Spinner water_unit = (Spinner) view.findViewById(R.id.water_unit_spinner);

		Integer weight_type_s_p = weight_type.getSelectedItemPosition();
		String weight_type_s = view.getResources().getStringArray(R.array.weight_units_values)[weight_type_s_p];

		Integer water_unit_s_p = water_unit.getSelectedItemPosition();
		String water_unit_s = view.getResources().getStringArray(R.array.water_units_values)[water_unit_s_p];
		Integer activity_s = activity.getSelectedItemPosition();
		Spinner gender = (Spinner) view.findViewById(R.id.gender_spinner);

		boolean is_male = false;
		if(gender.getSelectedItemPosition() == 0){
			is_male = true;
		}

		CheckBox checkPregnancy = (CheckBox) view.findViewById(R.id.activity_pregnancy);
		boolean is_pregnancy = checkPregnancy.isChecked();
		CheckBox checkBreastfeeding = (CheckBox) view.findViewById(R.id.activity_breastfeeding);
		boolean breastfeeding = checkBreastfeeding.isChecked();
		CheckBox climate = (CheckBox) view.findViewById(R.id.hot_day);
		boolean climate_item = climate.isChecked();

		EditText water_intake = (EditText) view.findViewById(R.id.water_intake_id);

		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		SharedPreferences.Editor pEditor = p.edit();
		pEditor.putString("weight_type", weight_type_s);
		pEditor.putInt("activity", activity_s);
		pEditor.putString("water_unit", water_unit_s);
		pEditor.putBoolean("is_male", is_male);
		pEditor.putBoolean("is_pregnancy", is_pregnancy);
		pEditor.putBoolean("breastfeeding", breastfeeding);
		pEditor.putBoolean("climate", climate_item);

		try {
			// A blank or non-numeric intake field stores 2750 instead.
			pEditor.putInt("water_intake", Integer.parseInt(water_intake.getText().toString()));
		} catch (NumberFormatException e) {
			pEditor.putInt("water_intake", 2750);
		}

		pEditor.putFloat("weight_number", Float.parseFloat(weight_number.toString()));
		pEditor.commit();
	}
	
	/**
	 * Fills the intake field with a suggested target but stores nothing. When the weight spinner
	 * is disabled, the stored weight, unit and activity are loaded and the spinner is rebuilt with
	 * 20 to 250 for kg or 40 to 400 for lb, then set to the stored weight.
	 */
	public void setWater(View view) {
		Spinner weight_number_spinner = (Spinner) view.findViewById(R.id.weight_number);

		NumberFormat nf =  NumberFormat.getInstance(Locale.US);

		Spinner weight_type = (Spinner) view.findViewById(R.id.weight_type_spinner);
		Spinner activity = (Spinner) view.findViewById(R.id.activity_spinner);
		Spinner water_unit = (Spinner) view.findViewById(R.id.water_unit_spinner);

		Integer weight_type_s_p = weight_type.getSelectedItemPosition();
		String weight_type_s = view.getResources().getStringArray(R.array.weight_units_values)[weight_type_s_p];

		Integer water_unit_s_p = water_unit.getSelectedItemPosition();
		String water_unit_s = view.getResources().getStringArray(R.array.water_units_values)[water_unit_s_p];
		Integer activity_s = activity.getSelectedItemPosition();
		Double weight_number = 65d;

		if(weight_number_spinner.isEnabled()){
			try {
				weight_number = nf.parse(weight_number_spinner.getSelectedItem().toString()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else{
			weight_type_s = getWeightType(view.getContext());
			weight_number = (double) getWeight(view.getContext());

			List<String> spinnerArray =  new ArrayList<>();
			int start = 20;
			int finish = 250;
			if(weight_type_s.equals("kg")){
				weight_type.setSelection(0);
			}
			else if(weight_type_s.equals("lb")){
				weight_type.setSelection(1);
				start = 40;
				finish = 400;
			}
			for(int i = start; i <= finish; i++){
				spinnerArray.add(String.format(getCurrentLocale(view.getContext()), "%d", i));
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(view.getContext(),
					android.R.layout.simple_spinner_item, spinnerArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			weight_number_spinner.setAdapter(adapter);
			// The position is found by the same locale-formatted text the list was built with, so
			// the lookup matches the items added above.
			int weight_number_position = adapter.getPosition(String.format(getCurrentLocale(view.getContext()), "%d", weight_number.intValue()));
			weight_number_spinner.setSelection(weight_number_position, true);
			activity_s = getActivity(view.getContext());
			activity.setSelection(activity_s);
		}


		Spinner gender = (Spinner) view.findViewById(R.id.gender_spinner);

		boolean is_male = gender.getSelectedItemPosition() == 0;

		CheckBox checkPregnancy = (CheckBox) view.findViewById(R.id.activity_pregnancy);
		boolean is_pregnancy = checkPregnancy.isChecked();
		CheckBox checkBreastfeeding = (CheckBox) view.findViewById(R.id.activity_breastfeeding);
		boolean breastfeeding = checkBreastfeeding.isChecked();
		CheckBox climate = (CheckBox) view.findViewById(R.id.hot_day);
		boolean climate_item = climate.isChecked();


		// A weight of 0 or less leaves the field unchanged.
		if(weight_number > 0) {
			//kg to lb
			if(weight_type_s.equals("kg")){
				weight_number = Util.kilogramToPound(weight_number);
			}

			Double water = calculateWater(weight_number, activity_s, is_male, is_pregnancy, breastfeeding, climate_item);

			EditText water_intake = (EditText) view.findViewById(R.id.water_intake_id);
			// calculateWater works in ounces, so only the ml unit needs conversion before the
			// value is truncated for display.
			if (water_unit_s.equals("ml")) {
				//oz to ml
				water = ounceToMilliliter(water);
			}
			Integer water_int = water.intValue();
			water_intake.setText(String.format(Util.getCurrentLocale(view.getContext()), "%d", water_int));
		}

	}
	
	/**
	 * Returns the daily target in milliliters, converting from ounces when that is the stored
	 * unit; 2751 is used when no target is stored.
	 */
	public Integer getTop(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Integer top = p.getInt("water_intake", 2751);
		String type = p.getString("water_unit", "ml");
		if(type.equals("oz")) 
			top = ounceToMilliliter(top * 1d).intValue();

		return top;
	}
	
	/**
	 * Index layout: 0 weight, 1 weight unit, 2 activity, 3 water unit, 4 intake, 5 is_male, 6
	 * pregnancy, 7 breastfeeding, 8 climate. Callers cast by index, so the order must not change.
	 */
	public Object[] getDefaultValues(Context context) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Object[] values = {p.getFloat("weight_number", 65), p.getString("weight_type", "kg"), p.getInt("activity", 1), p.getString("water_unit", "ml"), p.getInt("water_intake", 2751),
				p.getBoolean("is_male", true), p.getBoolean("is_pregnancy", false),
				p.getBoolean("breastfeeding", false), p.getBoolean("climate", false)
		};

		return values;
	}
	
	/**
	 * position counts weeks from the current one, -1 being last week. The result holds start and
	 * end as strings at 0 and 1, as Dates at 2 and 3, and the day count 7 at 4. With Locale.US the
	 * week starts on Sunday.
	 */
	public Object[] getFirstLastDayOfWeek(Integer position) {
		Object[] dates = new Object[5];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar startDateCalendar = Calendar.getInstance(Locale.US);
		startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startDateCalendar.clear(Calendar.MINUTE);
		startDateCalendar.clear(Calendar.SECOND);
		startDateCalendar.clear(Calendar.MILLISECOND);
		
		startDateCalendar.add(Calendar.WEEK_OF_YEAR, position);
		startDateCalendar.set(Calendar.DAY_OF_WEEK, startDateCalendar.getFirstDayOfWeek());
		
		dates[0] = format.format(startDateCalendar.getTime());
		dates[2] = startDateCalendar.getTime();
		
		Calendar endDateCalendar = Calendar.getInstance(Locale.US);
		endDateCalendar.setTime(startDateCalendar.getTime());
		
		//Add 6 days to reach the last day of the week
	    endDateCalendar.add(Calendar.DAY_OF_MONTH, 6);
	    dates[1] = format.format(endDateCalendar.getTime());
	    dates[3] = endDateCalendar.getTime();

	    //Number of days
	    dates[4] = new Integer(7);
			
		return dates;
	}
	
	/**
	 * Same layout as getFirstLastDayOfWeek, with the length of the current month at index 4, for
	 * example 30.
	 */
	public Object[] getFirstLastDayOfMonth() {
		Object[] dates = new Object[5];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		
		// The minimum is set before the maximum is read, and both times are taken at midnight
		// after the time fields are cleared.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		dates[0] = format.format(calendar.getTime());
		dates[2] = calendar.getTime();
		calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		dates[1] = format.format(calendar.getTime());
		dates[3] = calendar.getTime();

		//Number of days in the month
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dates[4] = new Integer(days);
		
		return dates;
	}
	
	/**
	 * Returns seven rows of {day of month, status}. For the current week the status is "before",
	 * "now" or "after" compared with today at midnight; for any other position every row is
	 * "after".
	 */
	public String[][] getDaysOfWeek(Integer position) {
		String dates[][] = new String[7][2];
		SimpleDateFormat format = new SimpleDateFormat("dd");
		Calendar myCal = Calendar.getInstance(Locale.US);
		myCal.set(Calendar.HOUR_OF_DAY, 0);
		myCal.clear(Calendar.MINUTE);
		myCal.clear(Calendar.SECOND);
		myCal.clear(Calendar.MILLISECOND);
		myCal.setFirstDayOfWeek(myCal.getFirstDayOfWeek());
		Date now = myCal.getTime(); 
		
		myCal.add(Calendar.WEEK_OF_YEAR, position);
		myCal.set(Calendar.DAY_OF_WEEK, myCal.getFirstDayOfWeek());
		
		String control = "before";
		//First day of week
		dates[0][0] = format.format(myCal.getTime());
		
		// Both sides are at midnight, so equality holds exactly for today's date.
		if(now.equals(myCal.getTime())) {
			control = "now";
		}
		else if(now.before(myCal.getTime())) {
			control = "after"; 
		}
		
		if(position == 0) {
			dates[0][1] = control;
		}
		else {
			dates[0][1] = "after";	
		}
		
		//Next days of week
		Calendar nextCal = Calendar.getInstance(Locale.US);
		for (int i = 1; i < 7; i++) {
			nextCal.setTime(myCal.getTime());
			nextCal.add(Calendar.DATE,i);
			control = "before";
			
		    if(now.equals(nextCal.getTime())){
		    	control = "now";
			}
		    else if(now.before(nextCal.getTime())) {
		    	control = "after"; 
			}
		    
			dates[i][0] = format.format(nextCal.getTime()); 
			if(position == 0) {
				dates[i][1] = control;	
			}
			else {
				dates[i][1] = "after";	
			}
		}
		
		return dates;
	}
		
	/**
	 * One row per week of the current month: {first day, two-digit; status against today's day
	 * number; week number from 1}. Week ends come from getLastDaysOfWeeks, and each next row
	 * starts the day after the previous end.
	 */
	public String[][] getWeeksOfMonth() {
		int rowsWeek = getNumberOfWeeksXMonth();
		SimpleDateFormat format = new SimpleDateFormat("d", Locale.US);
		
		Object[] firstLast = getFirstLastDayOfMonth();
		
		Integer first = Integer.parseInt(format.format((Date) firstLast[2])); 
		Integer last = Integer.parseInt(format.format((Date) firstLast[3]));
		
		String dates[][] = new String[rowsWeek][3];
		Calendar myCal = Calendar.getInstance(Locale.US); 
		myCal.set(Calendar.HOUR_OF_DAY, 0);
		myCal.clear(Calendar.MINUTE);
		myCal.clear(Calendar.SECOND);
		myCal.clear(Calendar.MILLISECOND);
		
		Integer now = Integer.parseInt(format.format(myCal.getTime()));
		int[] lastDays =  getLastDaysOfWeeks(last, rowsWeek);
	
		for(int i = 0; i < rowsWeek; i++) {
			String control = "after";
			
			// Padding to two digits matches the dd format used by getDaysOfWeek.
			if(first < 10) {
				dates[i][0] = "0" + first;
			}
			else {
				dates[i][0] = String.valueOf(first);
			}

			if(lastDays[i] < now) {
				control = "before";
			}
			else if(first <= now && now <= lastDays[i]) {
				control = "now";
			}
			
			dates[i][1] = control;
			dates[i][2] = String.valueOf(i + 1);
			first = lastDays[i] + 1;
		}
		
		return dates;
	}
	
	/**
	 * Counts partial weeks too, so a 31-day month starting on a Saturday gives 6.
	 */
	public int getNumberOfWeeksXMonth() {
		return Calendar.getInstance(Locale.US).getActualMaximum(Calendar.WEEK_OF_MONTH);
	}
	
	/**
	 * Linear search that stops at the first match; true when day is in the array.
	 */
	public boolean isLastDayOfWeek(int day, int[] lastDaysOfWeeks) {
		int i;
		boolean found = false;
		
		for(i = 0; i < lastDaysOfWeeks.length && ! found; i++) {
			if(lastDaysOfWeeks[i] == day) {
				found = true;
			}
			else{
				found = false;		
			}
		}
		
		return found;
	}
	
	/**
	 * Returns the Saturday ending each week of the current month, with the month's last day in
	 * place of a Saturday in the next month. For a 31-day month starting on Wednesday: 4, 11, 18,
	 * 25, then 31.
	 */
	public int[] getLastDaysOfWeeks(int numberOfDay, int numberOfWeek) {
		SimpleDateFormat format = new SimpleDateFormat("d", Locale.US);
		SimpleDateFormat formatMonth = new SimpleDateFormat("M", Locale.US);
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		
		int[] dates = new int[numberOfWeek];
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		
		Integer currentMonth = Integer.parseInt(formatMonth.format(calendar.getTime()));
		Calendar nextCal = Calendar.getInstance(Locale.US);
		int firstDay = 0;
		for (int i = 0; i < numberOfWeek; i++) {
			nextCal.setTime(calendar.getTime());
			nextCal.add(Calendar.DATE, firstDay);
			
			nextCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			
			// Once the computed week end lies in the next month, the month's last day is used
			// instead.
			if(Integer.parseInt(formatMonth.format(nextCal.getTime())) != currentMonth) {
				dates[i] = numberOfDay;
			}
			else {
				dates[i] = Integer.parseInt(format.format(nextCal.getTime())); 	
			}
						
			// firstDay is the Saturday's day number plus one, added to the first of the month, so
			// the next step lands on the Monday of the following week. After a Saturday on the 4th
			// it jumps 5 days to the 6th.
			firstDay = Integer.parseInt(format.format(nextCal.getTime())) + 1;
		}
		
		return dates;
		
	}
	
	/**
	 * Shifts today by position weeks and returns {year, month name}. The month name is English
	 * with each word's first letter in upper case, and a space follows each word, so the result
	 * ends in a space.
	 */
	public String[] getCurrentMonthAndYear(Integer position) {
		String dates[] = new String[2];
		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy", Locale.US);
		SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM", Locale.US);
		Calendar calendar = Calendar.getInstance(Locale.US);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.clear(Calendar.MINUTE);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		calendar.add(Calendar.DATE, position * 7);
		
		Date now = calendar.getTime();
		
		dates[0] = formatYear.format(now);
		
		dates[1] = formatMonth.format(now);
		StringBuffer res = new StringBuffer();
		for (String str : dates[1].split(" ")) {
			char[] stringArray = str.trim().toCharArray();
		    stringArray[0] = Character.toUpperCase(stringArray[0]);
		    str = new String(stringArray);
		    res.append(str + " ");
		}
		dates[1] = res.toString();	
		
		return dates;
	}

	/**
	 * Layout here is 0 a Date 365 days back, 1 its yyyy-MM-dd string, 2 today as Date, 3 today's
	 * string.
	 */
	private static Object[] getDayLastYear() {
		Object[] dates = new Object[4];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar startDateCalendar = Calendar.getInstance(Locale.US);
		startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startDateCalendar.clear(Calendar.MINUTE);
		startDateCalendar.clear(Calendar.SECOND);
		startDateCalendar.clear(Calendar.MILLISECOND);

		dates[3] = format.format(startDateCalendar.getTime());
		dates[2] = startDateCalendar.getTime();

		Calendar endDateCalendar = Calendar.getInstance(Locale.US);
		endDateCalendar.setTime(startDateCalendar.getTime());

		endDateCalendar.add(Calendar.DAY_OF_YEAR, -365);
		dates[1] = format.format(endDateCalendar.getTime());
		dates[0] = endDateCalendar.getTime();

		return dates;
	}
	
	/**
	 * Upper-cases only the first character; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String capitalize(String line) {
	   return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}

	/**
	 * Writes the bitmap as PNG to the root of external storage and returns the file, or null when
	 * opening or writing fails. PNG is lossless, so the quality value 90 has no effect.
	 */
	public static File savePic(Bitmap b, String strFileName){
		try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + strFileName);
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

				return file;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 0 gives the localized "today"; other offsets give the shifted day as day number and short
	 * month name in the stored language. getLocale also resets the default locale.
	 */
	public static String getCurrentDate(Context context, int currentDay) {
		String string = "";
		if(currentDay == 0) {
			string = context.getResources().getString(R.string.today);
		}
		else{
			Calendar calendar = Calendar.getInstance(Locale.US);
			calendar.add(Calendar.DAY_OF_YEAR, currentDay);
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
			DateFormat dateFormat = new SimpleDateFormat("d MMM", getLocale(p.getString("language", "en_EN")));
			string = dateFormat.format(calendar.getTime());
			
		}

		return string;
	}
	
	public static int dpToPx(int dp, Context context){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by the screen's horizontal physical dpi over 160: with xdpi 320, 10 dp gives 20
		// px.
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
	
	public static int pxToDp(int px, Context context){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The result is the inverse of dpToPx.
		int dp = Math.round(px * (DisplayMetrics.DENSITY_DEFAULT / displayMetrics.xdpi));
		return dp;
	}
	
	public static float dpToPx(float dp, Context context){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Math.round returns a whole number, so the float result has no fraction.
		float px = Math.round(dp * (displayMetrics.xdpi / (double) DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
	
	/**
	 * Fixed configuration values read by other methods.
	 */
	public static int getStoreCode() {		
		return 0;
	}
	
	/**
	 * Always true, so canShowAd always goes on to its counter check.
	 */
	public static boolean showAds() {
		return true;
	}	
	
	public static boolean debugGoogleFit() {
		return false;
	}
	
	/**
	 * Always false, so syncGoogleFit always goes on to its one-day period check.
	 */
	public static boolean onlyChinese() {
		return false;
	}
	
	public static boolean smartNotification() {
		return false;
	}
}
