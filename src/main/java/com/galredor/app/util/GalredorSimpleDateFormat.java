/*
 * A SimpleDateFormat whose month and weekday names come from hand-written Basque and Galician
 * tables, chosen by the language code of the locale given to the constructor. Static helpers map
 * DateFormat style constants to date and time pattern strings. The date patterns exist only for
 * "eu" and "gl", and other codes raise AssertionError. The time patterns depend only on the style.
 */
package com.galredor.app.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GalredorSimpleDateFormat extends SimpleDateFormat{

	/**
	 * The no-argument super constructor starts with default-locale symbols. These are replaced
	 * using only the language of myLocale, so its country and variant play no part.
	 */
	public GalredorSimpleDateFormat(Locale myLocale, String pattern) {
		super();

		setDateFormatSymbols (getCustomDateFormatSymbols(myLocale.getLanguage()));
		this.applyPattern(pattern);
	}

	/**
	 * Returns a DateFormatSymbols with a customization of the weekdays and months name
	 * for the basque and galician languages.
	 *
	 * @param locale language code
	 * @return an instance of DateFormatSymbols
	 */
	public DateFormatSymbols getCustomDateFormatSymbols(String locale) {
	    DateFormatSymbols dfs = new DateFormatSymbols();

	    // Basque and Galician start from default-locale symbols and replace only the four name
	    // arrays. Eras, AM/PM markers and other fields keep their default-locale values.
	    if(locale.equals("eu")){

	        final String monthsEu[] = {
	        		"Urtarrilak", "Otsailak", "Martxoak", "Apirilak", "Maiatzak", "Ekainak",
	        		"Uztailak", "Abuztuak", "Irailak", "Urriak", "Azaroak", "Abenduak"
	    	};

	        final String shortMonthsEu[] = {
	                "urt", "ots", "mar", "api", "mai", "eka",
	                "uzt", "abu", "ira", "urr", "aza", "abe"
	        };

	        // Index 0 stays empty because Calendar numbers weekdays from SUNDAY = 1 to SATURDAY =
	        // 7.
	        final String shortWeekdaysEu[] = {"", "iga", "leh", "art", "azk", "oeg", "oir", "lar"};
	        final String weekdaysEu[] = {"", "Igandea", "Astelehena", "Asteartea", "Asteazkena", "Osteguna", "Ostirala", "Larunbata"};

	        dfs.setMonths(monthsEu);
	        dfs.setShortMonths(shortMonthsEu);
	        dfs.setShortWeekdays(shortWeekdaysEu);
	        dfs.setWeekdays(weekdaysEu);
	    }
	    else if(locale.equals("gl")){

	        final String monthsGl[] = {
	        		"Xaneiro", "Febreiro", "Marzo", "Abril", "Maio", "Xuño",
	        		"Xullo", "Agosto", "Setembro", "Outubro", "Novembro", "Decembro"
	    	};

	        final String shortMonthsGl[] = {
	                "xan", "feb", "mar", "abr", "mai", "xuñ",
	                "xul", "ago", "set", "out", "nov", "dec"
	        };

	        final String shortWeekdaysGl[] = {"", "dom", "lun", "mar", "mér", "xov", "ven", "sáb"};
	        final String weekdaysGl[] = {"", "Domingo", "Luns", "Martes", "Mércores", "Xoves", "Venres", "Sábado"};

	        dfs.setMonths(monthsGl);
	        dfs.setShortMonths(shortMonthsGl);
	        dfs.setShortWeekdays(shortWeekdaysGl);
	        dfs.setWeekdays(weekdaysGl);
	    }else
	        dfs = new DateFormatSymbols(new Locale(locale));

	    return dfs;
	}

	/**
	 * Retrieve the specific locale date format pattern for the basque and galician languages.
	 * Any other language throws an AssertionError.
	 *
	 * @param dateFormat DateFormat style
	 * @param locale language code
	 * @return the date pattern for a respective locale
	 */
	public static String getDateFormat(int dateFormat, String locale){
		String pattern = "";
		// Each style falls through to the next longer one and finally to the default pattern
		switch (dateFormat) {
			// For a language other than eu or gl, no case breaks, so control reaches default and
			// throws. For example, SHORT with "fr" passes MEDIUM, LONG and FULL before the
			// AssertionError. An unrecognised style with "eu" jumps straight to default and gets
			// "yyyy/MM/dd".
			case (DateFormat.SHORT):
				if(locale.equals("eu")) {
					pattern = "yy/MM/dd";
					break;
				}
				if(locale.equals("gl")) {
					pattern = "d'/'MM'/'yy";
					break;
				}
			case (DateFormat.MEDIUM):
				if(locale.equals("eu")) {
					pattern = "yyyy-MMM-dd";
					break;
				}
				if(locale.equals("gl")) {
					pattern = "dd'-'MMM'-'yyyy";
					break;
				}
			case (DateFormat.LONG):
				if(locale.equals("eu")) {
					pattern = "yyyy'ko' MMMM'ren' d'a'";
					break;
				}
				if(locale.equals("gl")) {
					pattern = "d 'de' MMMM 'de' yyyy";
					break;
				}
			case (DateFormat.FULL):
				if(locale.equals("eu")) {
					pattern = "EEEE, MMMM d'  '";
					break;
				}
				if(locale.equals("gl")) {
					pattern = "EEEE d 'de' MMMM 'de' yyyy";
					break;
				}
			default:
				if(locale.equals("eu"))
					pattern = "yyyy/MM/dd";
				else if(locale.equals("gl"))
					pattern = "dd/MM/yyyy";
				else
					throw new AssertionError();
			break;
		}
		return pattern;
	}

	/**
	 * All patterns use the 24-hour clock. Only FULL and LONG add the time zone, and an unknown
	 * style gets the same HH:mm as SHORT.
	 */
	public static String getTimeFormat(int dateFormat){
		String pattern= "";
		switch (dateFormat) {
			case (DateFormat.FULL):
				pattern = "HH:mm:ss z";
				break;
			case (DateFormat.LONG):
				pattern = "HH:mm:ss z";
				break;
			case (DateFormat.MEDIUM):
				pattern = "HH:mm:ss";
				break;
			case (DateFormat.SHORT):
				pattern = "HH:mm";
				break;
		default:
			pattern = "HH:mm";
		}
		return pattern;
	}

	public static String getFullCustomPattern(String locale) {
		// For "gl" this gives "EEEE d 'de' MMMM 'de' yyyy - HH:mm". Like getDateCustomPattern, it
		// throws AssertionError for codes other than eu and gl.
		return getDateFormat(DateFormat.FULL, locale) + " - " + getTimeFormat(DateFormat.SHORT);
	}

	public static String getDateCustomPattern(String locale) {
		return getDateFormat(DateFormat.FULL, locale);
	}

	public static String getTimeCustomPattern(String locale) {
		// The result is HH:mm for every language code, because getTimeFormat takes only the style.
		return getTimeFormat(DateFormat.SHORT);
	}
}
