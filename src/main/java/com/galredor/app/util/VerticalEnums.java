package com.galredor.app.util;

/**
 * Constant names, lowercased, are used as string resource names and as keys into the customized
 * label map.
 */
public enum VerticalEnums {
	// string name values in English 
	
	// SEARCH TEXTS
		ARTIST_TEXT,
		LOCATION_TEXT,
		CALENDAR_TEXT,
		FAVOURITE_TEXT,
		LIVE_TEXT,
		INFO_TEXT,
	
	// DETAILS HEADER TEXTS
		ARTIST_SINGLE_TEXT,
		LOCATION_SINGLE_TEXT,
		
	// TAGS TEXTS	
		TAG_TEXT,
		TAG_SINGLE_TEXT,
		
	// INFO TEXTS
		MULTIMEDIA_TEXT
	
}
