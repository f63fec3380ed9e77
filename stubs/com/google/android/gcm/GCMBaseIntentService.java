/*
 * Stand-in for GCMBaseIntentService of the Google Cloud Messaging client library (gcm.jar), which
 * no registry serves. An IntentService that turns the intents GCMBroadcastReceiver hands on into
 * the callbacks onRegistered, onError, onUnregistered and onMessage, on its worker thread.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Turns REGISTRATION and RECEIVE intents straight into the callbacks on the worker thread; unlike
 * the GCM library, it holds no wake lock, never retries SERVICE_NOT_AVAILABLE errors with backoff,
 * and never reports deleted messages.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + join(senderIds));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
            if (registrationId != null) {
                GCMRegistrar.storeRegistrationId(this, registrationId);
                onRegistered(this, registrationId);
            } else if (error != null) {
                onError(this, error);
            } else if (unregistered != null) {
                GCMRegistrar.storeRegistrationId(this, "");
                onUnregistered(this, unregistered);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(this, intent);
        }
    }

    private static String join(String[] parts) {
        StringBuilder joined = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }
}
