/*
 * Names the intent service that the GCM base receiver starts to handle each push broadcast this
 * receiver gets.
 */
package com.galredor.app.update;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.galredor.app.update.GCMIntentService";
    }
}
