/*
 * Lists four link kinds: artist, event, location and plain link.
 */
package com.galredor.app.model;

public enum AnalyticsLinks {
	ARTIST_LINK,
	EVENT_LINK,
	LOCATION_LINK,
	LINK,
	
}
