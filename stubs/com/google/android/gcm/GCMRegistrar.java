/*
 * Stand-in for GCMRegistrar of the Google Cloud Messaging client library (gcm.jar), which no
 * registry serves. The cloud service is out of reach, so registration is done on the device: the
 * registration id is made here, kept in SharedPreferences and delivered to the app the way the
 * service would, as a com.google.android.c2dm.intent.REGISTRATION broadcast to GCMBroadcastReceiver.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException if the platform is older than GCM needs (API 8). */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API level "
                    + Build.VERSION_CODES.FROYO + " (is " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException unless the package defines the permission
     * &lt;package&gt;.permission.C2D_MESSAGE and declares GCMBroadcastReceiver.
     */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            packageManager.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        PackageInfo info;
        try {
            info = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers of package " + packageName);
        }
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("No receiver " + GCMBroadcastReceiver.class.getName()
                + " declared for package " + packageName);
    }

    /** The stored registration id, or "" if the device is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * Registers the device: keeps the stored id, or makes and stores a new one, then delivers it
     * to the app's GCMBroadcastReceiver as a REGISTRATION broadcast.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = getRegistrationId(context);
        if (registrationId.length() == 0) {
            registrationId = UUID.randomUUID().toString();
            storeRegistrationId(context, registrationId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClass(context, GCMBroadcastReceiver.class);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /** Whether the app has recorded that its server knows this registration; false until then. */
    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(KEY_ON_SERVER, false);
    }

    /** Stores the id ("" or null clears it); false if it could not be written. */
    static boolean storeRegistrationId(Context context, String registrationId) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (registrationId == null || registrationId.length() == 0) {
            editor.remove(KEY_REGISTRATION_ID);
        } else {
            editor.putString(KEY_REGISTRATION_ID, registrationId);
        }
        return editor.commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
