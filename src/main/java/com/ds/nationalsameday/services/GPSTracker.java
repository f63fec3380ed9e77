/*
 * Runs as a bound service: a client binds, gets this instance through LocationBinder, registers
 * its LocationUpdateCallbacks, then calls startTracking and stopTracking. Between those calls each
 * fix is written to the local store before any send, and isUploading keeps to one location request
 * in flight at a time. sentLocations carries the batch size from the send to its reply so the
 * reply can clear that many stored fixes. Replies to both requests come back through onSuccess or
 * onFailure and are told apart by their request tag.
 */
package com.ds.nationalsameday.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DriverLocationUpdateVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the driver's location through LocationManager. While an order is tracked, each fix is
 * stored in DriverLocation and the stored fixes are sent with requestUpdateLocationDriver; when
 * tracking stops, the distance driven for the order is fetched with getDistance and saved.
 */
public class GPSTracker extends Service implements LocationListener, ResponseDelegate {

    /**
     * Passed to requestLocationUpdates for each provider: at least 10,000 ms (10 s) between fixes,
     * and MIN_DISTANCE is in metres, so moves under 10 m are not reported.
     */
    private static final long MIN_TIME = 10 * 1000;
    private static final float MIN_DISTANCE = 10;

    /**
     * Returned by onBind; getService hands back this running instance so the client can call
     * setCallbackListener and startTracking on it directly.
     */
    private final IBinder binder = new LocationBinder();
    private LocationManager locationManager;
    /**
     * Null until setCallbackListener is called; every use checks it first, so the service also
     * runs with no client attached.
     */
    private LocationUpdateCallbacks callbacks;
    /**
     * Order the fixes and the distance request are filed under; it is not reset by stopTracking,
     * so requestDistance still reads the order just tracked.
     */
    private int orderId;
    private boolean isTracking;
    /**
     * Set when a batch is sent and cleared by onSuccess or onFailure for the location request;
     * while it is set, new fixes are only stored.
     */
    private boolean isUploading;
    /**
     * Size of the batch in flight, handed to deleteTrackLocations when the reply reports success.
     */
    private int sentLocations;

    public class LocationBinder extends Binder {
        public GPSTracker getService() {
            return GPSTracker.this;
        }
    }

    public interface LocationUpdateCallbacks {
        void isLocationService(boolean isService);

        void onLocationUpdate(Location location);

        void onStartLocationUpdate();

        void onStopLocationUpdate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null intent on restart changes nothing here.
        return START_STICKY;
    }

    public void setCallbackListener(LocationUpdateCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public void startTracking(int orderId) {
        this.orderId = orderId;
        isTracking = true;
        try {
            // When neither GPS nor network is on, the client is told through
            // isLocationService(false), and the loop below then registers no provider.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                if (callbacks != null) {
                    callbacks.isLocationService(false);
                }
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                }
            }
            if (callbacks != null) {
                callbacks.onStartLocationUpdate();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopTracking() {
        // Updates are removed first so no fix is stored for the order after its distance has been
        // requested.
        locationManager.removeUpdates(this);
        // isTracking makes the distance request happen once per startTracking; a second
        // stopTracking only removes updates and notifies the client.
        if (isTracking) {
            isTracking = false;
            requestDistance();
        }
        if (callbacks != null) {
            callbacks.onStopLocationUpdate();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (callbacks != null) {
            callbacks.onLocationUpdate(location);
        }
        if (!isTracking) {
            return;
        }
        DriverLocationUpdateVO loc = new DriverLocationUpdateVO();
        loc.setDriverId(Integer.parseInt(new MySharedpreference(this).getUserId()));
        loc.setOrderId(orderId);
        loc.setLatitude(String.valueOf(location.getLatitude()));
        loc.setLongitude(String.valueOf(location.getLongitude()));
        // Each fix is saved before any send, so it is kept while offline or while a batch is in
        // flight and can go out with a later batch.
        DatabaseModel dbModel = new DatabaseModel(this);
        dbModel.saveDriverCurrentLocation(loc);
        // Example: three fixes stored and no request out, so isUploading turns true, all three are
        // sent and sentLocations becomes 3; fixes arriving before the reply are only stored.
        if (!isUploading && Utils.getConnectivityStatus(this)) {
            isUploading = true;
            sentLocations = sendLocations(this, dbModel.getDriverLocation());
        }
    }

    /**
     * Sends the stored fixes for the first fix's order; context must be a ResponseDelegate, whose
     * onSuccess gets the reply under UPDATE_LOCATION_TAG. Returns how many fixes were sent, 0 when
     * none could be.
     */
    public static int sendLocations(Context context, ArrayList<DriverLocationUpdateVO> locations) {
        try {
            JSONArray array = new JSONArray();
            for (DriverLocationUpdateVO loc : locations) {
                JSONObject point = new JSONObject();
                point.put("Latitude", loc.getLatitude());
                point.put("Longitude", loc.getLongitude());
                array.put(point);
            }
            JSONObject data = new JSONObject();
            // Driver and order come from the first fix only. With an empty list get(0) throws, the
            // exception is logged and 0 is returned.
            data.put("DriverID", locations.get(0).getDriverId());
            data.put("OrderID", locations.get(0).getOrderId());
            data.put("Locations", array);
            post(context, UrlFactory.getLocationUpdateUrl(), UrlFactory.UPDATE_LOCATION_TAG, data);
            return locations.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void requestDistance() {
        try {
            JSONObject data = new JSONObject();
            data.put("DriverID", new MySharedpreference(this).getUserId());
            data.put("OrderID", orderId);
            post(this, UrlFactory.getTrackDistance(), UrlFactory.DISTANCE_TRACKING, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void post(Context context, String url, int tag, JSONObject data) throws JSONException {
        // Both requests share one envelope, {"DeviceID": ..., "Data": data}, posted as the body
        // text.
        JSONObject root = new JSONObject();
        root.put("DeviceID", Utils.getDeviceIdNew(context));
        root.put("Data", data);
        RequestDataModule requestDataModule = new RequestDataModule(context);
        requestDataModule.setMethodType(UrlFactory.POST_METHOD);
        requestDataModule.setUrl(url);
        requestDataModule.setRequestTag(tag);
        requestDataModule.setHttpEntity(root.toString());
        requestDataModule.execute();
    }

    @Override
    public void onSuccess(String result, int requestTag) {
        // The flag is cleared before parsing, so a reply that cannot be parsed still lets the next
        // fix start a new upload.
        if (requestTag == UrlFactory.UPDATE_LOCATION_TAG) {
            isUploading = false;
        }
        try {
            JSONObject reply = new JSONObject(result);
            if (requestTag == UrlFactory.UPDATE_LOCATION_TAG) {
                if (reply.optBoolean("status")) {
                    new DatabaseModel(this).deleteTrackLocations(sentLocations);
                }
            } else if (requestTag == UrlFactory.DISTANCE_TRACKING && reply.optBoolean("status")) {
                // getJSONObject throws when data is missing, so nothing is saved; a data object
                // without distance saves 0 through optLong.
                new MySharedpreference(this).saveDistance(reply.getJSONObject("data").optLong("distance"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        // Clearing the flag lets the next fix try again; nothing is deleted, so the unsent fixes
        // stay stored.
        isUploading = false;
    }

    @Override
    public void onStartService() {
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
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
