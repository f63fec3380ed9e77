/*
 * Stand-in for SmartLocation of the Smart Location library (io.nlopez.smartlocation), which no
 * registry serves. Hands on to android.location.LocationManager: the GPS and network providers
 * that are enabled give the updates, the newest last known location is delivered first, and a
 * one-fix request stops after the first location.
 */
package io.nlopez.smartlocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class SmartLocation {

    private static final String TAG = "SmartLocation";
    private static final long UPDATE_INTERVAL_MILLIS = 1000;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    /** One location request: built with oneFix() if wanted, then start(). */
    public static class LocationControl {
        private final Context context;
        private final LocationManager locationManager;
        private boolean oneFix;

        LocationControl(Context context) {
            this.context = context;
            this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        public LocationState state() {
            return new LocationState(locationManager);
        }

        /** Delivers a single location, then stops. */
        public LocationControl oneFix() {
            this.oneFix = true;
            return this;
        }

        /**
         * Delivers the newest last known location, if any, then each update from the enabled
         * providers on the main thread. Without a location permission nothing is delivered.
         */
        public void start(final OnLocationUpdatedListener listener) {
            if (!hasLocationPermission()) {
                Log.w(TAG, "No location permission; no location will be delivered");
                return;
            }
            Location lastKnown = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            if (lastKnown != null) {
                listener.onLocationUpdated(lastKnown);
                if (oneFix) {
                    return;
                }
            }
            LocationListener updates = new LocationListener() {
                private boolean fixed;

                @Override
                public void onLocationChanged(Location location) {
                    if (oneFix) {
                        if (fixed) {
                            return;
                        }
                        fixed = true;
                        locationManager.removeUpdates(this);
                    }
                    listener.onLocationUpdated(location);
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
            };
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, 0,
                            updates, Looper.getMainLooper());
                }
            }
        }

        private boolean hasLocationPermission() {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** What the device's location settings allow. */
    public static class LocationState {
        private final LocationManager locationManager;

        LocationState(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        public boolean isGpsAvailable() {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }
}
