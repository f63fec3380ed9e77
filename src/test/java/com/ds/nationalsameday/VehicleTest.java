/*
 * Each test opens the dashboard of driver 1 through AppHost and works its CHECK IN / CHECK OUT
 * button. It checks the outcome on screen and in the backend's snapshot, whose last "checkLogs"
 * entry is the latest check-in. The first test checks in with a chosen vehicle, adjusted mileage,
 * six checks and a comment. It then checks out, which only takes effect once a date and a time are
 * picked. The second test checks that a vehicle already in use by another driver raises a warning,
 * and that No saves nothing.
 */
package com.ds.nationalsameday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ds.nationalsameday.activities.Comment_checkIn;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.model.DatabaseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Check in and check out from the dashboard's CHECK IN / CHECK OUT button. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    private AppHost host;
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        dashboard = host.dashboardOfDriver1();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The same button reads "CHECK IN" or "CHECK OUT", so its text shows whether the driver is
     * checked in.
     */
    private String checkButton() {
        return ((TextView) dashboard.findViewById(R.id.btn_check_in)).getText().toString();
    }

    /**
     * The newest check log in the backend's state, or null when there is none.
     */
    private JsonObject lastCheckLog() {
        JsonArray logs = host.backend.snapshot().getAsJsonArray("checkLogs");
        return logs.size() == 0 ? null : logs.get(logs.size() - 1).getAsJsonObject();
    }

    @Test
    public void checkInWithVehicleMileageChecksAndCommentThenCheckOut() {
        assertEquals("CHECK IN", checkButton());
        dashboard.findViewById(R.id.btn_check_in).performClick();
        host.settle();
        Spinner vehicles = (Spinner) dashboard.findViewById(R.id.spn_behicle);
        EditText mileage = (EditText) dashboard.findViewById(R.id.edt_mileage);
        // The spinner is filled after the vehicle list arrives, so the test waits until it holds
        // three vehicles.
        assertTrue(host.waitFor(() -> vehicles.getAdapter() != null && vehicles.getAdapter().getCount() == 3));
        // Choosing the second vehicle makes the form load that vehicle's mileage, 87320.
        vehicles.setSelection(1);
        assertTrue(host.waitFor(() -> mileage.getText().toString().equals("87320")));
        host.settle(); // the mileage is shown again once it is stored; the arrows act after that
        // Up, up, down takes 87320 to 87321, the mileage asserted in the saved log below.
        dashboard.findViewById(R.id.img_mileage_up).performClick();
        dashboard.findViewById(R.id.img_mileage_up).performClick();
        dashboard.findViewById(R.id.img_mileage_down).performClick();
        // Six of the checks are switched on; Brakes is left off, so the log below must show Brakes
        // false and Horn true.
        for (int id : new int[]{R.id.tog_tyreAndWheelFixing, R.id.tog_reflectors, R.id.tog_lights, R.id.tog_wipers,
                R.id.tog_steering, R.id.tog_horn}) {
            dashboard.findViewById(id).performClick();
        }
        // The comments row opens Comment_checkIn; its back button returns to the dashboard with
        // the comment toggle on.
        dashboard.findViewById(R.id.rl_comments).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof Comment_checkIn));
        Activity comment = host.current();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("Scratch on the tailgate");
        comment.findViewById(R.id.button_back_icon).performClick();
        assertTrue(host.waitFor(() -> host.current() == dashboard));
        assertTrue(((ToggleButton) dashboard.findViewById(R.id.tog_comments)).isChecked());
        dashboard.findViewById(R.id.btn_submit).performClick();

        assertTrue(host.waitFor(() -> "CHECK OUT".equals(checkButton())));
        JsonObject log = lastCheckLog();
        assertEquals(12, log.get("vehicleId").getAsInt());
        assertEquals(87321, log.get("mileage").getAsLong());
        assertEquals("Scratch on the tailgate", log.get("comments").getAsString());
        assertTrue(log.getAsJsonObject("checks").get("Horn").getAsBoolean());
        assertFalse(log.getAsJsonObject("checks").get("Brakes").getAsBoolean());
        // Polled because the local copy of the check-in may be written after the button text has
        // changed.
        assertTrue("stored as the driver's check-in", host.waitFor(() -> new DatabaseModel(dashboard).getDriverCheckin().getVehicleID() == 12));

        dashboard.findViewById(R.id.btn_check_in).performClick();
        host.settle();
        // The checkout form shows the registration of the vehicle that was just checked in.
        assertEquals("MX68 DEF", ((TextView) dashboard.findViewById(R.id.text_view_vehicle_value_checkout)).getText().toString());
        dashboard.findViewById(R.id.button_submit_checkout).performClick();
        host.settle();
        // Submitting checkout without a date and time must leave the backend's log open.
        assertTrue("no date or time: not checked out", lastCheckLog().get("open").getAsBoolean());
        pick(R.id.button_date_value_checkout);
        pick(R.id.button_time_value_checkout);
        dashboard.findViewById(R.id.button_submit_checkout).performClick();
        assertTrue(host.waitFor(() -> "CHECK IN".equals(checkButton())));
        assertFalse(lastCheckLog().get("open").getAsBoolean());
    }

    @Test
    public void aVehicleInUseIsWarnedAndNoLeavesItAlone() throws Exception {
        // Another device checks driver 2 into vehicle 11 directly at the backend, so that vehicle
        // is in use when driver 1 tries it.
        host.post("saveVehicleCheckLog", "{\"DeviceID\":\"device-2\",\"Data\":{\"DriverID\":2,\"VehicleID\":11,\"Mileage\":42160}}");
        dashboard.findViewById(R.id.btn_check_in).performClick();
        host.settle();
        EditText mileage = (EditText) dashboard.findViewById(R.id.edt_mileage);
        // The form picks the first vehicle and shows the mileage that driver 2 just saved for it.
        assertTrue("the first vehicle is picked", host.waitFor(() -> mileage.getText().toString().equals("42160")));
        dashboard.findViewById(R.id.btn_submit).performClick();
        // The warning is an AlertDialog whose message names the driver who has the vehicle.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Ben Carter")));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing No must leave the button at CHECK IN and the last log as driver 2's, so nothing
        // new was saved.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertEquals("CHECK IN", checkButton());
        assertEquals(2, lastCheckLog().get("driverId").getAsInt());
    }

    /**
     * Opens a date or time picker from its button and confirms it with the positive button.
     */
    private void pick(int button) {
        dashboard.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}
