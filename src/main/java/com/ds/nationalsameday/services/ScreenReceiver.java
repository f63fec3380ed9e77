/*
 * Stops seven app services when the screen turns off and starts the same seven when it turns on;
 * any other action is ignored. Starting RoadTrafficIncidentImagesService here passes a non-null
 * intent, so it reloads pending photos and resumes uploading.
 */
package com.ds.nationalsameday.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            // One try wraps all the calls, so an exception from one call skips the calls after it
            // and is only logged.
            try {
                context.stopService(new Intent(context, DriverLocationUpdateService.class));
                context.stopService(new Intent(context, GPSLocationTrack.class));
                context.stopService(new Intent(context, GPSTracker.class));
                context.stopService(new Intent(context, NetworkChangeReceiver.class));
                context.stopService(new Intent(context, OfflinePushDataService.class));
                context.stopService(new Intent(context, PODImagesService.class));
                context.stopService(new Intent(context, RoadTrafficIncidentImagesService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            // Each startService delivers a new start intent, even to a service that is already
            // running.
            try {
                context.startService(new Intent(context, DriverLocationUpdateService.class));
                context.startService(new Intent(context, GPSLocationTrack.class));
                context.startService(new Intent(context, GPSTracker.class));
                context.startService(new Intent(context, NetworkChangeReceiver.class));
                context.startService(new Intent(context, OfflinePushDataService.class));
                context.startService(new Intent(context, PODImagesService.class));
                context.startService(new Intent(context, RoadTrafficIncidentImagesService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
