/*
 * Handles push-service callbacks: registration changes go to the server helper, and each incoming
 * message is first appended to a stored notification history, then routed. A message whose
 * rackUpdated extra is true starts the update service with the full payload. Otherwise, if the
 * language helper finds displayable text, it builds a notification and sends an empty local
 * broadcast so open screens can react. The history lives in the private appNotificationMap
 * preferences as a JSON array string under notificationJson, newest first, next to a
 * notificationCounter.
 */
package com.galredor.app.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.galredor.app.ApplicationClass;
import com.galredor.app.util.LanguageHelper;
import com.galredor.app.util.UpdateService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	public static final String ACTION = "new_message";
	public static final String RACK_UPDATED = "rackUpdated";

	@Override
	protected String[] getSenderIds(Context context) {
		// Provide Push Sender ID
		return new String[] { ((ApplicationClass) context.getApplicationContext()).getPushSenderId() };
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// Only tells the server to drop the ID when the registrar recorded a server-side
		// registration.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// Saved before branching, so update pushes and plain messages both enter the history.
		saveNotificationInPreferences(intent.getExtras());

		// The extra's text is parsed, so only "true" in any letter case selects the update path;
		// anything else falls to the message path.
		if (Boolean.parseBoolean(intent.getExtras().get(RACK_UPDATED).toString())) {// If multimedia updated
			updateRack(context, intent);
		} else if (LanguageHelper.getMessageIntent(intent, context) != null) {// If not multimedia but received a general message
			LanguageHelper.generateNotificationByBundle(context, intent);

			Intent messageIntent = new Intent(ACTION);
			// The broadcast carries only the action; receivers must read the stored history to get
			// content.
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private static void updateRack(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, UpdateService.class);
		// The update service receives the same extras the push carried.
		serviceIntent.putExtras(intent.getExtras());
		context.startService(serviceIntent);
	}

	public void saveNotificationInPreferences(Bundle extras) {
		SharedPreferences preferencesNotificationMap = this.getSharedPreferences("appNotificationMap", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesNotificationMap.edit();
		HashMap<String, String> hashMap = new HashMap<String, String>();

		for (String key : extras.keySet()) {
			Object value = extras.get(key);
			// Every extra is stored in its string form, whatever its type.
			hashMap.put(key, value.toString());
		}
		// Set current timestamp in the date parameter.

		hashMap.put("date", String.valueOf(new Timestamp(System.currentTimeMillis()).getTime()));

		// Stays null if the stored text fails to parse, and the write below is then skipped.
		JSONArray jsonArray = null;
		if (preferencesNotificationMap.getString("notificationJson", null) != null) {
			try {
				jsonArray = new JSONArray(preferencesNotificationMap.getString("notificationJson", null));
				ArrayList<String> notificationArrayList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					notificationArrayList.add(jsonArray.get(i).toString());
				}
				// The new entry goes in front. For example, stored [A, B] becomes [new, A, B].
				notificationArrayList.add(0, new JSONObject(hashMap).toString());
				jsonArray = new JSONArray(notificationArrayList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			jsonArray = new JSONArray();
			JSONObject jObject = new JSONObject(hashMap);
			jsonArray.put(jObject);
		}
		// The counter is written only together with the array, so a failed parse leaves both
		// unchanged.
		int notificationCounter = preferencesNotificationMap.getInt("notificationCounter", 0);
		notificationCounter++;
		if (jsonArray != null) {
			editor.putInt("notificationCounter", notificationCounter);
			editor.putString("notificationJson", jsonArray.toString());
			editor.commit();
		}
		Log.v("notificationJson", preferencesNotificationMap.getString("notificationJson", null));
	}
}
