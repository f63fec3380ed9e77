/*
 * Opens Log Hours from the navigation drawer for a checked-in driver 1 and fills the form through
 * its real spinner, time pickers and notes field. pickTime confirms each TimePickerDialog with its
 * positive button, and logHours chains a whole entry. Results are read from two places: sent()
 * gives the backend's logHours records, and rows() gives the local LogHours table. One test
 * switches the shadow ConnectivityManager to compare offline and online submits. The other checks
 * how From and To are checked against each other and reset between entries.
 */
package com.ds.nationalsameday;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.db.LogHoursDBAdapter;
import com.ds.nationalsameday.vo.LogHoursVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log hours from the drawer while checked in; the LogHours table holds what is not sent. */
@RunWith(RobolectricTestRunner.class)
public class LogHoursTest {

    private AppHost host;
    private DashboardActivity dashboard;

    @Before
    public void checkedInDriver() throws Exception {
        host = new AppHost();
        host.checkInDriver1();
        dashboard = host.dashboardOfDriver1();
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        // Clicks the row whose label equals "Log Hours" exactly. If no row matches, nothing is
        // clicked and the spinner wait below fails.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Log Hours".equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(null, i, i);
            }
        }
        host.settle();
        Spinner types = (Spinner) dashboard.findViewById(R.id.spinner_type_value_log_hours);
        // All three work types must be loaded before a test selects one by its position.
        assertTrue(host.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void pickTime(int label, int hour, int minute) {
        dashboard.findViewById(label).performClick();
        // The latest dialog is the one the label's click has just opened. The cast fails if that
        // dialog is not a TimePickerDialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private void logHours(int workType, String from, String to, String notes) {
        ((Spinner) dashboard.findViewById(R.id.spinner_type_value_log_hours)).setSelection(workType);
        // Expects times in "HH:mm" form. For example, "09:00" gives hour substring(0, 2) = 9 and
        // minute substring(3) = 0.
        pickTime(R.id.text_view_time_from_value_log_hours, Integer.parseInt(from.substring(0, 2)), Integer.parseInt(from.substring(3)));
        pickTime(R.id.text_view_time_to_value_log_hours, Integer.parseInt(to.substring(0, 2)), Integer.parseInt(to.substring(3)));
        ((EditText) dashboard.findViewById(R.id.edit_text_notes_defect)).setText(notes);
        dashboard.findViewById(R.id.button_submit_loghours).performClick();
        host.settle();
    }

    private JsonArray sent() {
        JsonObject records = host.backend.snapshot().getAsJsonObject("records");
        // Gives an empty array while the backend holds no logHours records, so size() is 0 before
        // anything is sent.
        return records.has("logHours") ? records.getAsJsonArray("logHours") : new JsonArray();
    }

    private ArrayList<LogHoursVO.Data> rows() {
        return new LogHoursDBAdapter(dashboard).getLogHoursDetailsArray();
    }

    @Test
    public void offlineHoursStayInTheTableAndOnlineHoursReachTheServer() {
        // This is the date part that the sent from and to values must start with, in dd-MMM-yyyy
        // form.
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        ConnectivityManager cm = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored after the offline entry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the submit must leave the entry in the table instead of sending
        // it.
        shadowOf(cm).setActiveNetworkInfo(null);
        logHours(2, "09:00", "10:30", "Waited for the goods");
        // Dismisses the latest dialog, left by the offline submit, before the next entry is
        // filled.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(0, sent().size());
        // One offline submit gives no record on the server and exactly one row in the table.
        assertEquals(1, rows().size());

        shadowOf(cm).setActiveNetworkInfo(network);
        logHours(1, "07:00", "08:00", "Loading at depot");
        // Spinner position 1 arrives on the server as workType 2.
        assertTrue(host.waitFor(() -> sent().size() == 1));
        JsonObject log = sent().get(0).getAsJsonObject();
        assertEquals(2, log.get("workType").getAsInt());
        assertEquals(today + " 07:00", log.get("from").getAsString());
        assertEquals(today + " 08:00", log.get("to").getAsString());
        assertEquals("Loading at depot", log.get("comment").getAsString());
        // After the online send the table still holds a single row, and the next line shows it is
        // the 09:00 offline entry.
        assertTrue(host.waitFor(() -> rows().size() == 1));
        assertEquals("the offline entry is the one kept", today + " 09:00", rows().get(0).getDateFromTime());
    }

    @Test
    public void aFromAfterToIsRefusedAndTheShownTimesAreSent() {
        // 11:00 is later than the shown To of 10:00, so it is refused and From stays at 09:00.
        pickTime(R.id.text_view_time_from_value_log_hours, 9, 0);
        pickTime(R.id.text_view_time_to_value_log_hours, 10, 0);
        pickTime(R.id.text_view_time_from_value_log_hours, 11, 0);
        assertEquals("09:00", ((TextView) dashboard.findViewById(R.id.text_view_time_from_value_log_hours)).getText().toString());
        // The refused From is not what the next To is checked against.
        pickTime(R.id.text_view_time_to_value_log_hours, 10, 30);
        // Submits without calling logHours, so only the two accepted times and the defaults
        // already on the form are used.
        dashboard.findViewById(R.id.button_submit_loghours).performClick();
        assertTrue(host.waitFor(() -> sent().size() == 1));
        assertTrue(sent().get(0).getAsJsonObject().get("from").getAsString().endsWith(" 09:00"));
        assertTrue(sent().get(0).getAsJsonObject().get("to").getAsString().endsWith(" 10:30"));

        // The next entry starts anew: its From is not checked against the last entry's To.
        TextView from = (TextView) dashboard.findViewById(R.id.text_view_time_from_value_log_hours);
        // A submit empties the From field, which marks the start of a new entry.
        assertTrue(host.waitFor(() -> from.getText().length() == 0));
        // Opens the date picker and accepts its preset date before the new times are picked.
        dashboard.findViewById(R.id.text_view_date_value_log_hours).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(R.id.text_view_time_from_value_log_hours, 14, 15);
        assertEquals("14:15", from.getText().toString());
        // Nor is a refused To what the next From is checked against.
        pickTime(R.id.text_view_time_to_value_log_hours, 13, 0);
        // 13:30 is accepted because the refused 13:00 was never kept as To.
        pickTime(R.id.text_view_time_from_value_log_hours, 13, 30);
        assertEquals("13:30", from.getText().toString());
    }
}
