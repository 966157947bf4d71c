/*
 * Static locale and formatting helpers for the app. dateFormat builds a pattern for a language,
 * taking it from the JDK or, for "eu" and "gl", from GalredorSimpleDateFormat, strips the year, or
 * the year and the time, with regular expressions and formats the date.
 * generateNotificationByBundle posts a push notification whose text getMessageIntent picks from
 * the intent extras by language, storing the default language in the static languageDefault as a
 * side effect. getTimeString turns milliseconds into a clock string.
 */
package com.galredor.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.ui.activities.LandingActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Language class manages all users' languages in the default calender
 */
public class LanguageHelper {
	/**
	 * @brief Application instance
	 */ 
	protected static ApplicationClass app;
	
	/**
	 * @brief ID notification  
	 */
	protected final static int NOTIFICATION_ID = 1;
	
	/**
	 * @brief Internal language default  
	 */
	protected static String languageDefault;


    /**
     * @brief Calendar type 
     */
	public enum CalendarType{DATE, DATE_TIME, FULL_DAY};
	
	/**
	 * @brief Returns the current device's language 
	 */
	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * @brief Returns the current device's locale 
	 */
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/**
	 * @brief Format calendar type a date and language
	 * 
	 */
	public static String dateFormat(Date date, CalendarType type, String language) {

		DateFormat df = null;
		String dateFormatString = "";
		// The JDK date format is not used for "eu" and "gl"; their patterns come from
		// GalredorSimpleDateFormat, which applies them as localized patterns.
		if (!language.equals("eu") && !language.equals("gl")) {
			// Uses a FULL date plus SHORT time pattern, so every branch below starts from a
			// pattern that includes both the date and the time.
			df = SimpleDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, new Locale(language));
		}
		SimpleDateFormat stf = (SimpleDateFormat) df;
		
