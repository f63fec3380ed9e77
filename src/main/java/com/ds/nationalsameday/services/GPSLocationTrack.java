/*
 * Registers for GPS updates when the service is created and removes the registration when it is
 * destroyed. All listener callbacks are empty, so the registration itself is what matters, not the
 * fixes it delivers.
 */
package com.ds.nationalsameday.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Keeps the GPS receiver running while the screen is on, so that the last known location that
 * the report and proof-of-delivery screens read stays current.
 */
public class GPSLocationTrack extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only GPS is requested. If GPS is off at creation, no updates are registered, and
            // enabling it later does not register them.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates come at most every 60 seconds (60 * 1000 ms) and only after a move of at
                // least 50 metres.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 50, this);
            }
        } catch (SecurityException e) {
            // Without location permission the registration fails and the service keeps running
            // without updates.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
