/*
 * Runs DashboardActivity end to end under Robolectric against the backend held by a fresh AppHost
 * for each test. It covers the order list fed from the server into the local database, the
 * check-in and availability button colours, the drawer items by check-in state and driver type,
 * the upload of queued statuses, and GPS tracking while a job is begun. Server state is changed
 * through the host with cancelOnServer, post and checkInDriver1, before or between UI actions.
 * Results are then awaited with waitFor on list rows, database contents or the backend snapshot.
 */
package com.ds.nationalsameday;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.SplashActivity;
import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.ds.nationalsameday.fragments.DashBoardFragment;
import com.ds.nationalsameday.fragments.LoghoursFragment;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.fragments.VehicleDefectReportFragment;
import com.ds.nationalsameday.fragments.VehicleFuelReportFragment;
import com.ds.nationalsameday.fragments.network.NetworkSectionFragment;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list, check-in and availability, the drawer, the status queue, tracking. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The rows of the dashboard's order list, -1 before it is shown. */
    static int rows(DashboardActivity dashboard) {
        ListView list = (ListView) dashboard.findViewById(R.id.driverDashboardList);
        // Returning -1 keeps a list that is not yet shown apart from an empty one, which has 0
        // rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static int position(ListView list, int orderId) {
        int i = 0;
        // The scan starts at 0 and has no upper bound, so the order id must be in the list.
        while (((DeliveryOrderVO) list.getAdapter().getItem(i)).getOrderID() != orderId) {
            i++;
        }
        return i;
    }

    private static List<Object> drawer(DashboardActivity dashboard) {
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Items are gathered raw so that tests can compare them with plain strings through
            // List.equals and indexOf.
            items.add(drawer.getAdapter().getItem(i));
        }
        return items;
    }

    private Fragment openDrawerItem(DashboardActivity dashboard, String item) {
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        // The item must be present, since indexOf would give -1. The click passes a null view,
        // with the position doubling as the id.
        int i = drawer(dashboard).indexOf(item);
        drawer.performItemClick(null, i, i);
        host.settle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static int colour(DashboardActivity dashboard, int button) {
        // The button background must be a GradientDrawable. Its ColorStateList's default colour is
        // compared with resource colours.
        return ((GradientDrawable) dashboard.findViewById(button).getBackground()).getColor().getDefaultColor();
    }

    /** Stored jobs; the app's shared database helper can be closed under a read, which then gives null. */
    private static int jobs(DatabaseModel db) {
        ArrayList<DeliveryOrderVO> jobs = db.getAllJobs();
        // Mapping null to -1 lets waitFor conditions keep comparing numbers instead of failing on
        // null.
        return jobs == null ? -1 : jobs.size();
    }

    @Test
    public void ordersAreStoredAndListedAndTheRefreshesFetchThemAgain() throws Exception {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        DatabaseModel db = new DatabaseModel(dashboard);
        // Waiting for rows and stored jobs together ensures that the list and the database both
        // hold the four orders.
        assertTrue(host.waitFor(() -> rows(dashboard) == 4 && jobs(db) == 4));
        assertTrue("both deliveries of order 2001 are stored", host.waitFor(() -> {
            List<MultiDropVO> drops = db.getGroupDeliveryAddress(2001);
            return drops != null && drops.size() == 2;
        }));

        // A row recycled from the route order shows the next order's collection and delivery.
        ListView list = (ListView) dashboard.findViewById(R.id.driverDashboardList);
        // A null convertView makes the adapter build a fresh row for route order 2003.
        View row = list.getAdapter().getView(position(list, 2003), null, list);
        assertEquals("Route:", ((TextView) row.findViewById(R.id.collectionAddress_order_text)).getText().toString());
        // Passing that row back as convertView for order 101 checks that reuse resets the label
        // and shows the delivery line again.
        list.getAdapter().getView(position(list, 101), row, list);
        assertEquals("Collection: ", ((TextView) row.findViewById(R.id.collectionAddress_order_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.deliveryAddress_ll).getVisibility());

        // Order 101 is removed on the server, so after the refresh the list drops from four rows
        // to three.
        host.cancelOnServer(101);
        dashboard.findViewById(R.id.button_refresh).performClick();
        assertTrue(host.waitFor(() -> rows(dashboard) == 3));

        // A refresh tapped offline does not block the next one.
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline. The saved network is restored
        // after the tap.
        shadowOf(manager).setActiveNetworkInfo(null);
        dashboard.findViewById(R.id.button_refresh).performClick();
        host.settle();
        shadowOf(manager).setActiveNetworkInfo(network);
        host.cancelOnServer(2002);
        dashboard.findViewById(R.id.button_refresh).performClick();
        assertTrue(host.waitFor(() -> rows(dashboard) == 2));

        host.cancelOnServer(2001);
        ((DashBoardFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertTrue(host.waitFor(() -> rows(dashboard) == 1 && jobs(db) == 1));
    }

    @Test
    public void checkInStateAndAvailabilityColourComeFromTheServer() throws Exception {
        // The check-in is made on the server before launch, and the posted AvailableNow false is
        // what should turn the Available button red.
        host.checkInDriver1();
        host.post("SaveDriverAvailibity", "{\"DeviceID\":\"x\",\"Data\":{\"DriverID\":1,\"AvailableNow\":false,"
                + "\"Availability\":[]}}");
        DashboardActivity dashboard = host.dashboardOfDriver1();
        assertTrue(host.waitFor(() -> "CHECK OUT".equals(((Button) dashboard.findViewById(R.id.btn_check_in)).getText().toString())
                && colour(dashboard, R.id.btn_available) == dashboard.getResources().getColor(R.color.btn_label_red)));
        assertEquals(dashboard.getResources().getColor(R.color.btn_label_green), colour(dashboard, R.id.btn_check_in));
        // The vehicle id from the check-in payload ends up in the static Utils.vehicleID as the
        // string "11".
        assertEquals("the checked-in vehicle", "11", Utils.vehicleID);
    }

    @Test
    public void theDrawerOffersTheWorkItemsOnlyWhileCheckedIn() throws Exception {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        // Before check-in the drawer holds the driver's name and three fixed items.
        assertEquals(Arrays.asList("Alice", "Home", "Network", "Privacy Policy"), drawer(dashboard));

        host.checkInDriver1();
        // The check-in comes after the dashboard opened, so a refresh is needed before the work
        // items appear.
        dashboard.findViewById(R.id.button_refresh).performClick();
        assertTrue(host.waitFor(() -> drawer(dashboard).size() == 8));
        assertEquals(Arrays.asList("Alice", "Home", "Network", "Log Hours", "Road Traffic Incident",
                "Vehicle Fuel Report", "Vehicle Defect Report", "Privacy Policy"), drawer(dashboard));

        assertTrue(openDrawerItem(dashboard, "Network") instanceof NetworkSectionFragment);
        assertTrue(openDrawerItem(dashboard, "Home") instanceof DashBoardFragment);
        assertTrue(openDrawerItem(dashboard, "Log Hours") instanceof LoghoursFragment);
        assertTrue(openDrawerItem(dashboard, "Road Traffic Incident") instanceof RoadTrafficIncidentFragment);
        assertTrue(openDrawerItem(dashboard, "Vehicle Fuel Report") instanceof VehicleFuelReportFragment);
        assertTrue(openDrawerItem(dashboard, "Vehicle Defect Report") instanceof VehicleDefectReportFragment);
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        // Position 7 is Privacy Policy in the eight-item drawer. It starts an ACTION_VIEW intent
        // instead of swapping fragments.
        drawer.performItemClick(null, 7, 7);
        Intent policy = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().endsWith("/mobile-application-privacy-policy/"));
    }

    @Test
    public void driverTypeOneHasNoCheckInAndNoWorkItemsEvenWhenCheckedIn() throws Exception {
        // The check-in body is reused for driver 2. Note that replace("11", "12") rewrites every
        // "11" in it, not just the vehicle id.
        host.post("saveVehicleCheckLog", AppHost.CHECK_IN_DRIVER1.replace("\"DriverID\":1", "\"DriverID\":2").replace("11", "12"));
        // Driver info with id "2" and type 1 is saved before SplashActivity launches, so the app
        // starts as that driver.
        new MySharedpreference(host.app).saveDriverInfo("Ben", "ben.carter@example.com", "2", 1);
        host.launch(SplashActivity.class);
        assertTrue(host.waitFor(() -> host.current() instanceof DashboardActivity));
        DashboardActivity dashboard = (DashboardActivity) host.current();
        assertTrue(host.waitFor(() -> rows(dashboard) == 1));
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_check_in).getVisibility());
        // The hidden button still has its text switched to CHECK OUT, showing that the check-in is
        // read even though the drawer stays short.
        assertTrue(host.waitFor(() -> "CHECK OUT".equals(((Button) dashboard.findViewById(R.id.btn_check_in)).getText().toString())));
        assertEquals(Arrays.asList("Ben", "Home", "Network", "Privacy Policy"), drawer(dashboard));
    }

    /**
     * Empty POD name, signature and update time, with the arrival flag set to 1, form a minimal
     * queued status for order 101, drop 12.
     */
    private UpdateStatusVO status(int statusId) {
        UpdateStatusVO status = new UpdateStatusVO();
        status.setOrderID(101);
        status.setStatusID(statusId);
        status.setDropID(12);
        status.setPodName("");
        status.setSignature("");
        status.setArrivedAtCollection(1);
        status.setUpdateTime("");
        return status;
    }

    @Test
    public void queuedStatusesAreSentWithTheirTimeAndDeleted() {
        // The status is queued before the dashboard exists, so sending it happens as part of the
        // launch.
        new DatabaseModel(host.app).updateDeliveryStatus(status(3));

        DashboardActivity dashboard = host.dashboardOfDriver1();
        assertTrue(host.waitFor(() -> host.backend.snapshot().getAsJsonObject("records").has("statusUpdate")));
        JsonArray sent = host.backend.snapshot().getAsJsonObject("records").getAsJsonArray("statusUpdate");
        JsonObject update = sent.get(0).getAsJsonObject();
        assertEquals(101, update.get("OrderID").getAsInt());
        assertEquals(3, update.get("StatusID").getAsInt());
        // The stored arrival int 1 goes out as the boolean true.
        assertTrue(update.get("isArrivedAtCollection").getAsBoolean());
        // The empty update time must be replaced by a formatted time: two-digit day, three-letter
        // month, four-digit year, then hh:mm:ss and optional trailing whitespace.
        assertTrue("a time, not the flag: " + update.get("TimeStamp"),
                update.get("TimeStamp").getAsString().matches("\\d\\d-\\w{3}-\\d{4} \\d\\d:\\d\\d:\\d\\d\\s*"));
        assertTrue(host.waitFor(() -> new DatabaseModel(dashboard).getAllDeliveryStatus().isEmpty()));
        // After the send the queue empties and the backend's first order takes status 3.
        assertEquals(3, host.backend.snapshot().getAsJsonArray("orders").get(0).getAsJsonObject().get("statusId").getAsInt());
    }

    @Test
    public void aStatusStoredWhileThePushIsOnItsWayIsKeptForTheNext() {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        dashboard.updateDeliveryStatusOnDB(status(3));
        dashboard.updateStatusFromBackground();
        // Status 4 is stored after the push of status 3 has started. Once fewer than two remain,
        // only 4 should be left, so the push deletes only what it sent.
        dashboard.updateDeliveryStatusOnDB(status(4));
        assertTrue(host.waitFor(() -> new DatabaseModel(dashboard).getAllDeliveryStatus().size() < 2));
        ArrayList<UpdateStatusVO> left = new DatabaseModel(dashboard).getAllDeliveryStatus();
        assertEquals(1, left.size());
        assertEquals(4, left.get(0).getStatusID());
    }

    private void fix(LocationManager gps, double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-0.1);
        location.setTime(time);
        // Elapsed realtime is set from the millisecond time times 1,000,000, keeping the fixes'
        // clocks consistent.
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf(gps).simulateLocation(location);
    }

    @Test
    public void aBegunOrderIsTrackedAndItsDistanceFetchedWhenTrackingStops() throws Exception {
        host.checkInDriver1();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // The permission and the enabled GPS provider are set before the dashboard starts, so
        // tracking can register for updates.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DashboardActivity dashboard = host.dashboardOfDriver1();
        ListView list = (ListView) dashboard.findViewById(R.id.driverDashboardList);
        // Tapping the first row opens BeginJobFragment, and its begin button starts tracking order
        // 101.
        list.getChildAt(0).findViewById(R.id.dashbaord_row_linear_layout).performClick();
        assertTrue(host.waitFor(() -> dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof BeginJobFragment));
        dashboard.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.button_begin).performClick();

        long now = System.currentTimeMillis();
        // Each fix sits 20 seconds and 0.005 degrees of latitude after the previous one. The first
        // two arrive before any settle, the third after.
        fix(gps, 51.50, now);
        fix(gps, 51.505, now + 20000);
        host.settle();
        fix(gps, 51.51, now + 40000);
        host.settle();
        assertTrue("a fix taken while the first was sent goes with the next", host.waitFor(() -> host.backend.snapshot().getAsJsonObject("tracks").has("1:101")
                && host.backend.snapshot().getAsJsonObject("tracks").getAsJsonArray("1:101").size() == 3));
        assertTrue("sent fixes leave the table", host.waitFor(() -> new DatabaseModel(dashboard).getDriverLocation().isEmpty()));

        dashboard.stopDriverTracking();
        // The fixes span 0.01 degrees of latitude. At about 111.2 km per degree that is roughly
        // 1112 m, checked to within 5 m.
        assertTrue(host.waitFor(() -> Math.abs(new MySharedpreference(dashboard).getTrackDistance() - 1112) < 5));
    }
}
