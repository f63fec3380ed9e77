package com.ds.nationalsameday;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

/** Driver 1, checked in with GPS on, at the dashboard: what the driver does on the order screens. */
class OrderWork {

    final AppHost host;
    DashboardActivity dashboard;

    OrderWork() throws Exception {
        host = new AppHost();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.checkInDriver1();
        dashboard = host.dashboardOfDriver1();
        host.waitFor(() -> "CHECK OUT".equals(((TextView) dashboard.findViewById(R.id.btn_check_in)).getText().toString()));
    }

    private NetworkInfo network;

    void offline() {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    void online() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    /** Taps the order's row in the dashboard list. */
    void openOrder(int orderId) {
        host.waitFor(() -> dashboard.findViewById(R.id.driverDashboardList) != null
                && ((ListView) dashboard.findViewById(R.id.driverDashboardList)).getCount() > 0);
        ListView list = (ListView) dashboard.findViewById(R.id.driverDashboardList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.dashbaord_row_linear_layout);
            if (((DeliveryOrderVO) row.getTag()).getOrderID() == orderId) {
                row.performClick();
            }
        }
        host.settle();
    }

    /** Taps a button once it is shown. */
    void click(int id) {
        host.waitFor(() -> dashboard.findViewById(id) != null && dashboard.findViewById(id).isShown());
        dashboard.findViewById(id).performClick();
        host.settle();
    }

    void type(int id, String text) {
        ((EditText) dashboard.findViewById(id)).setText(text);
    }

    /** The rows of the order summary, one per stop. */
    ViewGroup stops() {
        return (ViewGroup) dashboard.findViewById(R.id.container_begin_job);
    }

    /** Taps a stage box of a stop on the summary once it takes a tap (only the next stage of a stop does). */
    void tap(int stop, int stage) {
        host.waitFor(() -> stops() != null && stops().getChildAt(stop).findViewById(stage).hasOnClickListeners());
        stops().getChildAt(stop).findViewById(stage).performClick();
        host.settle();
    }

    /** Draws a stroke on the signature pad inside the layout. */
    static void sign(View padLayout) {
        View pad = ((ViewGroup) padLayout).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
    }

    /** On PODOrderFragment: the receiver's name, a signature and a photo. */
    void proofOfDelivery(String name) {
        type(R.id.pod_name_edit_text, name);
        click(R.id.button_signature);
        Activity signature = host.current();
        sign(signature.findViewById(R.id.signaturePad));
        signature.findViewById(R.id.goodDeliverdButton).performClick();
        host.waitFor(() -> host.current() == dashboard);
        click(R.id.button_capture);
        Activity photos = host.current();
        photos.findViewById(R.id.take_photo).performClick();
        host.waitFor(() -> !DashboardActivity.listOfImagesPaththumbnail_pod.isEmpty());
        photos.findViewById(R.id.tv_done).performClick();
        host.waitFor(() -> host.current() == dashboard);
    }

    JsonObject order(int orderId) {
        for (JsonElement o : host.backend.snapshot().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("id").getAsInt() == orderId) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /** The server's drop: its stages by name, POD name and signature. */
    JsonObject drop(int orderId, int dropId) {
        for (JsonElement d : order(orderId).getAsJsonArray("drops")) {
            if (d.getAsJsonObject().get("id").getAsInt() == dropId) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }
}
