/*
 * Stand-in for the GCM client library (not the real library), written for this app's calls.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the GCM intents the receiver passes on into the callbacks below: a REGISTRATION intent
 * with a registration id, with "unregistered" or with an error, and a RECEIVE intent with a
 * message.
 */
public abstract class GCMBaseIntentService extends IntentService {

    private final String[] senderIds;

    protected GCMBaseIntentService() {
        this(new String[0]);
    }

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    /**
     * The sender ids given to the constructor; override when they are only known at run time.
     */
    protected String[] getSenderIds(Context context) {
        if (senderIds.length == 0) {
            throw new IllegalStateException("sender id not set on constructor");
        }
        return senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    /**
     * Called for an error worth retrying; returning true registers again.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            onMessage(context, intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED) != null) {
            String oldId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, oldId);
        } else if (GCMConstants.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            if (onRecoverableError(context, error)) {
                // Registers again at once, unlike the real library, which retries after an
                // exponential backoff.
                GCMRegistrar.register(context, getSenderIds(context));
            }
        } else if (error != null) {
            onError(context, error);
        }
    }

    /**
     * Starts the named service with a copy of the intent.
     */
    static void runIntentInService(Context context, Intent intent, String className) {
        // Takes no wake lock, unlike the real library, which holds one until the service finishes.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context, className);
        context.startService(serviceIntent);
    }
}
