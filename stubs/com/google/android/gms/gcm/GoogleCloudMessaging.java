/*
 * Stand-in for GoogleCloudMessaging of Google Play services (play-services-gcm), which no
 * registry serves. Registration is done on the device through the GCMRegistrar stand-in, so both
 * give the same stored registration id.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A client for the context's application; it holds no state beyond that. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns the device's registration id, registering first if there is none. Blocking by
     * contract, so callers run it off the main thread. Throws IOException if no id could be
     * stored.
     */
    public String register(String... senderIds) throws IOException {
        String registrationId = GCMRegistrar.getRegistrationId(context);
        if (registrationId.length() == 0) {
            GCMRegistrar.register(context, senderIds);
            registrationId = GCMRegistrar.getRegistrationId(context);
        }
        if (registrationId.length() == 0) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return registrationId;
    }
}
