/*
 * Stand-in for the GCM client library (not the real library), written for this app's calls.
 * There is no GCM server: register() makes up a registration id and hands it to the app's own
 * GCM receiver, as the server's answer would be; ids and the on-server flag live in preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * @throws UnsupportedOperationException when the platform is older than GCM (API 8)
     */
    public static void checkDevice(Context context) {
        // Only the API level is checked; the real method also requires the Google Services
        // Framework package.
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * @throws IllegalStateException when the app has no receiver for GCM registrations or messages
     */
    public static void checkManifest(Context context) {
        String[] actions = { GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK, GCMConstants.INTENT_FROM_GCM_MESSAGE };
        for (String action : actions) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    /**
     * Gets a new registration id and sends it to the app in a REGISTRATION intent; the id is
     * stored when the app's GCMBaseIntentService handles that intent.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        // The sender ids are ignored; the real registrar sends them to GCM.
        intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        deliver(context, intent);
    }

    /**
     * Sends the app the REGISTRATION intent that tells it it was unregistered; the stored id is
     * dropped when the app's GCMBaseIntentService handles it.
     */
    public static void unregister(Context context) {
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(GCMConstants.EXTRA_UNREGISTERED, context.getPackageName());
        deliver(context, intent);
    }

    /**
     * The stored registration id, or "" when there is none.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
