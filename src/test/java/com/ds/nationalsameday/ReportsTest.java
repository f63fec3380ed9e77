/*
 * Checks the three report forms in the dashboard drawer from end to end. A checked-in driver 1
 * opens each form, fills its views directly and submits, then the test reads the fake backend's
 * records and the local tables. A fuel report must arrive once and leave no local row. A defect
 * report without details must be neither stored nor sent. A road traffic incident must arrive with
 * its details and saved witness, its photo must follow, and the incident tables must end up empty.
 * discardNewEntry drives the witness and police screens to show that an entry typed there and then
 * deleted is not kept.
 */
package com.ds.nationalsameday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.IncidentDetails;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.vo.RTIPoliceAttendanceVO;
import com.ds.nationalsameday.vo.RTIWitnessesVO;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three reports, each from its drawer item while checked in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private AppHost host;
    private DashboardActivity dashboard;

    @Before
    public void checkedInDriver() throws Exception {
        host = new AppHost();
        host.checkInDriver1();
        dashboard = host.dashboardOfDriver1();
        // Every test starts only once the check-in button has turned to CHECK OUT, which shows
        // that the driver is checked in.
        assertEquals("CHECK OUT", ((TextView) dashboard.findViewById(R.id.btn_check_in)).getText().toString());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void openDrawerItem(String item) {
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        // Items are matched by comparing the adapter's item with the label. If nothing matches,
        // nothing is clicked, and the form lookups that follow find no views.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (item.equals(drawer.getAdapter().getItem(i))) {
                // The position is passed again as the row id. The view is null because the
                // drawer's click handling is not given one here.
                drawer.performItemClick(null, i, i);
            }
        }
        // Settling lets the click finish before the test looks up the form's views.
        host.settle();
    }

    private void type(int id, String text) {
        ((EditText) dashboard.findViewById(id)).setText(text);
    }

    private JsonArray records(String kind) {
        // Returns an empty array when the server holds no records of this kind, so size() reads 0.
        return host.backend.snapshot().getAsJsonObject("records").has(kind)
                ? host.backend.snapshot().getAsJsonObject("records").getAsJsonArray(kind) : new JsonArray();
    }

    @Test
    public void fuelReportReachesTheServerAndLeavesNoRow() {
        openDrawerItem("Vehicle Fuel Report");
        type(R.id.edit_text_litres_fuel, "40.5");
        type(R.id.edit_text_cost_fuel, "61.20");
        ((TextView) dashboard.findViewById(R.id.text_view_date_value_fuel)).setText("17-Dec-2026");
        ((TextView) dashboard.findViewById(R.id.text_view_time_value_fuel)).setText("09:30");
        dashboard.findViewById(R.id.button_submit_fuel).performClick();

        assertTrue(host.waitFor(() -> records("fuel").size() == 1));
        // This is polled because the local row has to disappear at some point after the submit,
        // not necessarily at once.
        assertTrue(host.waitFor(() -> new DatabaseModel(dashboard).getVehicleFuelReport().isEmpty()));
        // A successful submit also empties the litres field.
        assertEquals("the form is cleared", "", ((EditText) dashboard.findViewById(R.id.edit_text_litres_fuel)).getText().toString());
    }

    @Test
    public void defectReportReachesTheServerAndAnEmptyFieldIsRefused() {
        openDrawerItem("Vehicle Defect Report");
        ((TextView) dashboard.findViewById(R.id.text_view_date_value_defect)).setText("17-Dec-2026");
        type(R.id.edit_text_defect_type, "Lights");
        dashboard.findViewById(R.id.button_submit_defect).performClick();
        // A single settle is enough here, because the refusal must leave both the local table and
        // the server untouched.
        host.settle();
        assertTrue("no details: nothing stored or sent", new DatabaseModel(dashboard).getVehicleDefectReport().isEmpty());
        assertEquals(0, records("defect").size());

        type(R.id.edit_text_details_defect, "Nearside headlight out");
        dashboard.findViewById(R.id.button_submit_defect).performClick();
        assertTrue(host.waitFor(() -> records("defect").size() == 1));
        assertTrue(host.waitFor(() -> new DatabaseModel(dashboard).getVehicleDefectReport().isEmpty()));
        assertEquals(2, DashboardActivity.flag_old_new_defect_report);
    }

    /** Opens a list screen of the incident, types an entry (field id, text, ...) on its blank slot, deletes it and leaves. */
    private void discardNewEntry(int open, int next, int delete, int back, Object... fields) {
        // fields alternates view id and text, so it needs an even length. fields[0] is the view
        // checked for emptiness once the entry is deleted.
        dashboard.findViewById(open).performClick();
        host.settle();
        Activity screen = host.current();
        // The next button moves to the blank slot, so the typed text forms a new entry rather than
        // changing the saved one.
        screen.findViewById(next).performClick();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        screen.findViewById(delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("", ((EditText) screen.findViewById((Integer) fields[0])).getText().toString());
        screen.findViewById(back).performClick();
        host.settle();
    }

    @Test
    public void incidentWithItsDetailsWitnessAndPhotoReachesTheServer() throws Exception {
        openDrawerItem("Road Traffic Incident");
        dashboard.findViewById(R.id.button_details_rti).performClick();
        host.settle();
        Activity details = host.current();
        assertTrue(details instanceof IncidentDetails);
        ((EditText) details.findViewById(R.id.et_comment)).setText("Rear-ended at the lights");
        details.findViewById(R.id.button_back_icon).performClick();
        host.settle();

        RTIWitnessesVO witness = new RTIWitnessesVO();
        witness.setName("Pat Doe");
        // The witness is added straight to the fragment's static list, as a saved entry that the
        // discard must leave alone.
        RoadTrafficIncidentFragment.witnessArrayList.add(witness);
        // An entry typed on the blank slot and deleted is discarded; the saved one stays.
        discardNewEntry(R.id.button_witnesses_rti, R.id.button_next, R.id.button_del_witness, R.id.button_back_icon,
                R.id.edit_text_name, "Sam Roe", R.id.edit_text_email, "sam@example.com");
        assertEquals("Pat Doe", RoadTrafficIncidentFragment.witnessArrayList.get(0).getName());
        RTIPoliceAttendanceVO officer = new RTIPoliceAttendanceVO();
        officer.setName("PC Lee");
        RoadTrafficIncidentFragment.policeAttendancesArrayList.add(officer);
        discardNewEntry(R.id.button_police_rti, R.id.button_next_police_attendance, R.id.button_del_btnpolice_attendance,
                R.id.button_back_icon_police_attendance, R.id.edit_text_name_police_attendance, "PC Kay",
                R.id.edit_text_location_police_attendance, "A40", R.id.edit_text_notes_police_attendance, "Arrived");
        assertEquals("PC Lee", RoadTrafficIncidentFragment.policeAttendancesArrayList.get(0).getName());
        File photo = new File(dashboard.getFilesDir(), "incident.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The photo enters through the static thumbnail path list that the submit reads.
        RoadTrafficIncidentFragment.listOfImagesPaththumbnail.add(photo.getPath());
        ((TextView) dashboard.findViewById(R.id.text_view_date_time_rti)).setText("2026-12-17 08:10:00");
        type(R.id.edit_text_location_name_rti, "A40 Western Avenue");
        dashboard.findViewById(R.id.button_submit_rti).performClick();

        assertTrue(host.waitFor(() -> records("rti").size() == 1));
        assertEquals("Rear-ended at the lights", records("rti").get(0).getAsJsonObject().get("details").getAsString());
        // Only one witness arrives, so the typed and deleted entry was not sent.
        assertEquals(1, records("rti").get(0).getAsJsonObject().getAsJsonArray("witnesses").size());
        assertTrue("the photo follows with the server's incident id", host.waitFor(() -> records("incidentPhoto").size() == 1));
        assertTrue(host.waitFor(() -> {
            // Each poll opens its own adapter and closes it before returning whether both incident
            // tables are empty.
            RoadTrafficIncidentDBAdapter db = new RoadTrafficIncidentDBAdapter(dashboard);
            db.open();
            boolean empty = db.getRTIArray().isEmpty() && db.getRTIPhotos().isEmpty();
            db.close();
            return empty;
        }));
    }
}
