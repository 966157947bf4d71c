/*
 * Registers the device for push messages on a background thread, using the application as context
 * and as the source of the sender id. A device without a stored GCM id asks GCM to register. A
 * device that has an id but is not yet marked as registered on the app server starts a second
 * task. That task reports the id to the server and drops the GCM registration if the server never
 * accepts it. Device or manifest checks that fail are logged and stop the task.
 */
package com.galredor.app.update;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.galredor.app.ApplicationClass;

public class RegisterGcmAsyncTask extends AsyncTask<Void, Void, Void> {

    private final ApplicationClass applicationClass;
    /**
     * Holds the nested server-registration task only while it runs; onPostExecute resets it to
     * null.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;

    public RegisterGcmAsyncTask(ApplicationClass applicationClass) {
        this.applicationClass = applicationClass;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Both checks throw (unsupported device, or a manifest without the needed GCM setup),
            // which skips registration and lands in the catch blocks below.
            GCMRegistrar.checkDevice(applicationClass);
            GCMRegistrar.checkManifest(applicationClass);
            final String regId = GCMRegistrar.getRegistrationId(applicationClass);
            // No stored registration id yet, so GCM registration is requested; the server step
            // happens later, once GCM returns an id.
            if (regId.equals("")) {
                GCMRegistrar.register(applicationClass, applicationClass.getPushSenderId());
            } else {
                // The id is known but the server has not confirmed it, so only the app-server step
                // is retried here.
                if (!GCMRegistrar.isRegisteredOnServer(applicationClass)) {
                    final Context context = applicationClass;
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Blocks this nested worker through all of ServerUtilities.register's
                            // retries and sleeps, so the outer task can return first.
                            boolean registered =
                                    ServerUtilities.register(context, regId);
                            // All attempts to register with the app server
                            // failed, so unregister the device from GCM.
                            if (!registered) {
                                GCMRegistrar.unregister(context);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            mRegisterTask = null;
                        }

                    };
                    mRegisterTask.execute(null, null, null);
                }
            }
        } catch (UnsupportedOperationException e) {
            // Both failure kinds are only logged, so the task still returns normally and nothing
            // is registered.
            Log.e(applicationClass.getClass().getSimpleName(), e.getMessage(), e);
        } catch (SecurityException e) {
            Log.e(applicationClass.getClass().getSimpleName(), e.getMessage(), e);
        }
        return null;
    }
}
