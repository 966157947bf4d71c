/*
 * Declares a broadcast receiver, named for reminders, that defines a notification id constant of
 * 1.
 */
package com.galredor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderReceiver extends BroadcastReceiver {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(final Context context, final Intent eventIntent) {
    }

}
