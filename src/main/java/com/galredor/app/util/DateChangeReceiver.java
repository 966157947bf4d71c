/*
 * Logs each broadcast it receives and re-arms the widget's alarm through WidgetProvider using its
 * enable action.
 */
package com.galredor.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galredor.app.ui.WidgetProvider;

public class DateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent){
        Log.d("DateChangeReceiver", "Time Changed");
        WidgetProvider.setAlarmManager(context, WidgetProvider.ACTION_ENABLE);
    }

}
