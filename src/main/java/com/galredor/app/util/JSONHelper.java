/*
 * Parses a JSON array of festival objects into Festival models and caches each one in mapFestivals
 * by id. For each festival, it collects the two-letter language codes found in the keys of its
 * name object and moves the default locale's language to the front. It then picks the name in the
 * device language from applicationClass, or else in the default language. The map is never
 * cleared, so it accumulates across calls.
 */
package com.galredor.app.util;

import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.model.Festival;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to process festival json data
 */
public class JSONHelper {
	
	@Inject
	ApplicationClass applicationClass;
	private JSONObject jObj = null;
	/**
	 * Filled by getJSONtoArray and returned as-is by getMapFestivals; a repeated id replaces the
	 * earlier entry, while the list keeps both.
	 */
	protected HashMap<Long, Festival> mapFestivals = new HashMap<Long, Festival>();
	
	static final String DEFAULTLOCALE = "defaultLocale";
	static final String LANGUAGE = "language";
	static final String LANGUAGE_EQUAL = "language=";
	static final String NAME = "name";
	static final String ID = "id";
	/**
	 * Processes a json formatted string and returns a collection with the festivals model.
	 * @param jsonData
	 * @return ArrayList<Festival> 
	 */
	public ArrayList<Festival> getJSONtoArray(String jsonData) {
		JSONArray result;
		try {
			// Input that is not a valid JSON array returns null rather than an empty list.
			result = new JSONArray(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<Festival> items = new ArrayList<Festival>();
		for (int i = 0; i < jsonData.length(); i++) {
			// An entry missing id, defaultLocale or name, or with a name key too short for the
			// substring below, throws, and the catch drops that entry silently.
			try {
				Festival festival = new Festival();  
				JSONObject json_data = result.getJSONObject(i);
				festival.setId(json_data.getLong(ID)); 
				JSONObject currentDefaultLocale = json_data.getJSONObject(DEFAULTLOCALE);  
				JSONObject names = json_data.getJSONObject(NAME);
				String nameInDeviceLanguage = null;
				String nameInDefaultLanguage = null; 
				Iterator it = names.keys();
				
				ArrayList<String> languages=new ArrayList<String>();
				while (it.hasNext()) {
					String n = it.next().toString();
					// Takes the two characters after the last "language="; for the key
					// "name;language=eu", the index is 5, so the substring runs from 14 to 16 and
					// yields "eu".
					languages.add(n.substring((n.lastIndexOf(LANGUAGE_EQUAL)+LANGUAGE_EQUAL.length()), (n.lastIndexOf(LANGUAGE_EQUAL)+LANGUAGE_EQUAL.length()+2)));
					// Matching uses contains, and the device language is checked first; when
					// several keys match, the last one iterated wins.
					if (n.contains(LANGUAGE_EQUAL + applicationClass.getLanguageDevice())) {
						nameInDeviceLanguage = names.getString(n);
					} else if (n.contains(LANGUAGE_EQUAL + currentDefaultLocale.getString(LANGUAGE))) {
						 nameInDefaultLanguage = names.getString(n);
					}
				}
				// Moves the default language to the front; when no name is in it, the order is kept.
				if (languages.contains(currentDefaultLocale.getString(LANGUAGE))) {
					// This is a swap, not a shift: ["en","es","eu"] with default "eu" becomes
					// ["eu","es","en"].
					Collections.swap(languages, languages.indexOf(currentDefaultLocale.getString(LANGUAGE)), 0);
				}
				festival.setLanguages(languages);  
				// If neither language matched, the name is set to null.
				if (nameInDeviceLanguage == null) {
					festival.setName(nameInDefaultLanguage);
				} else {
					festival.setName(nameInDeviceLanguage);
				}
				items.add(festival);
				mapFestivals.put(festival.getId(), festival);
				Log.d(nameInDeviceLanguage, "Output");
			} catch (JSONException | IndexOutOfBoundsException e) {
			}
		}
		return items;
	}
	
	/**
	 * Return the collection of parsed festivals
	 * @return HashMap<Long, Festival>
	 */	
	public	HashMap<Long, Festival> getMapFestivals() {
		return mapFestivals;
	}
}
