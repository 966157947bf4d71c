/*
 * Festival vertical kinds, each paired with a lowercase name string returned by getName.
 */
package com.galredor.app.util;

public  enum VerticalFestivalEnum {

	MUSIC("music"),
	CONGRESS("congress"),
	FERIA_STANDS_EVENTS("feria_stands_events"),
	FERIA_STANDS("feria_stands"),
	NONE("");


	private String name;

	VerticalFestivalEnum(String value) {
		name = value;
	}

	public String getName() {
		return name;
	}
}