		// The DATE_TIME regex replaces the year and the separators around it with " - "; the
		// pattern "EEEE, MMMM d, y h:mm a" becomes "EEEE, MMMM d - h:mm a".
		if (type == CalendarType.DATE_TIME) {
			if (stf != null) {
				dateFormatString = stf.toPattern();
			} else {
				dateFormatString = GalredorSimpleDateFormat.getFullCustomPattern(language);
			}
			// removing year component
			dateFormatString = dateFormatString.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", " - ");

		} else if (type == CalendarType.DATE) {
			// DATE removes everything from the separators before the year to the end, so "EEEE,
			// MMMM d, y h:mm a" becomes "EEEE, MMMM d", dropping the time as well.
			if (stf!=null) {
				dateFormatString = stf.toPattern();
			} else {
				dateFormatString = GalredorSimpleDateFormat.getDateCustomPattern(language);
			}
			// removing year and time components
			dateFormatString = dateFormatString.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y.*", "");
		}
		else if (type == CalendarType.FULL_DAY) { 
			if (stf!=null) {
				dateFormatString = stf.toPattern();
			} else {
				dateFormatString = GalredorSimpleDateFormat.getFullCustomPattern(language);
			}
			// removing year and time components
			dateFormatString = dateFormatString.replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y.*", "");
			
			// FULL_DAY formats the trimmed date, appends a fixed suffix and returns early,
			// skipping the shared formatting below.
			if (stf!=null) {
				stf.applyPattern(dateFormatString);
				dateFormatString = stf.format(date) + " - D\ufffd\ufffda completo";
			} else {
				SimpleDateFormat sdf = new GalredorSimpleDateFormat(new Locale(language),dateFormatString);
				sdf.applyLocalizedPattern(dateFormatString);
				dateFormatString = sdf.format(date) + " - D\ufffd\ufffda completo";
			}

			
			return dateFormatString;
		}
		// Shared by DATE and DATE_TIME. A null type sets no pattern, so an empty pattern is
		// formatted and the result is an empty string.
		if (stf!=null) {
			stf.applyPattern(dateFormatString);
			dateFormatString = stf.format(date);
		} else {
			SimpleDateFormat sdf = new GalredorSimpleDateFormat(new Locale(language),dateFormatString);
			sdf.applyLocalizedPattern(dateFormatString);
			dateFormatString = sdf.format(date);
		}
		return dateFormatString;
	}

	/**
	 * @brief Format time a time 
	 */
	public static String timeFormat(Date date)
	{
		// Uses the device's default locale, not a language argument.
		DateFormat df = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
		SimpleDateFormat stf = (SimpleDateFormat) df;	
		return stf.format(date);
	}
	
	/**
	 * @brief Builds and shows a notification with the push message in the current language
	 */
	public static Notification generateNotificationByBundle(Context context,Intent intent) {
		// Side effect: the app's default language is stored in the static languageDefault.
		languageDefault=((ApplicationClass) context.getApplicationContext()).getDefaultLanguage();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent contentIntent = new Intent(context,LandingActivity.class);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification starts LandingActivity with the extra hasNotification set to
		// true and FLAG_ACTIVITY_CLEAR_TOP set.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0,contentIntent.putExtra("hasNotification", true), 0);
		// getMessageIntent is evaluated twice, once for the text and once for the big-text style;
		// both can be null when no language matches.
		Notification notification = new  NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.app_tile_icon) 
		.setTicker(context.getResources().getString(R.string.app_name)) 
		.setWhen(System.currentTimeMillis()) 
		.setContentTitle(context.getResources().getString(R.string.app_name)) 
		.setContentText(getMessageIntent(intent,context)) 
		.setStyle(new NotificationCompat.BigTextStyle().bigText(getMessageIntent(intent,context))) 
		.setContentIntent( appIntent)
		.build();
		// The defaults are OR-ed in after build, adding lights, vibration and sound;
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.defaults |= Notification.DEFAULT_LIGHTS; 
		notification.defaults |= Notification.DEFAULT_VIBRATE; 
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		// The fixed id means each new push replaces the one already shown.
		manager.notify(NOTIFICATION_ID, notification);
		return notification;
	}

	/**
	 * @brief Get message push notification in current language
	 */
	public static String getMessageIntent(Intent intent,Context context) {
		Bundle extras = intent.getExtras();
		ApplicationClass app= ((ApplicationClass) context.getApplicationContext());
        // The app language key wins; otherwise the default language key is used only if the extras
        // lack the device locale's key. With extras {es, en}, app language "eu" and default "en":
        // device locale "fr" returns the "en" text, but device locale "es" returns null.
        if (app.getLanguage() != null && (extras.keySet().contains(app.getLanguage()))) { 
			// Notification in device language
			return extras.getString(app.getLanguage());
		} else if (!extras.keySet().contains(Locale.getDefault().getLanguage()) && (extras.keySet().contains(app.getDefaultLanguage()))) { 
			// Notification in default language
			return extras.getString(app.getDefaultLanguage());
		}
		return null;
	}
	
	/**
	 * @brief Returns a formatted time in hh:mm:ss 
	 */
	public static String getTimeString(long l){
		StringBuffer buf = new StringBuffer();
		// 3,725,000 ms gives hr 1, min 125,000/60,000 = 2 and sec 5,000/1,000 = 5, so the output
		// is "1:02:05".
		int hr = (int) (l / (60*60*1000));

		int min = (int) ((l % (60*60*1000)))/(60*1000) ;
		int sec = (int) ((l % (60*1000)))/1000 ;

		// The leading field is never padded (%01d behaves like %d): 65,000 ms gives "1:05",
		// 605,000 gives "10:05" and 36,000,000 gives "10:00:00".
		if (hr == 0) { 
			if (min > 9) 
				buf.append(String.format("%02d",min)).append(":").append(String.format("%02d",sec));
			else
				buf.append(String.format("%01d",min)).append(":").append(String.format("%02d",sec));
		} else {
			if ( hr > 9 ) {
				buf.append(String.format("%02d",hr)).append(":").append(String.format("%02d",min)).append(":").append(String.format("%02d",sec));
			} else {
				buf.append(String.format("%01d",hr)).append(":").append(String.format("%02d",min)).append(":").append(String.format("%02d",sec));	
			}
		}
		return buf.toString();
	}
}
