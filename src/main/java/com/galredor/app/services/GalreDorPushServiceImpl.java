/*
 * Registers the device for push messages by starting RegisterGcmAsyncTask with the injected
 * application, but only when the application reports a push sender id; otherwise it logs an error
 * and registers nothing.
 */
package com.galredor.app.services;

import android.util.Log;

import com.galredor.app.ApplicationClass;
import com.galredor.app.update.RegisterGcmAsyncTask;

import javax.inject.Inject;

public class GalreDorPushServiceImpl implements IPushService {

    @Inject
    ApplicationClass applicationClass;

    @Override
    public void registerGCM() {
        if (applicationClass.getPushSenderId() != null) {
            new RegisterGcmAsyncTask(applicationClass).execute();
        } else {
            Log.e(getClass().getCanonicalName(), "Rack SenderId is null, push notifications are disabled");
        }
    }
}
