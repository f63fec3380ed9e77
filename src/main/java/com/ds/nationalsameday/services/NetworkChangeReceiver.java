/*
 * Keeps a connectivity broadcast receiver registered for as long as the service lives and, on each
 * change that leaves the device connected, starts the two upload services. It is started rather
 * than bound, since onBind returns null.
 */
package com.ds.nationalsameday.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.ds.nationalsameday.utils.Utils;

/**
 * While running, watches the network and, each time it comes back, starts the services that send
 * what was stored offline.
 */
public class NetworkChangeReceiver extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast also fires when the network drops, so the state is checked first;
            // startService on a service that is already running only calls its onStartCommand
            // again.
            if (Utils.getConnectivityStatus(context)) {
                context.startService(new Intent(context, OfflinePushDataService.class));
                context.startService(new Intent(context, DriverLocationUpdateService.class));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
