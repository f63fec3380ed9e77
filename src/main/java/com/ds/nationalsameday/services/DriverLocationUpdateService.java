/*
 * Runs one upload pass of stored driver locations and stops itself on every path: nothing to send,
 * no connection, a reply, or a failure. The count returned by GPSTracker.sendLocations is kept
 * between the send and the reply, and deleteTrackLocations removes that many rows.
 */
package com.ds.nationalsameday.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DriverLocationUpdateVO;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the driver locations left in DriverLocation (stored while offline) with
 * requestUpdateLocationDriver, deletes them once the server takes them, and stops.
 */
public class DriverLocationUpdateService extends Service implements ResponseDelegate {

    private int sentLocations;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<DriverLocationUpdateVO> locations = new DatabaseModel(this).getDriverLocation();
        if (locations != null && locations.size() > 0 && Utils.getConnectivityStatus(this)) {
            sentLocations = GPSTracker.sendLocations(this, locations);
        } else {
            stopSelf();
        }
        // START_NOT_STICKY means the pass is not restarted if the process is killed; it runs again
        // only when started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onSuccess(String result, int requestTag) {
        try {
            // Rows are deleted only for the location tag with a true status; any other reply or a
            // parse error keeps them for the next pass.
            if (requestTag == UrlFactory.UPDATE_LOCATION_TAG && new JSONObject(result).optBoolean("status")) {
                new DatabaseModel(this).deleteTrackLocations(sentLocations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void onFailure() {
        stopSelf();
    }

    @Override
    public void onStartService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
