/*
 * Stand-in for GCMBroadcastReceiver of the Google Cloud Messaging client library (gcm.jar), which
 * no registry serves. It receives the com.google.android.c2dm.intent.REGISTRATION and RECEIVE
 * broadcasts and hands each one to the app's service <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        Intent service = new Intent(intent.getAction());
        service.putExtras(intent);
        service.setClassName(packageName, packageName + ".GCMIntentService");
        context.startService(service);
    }
}
