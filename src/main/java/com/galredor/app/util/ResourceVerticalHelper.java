/*
 * Resolves display text for a VerticalEnums key. It prefers a customized label from the
 * application's labels map and otherwise falls back to a string resource named after the
 * lowercased key.
 */
package com.galredor.app.util;

import java.util.Locale;

import android.content.Context;

import com.galredor.app.ApplicationClass;

public class ResourceVerticalHelper {

	private Context context;

	private VerticalFestivalEnum verticalType = VerticalFestivalEnum.NONE;

	public ResourceVerticalHelper(VerticalFestivalEnum vertical, Context context) {
		this.context = context;
		verticalType = vertical;
	}

	public String getStringByName(VerticalEnums name){
		ApplicationClass app = (ApplicationClass) context.getApplicationContext();
		return app.getCustomizedLabelsMap().get(name);
	}

	/**
	 * For example, LOCATION_TEXT with no customized label looks up the string resource
	 * "location_text". The method returns null when neither the map nor the resources have an
	 * entry.
	 */
	public String getStringForVertical(VerticalEnums value){
		String text = null;

		if (getStringByName(value) != null){
			text = getStringByName((value));
		} else {
			int resourceId = this.getStringResId(getVerticalString(value));
			if (resourceId != 0){
				text = context.getString(resourceId);
			}
		}
		return text;
	}


	/* private methods */
	private int getStringResId(String variableName){
		int resId=0; 
		try {
			// getIdentifier returns 0 when no resource matches, and that 0 is the "not found"
			// value checked by getStringForVertical.
			resId = context.getResources().getIdentifier(variableName, "string", context.getPackageName());
		} catch (Exception  e){
			e.printStackTrace();
		}
		return resId;
	}


	private String getVerticalString(VerticalEnums value){
		// Locale.ENGLISH keeps the resource name independent of the device locale, which could
		// otherwise change how letters such as "I" are lowercased.
		return value.toString().toLowerCase(Locale.ENGLISH);
	}
}
