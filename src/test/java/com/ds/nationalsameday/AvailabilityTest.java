/*
 * Drives the dashboard's availability screen as driver 1 under Robolectric, then reads the result
 * from the snapshot of the host's backend. setUp builds a fresh AppHost and opens driver 1's
 * dashboard, and tearDown stops that host. The day helpers find a day's stored flags under its ISO
 * date key, counted from today.
 */
package com.ds.nationalsameday;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver's availability from the dashboard's Available button. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityTest {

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

    private JsonObject driver1() {
        // A new snapshot is taken on each call, so every read reflects the backend's latest state.
        return host.backend.snapshot().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    private JsonObject day(int plusDays) {
        // LocalDate.toString gives the yyyy-MM-dd form, so day(0) is today's entry and day(1) is
        // tomorrow's.
        return driver1().getAsJsonObject("days").getAsJsonObject(LocalDate.now().plusDays(plusDays).toString());
    }

    /** Scrolls the list to the row at the position, as a driver would, and returns it. */
    private View day(ListView days, int position, String label) {
        days.setSelection(position);
        host.settle();
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one. For example, position 2 with row 1 at the top maps to child 1.
        View row = days.getChildAt(position - days.getFirstVisiblePosition());
        // The label check proves that scrolling landed on the intended day before its button is
        // clicked.
        assertTrue(((TextView) row.findViewById(R.id.detail)).getText().toString().startsWith(label));
        return row;
    }

    @Test
    public void todayTomorrowAndAvailableNowAreSavedAndLocationIsSent() {
        dashboard.findViewById(R.id.btn_available).performClick();
        host.settle();
        ListView days = (ListView) dashboard.findViewById(R.id.listView_driver);
        // Position 0 is the header, so today sits at position 1 and tomorrow at position 2.
        assertEquals("a header and seven days", 8, days.getAdapter().getCount());
        day(days, 1, "Today").findViewById(R.id.button_in_hour).performClick();
        day(days, 2, "Tomorrow").findViewById(R.id.button_on_call).performClick();
        // The row is looked up again after the previous click rather than reused, since the list
        // may have laid out its views afresh.
        day(days, 2, "Tomorrow").findViewById(R.id.button_out_hour).performClick();
        ToggleButton now = (ToggleButton) dashboard.findViewById(R.id.button_avaiable_now_show);
        // Available Now starts checked, so the single click below turns it off, which matches the
        // false availableNow asserted after submit.
        assertTrue(now.isChecked());
        now.performClick();
        dashboard.findViewById(R.id.button_submit_availablity).performClick();

        // Submitting counts as done once a different DashboardActivity instance has become
        // current.
        assertTrue(host.waitFor(() -> host.current() != dashboard && host.current() instanceof DashboardActivity));
        assertTrue(day(0).get("inHours").getAsBoolean());
        assertFalse(day(0).get("onCall").getAsBoolean());
        assertTrue(day(1).get("onCall").getAsBoolean());
        assertTrue(day(1).get("outHours").getAsBoolean());
        assertFalse(driver1().get("availableNow").getAsBoolean());

        host.current().findViewById(R.id.btn_available).performClick();
        host.settle();
        host.current().findViewById(R.id.button_get_location).performClick();
        host.gpsFix(51.5226, -0.1571);
        assertTrue("the fix goes out with no order", host.waitFor(() -> host.backend.snapshot().getAsJsonObject("tracks").has("1:0")));
    }
}
