/*
 * Opens orders from the dashboard list through OrderWork and checks which summary fragment fills
 * the container. Order 2001 gives BeginJobFragment, and its three stops are also stored locally
 * through DatabaseModel. Order 2003 gives BeginJobFragment_Route, which is begun and then finished
 * against the backend, and completed() looks in the statusUpdate records for the entry with
 * StatusID 6. The second test reopens a stored order with the network cut.
 */
package com.ds.nationalsameday;

import android.widget.TextView;

import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.ds.nationalsameday.fragments.BeginJobFragment_Route;
import com.ds.nationalsameday.model.DatabaseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A row tap opens the order's summary from getRoutesOfOrder, the route one for type 5, and offline. */
@RunWith(RobolectricTestRunner.class)
public class OrderSummaryTest {

    private OrderWork work;

    @Before
    public void setUp() throws Exception {
        work = new OrderWork();
    }

    @After
    public void tearDown() {
        work.host.stop();
    }

    private Object summary() {
        // Gives whichever fragment holds the container, or null when none does.
        return work.dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void summaryShowsEveryStopAndARouteOrderIsBegunAndFinished() {
        work.openOrder(2001);
        assertTrue(work.host.waitFor(() -> summary() instanceof BeginJobFragment));
        // The three stops are both stored in the local database and shown as three rows.
        assertEquals("the stops are stored", 3, new DatabaseModel(work.dashboard).getRouteOrders_collectionsByOrder(2001).size());
        assertEquals("a collection and two deliveries", 3, work.stops().getChildCount());

        // Goes back to the list before the next order is opened.
        work.dashboard.onBackPressed();
        work.host.settle();
        work.openOrder(2003);
        assertTrue(work.host.waitFor(() -> summary() instanceof BeginJobFragment_Route));
        assertTrue(work.host.waitFor(() -> "Watford Evening Route".equals(
                ((TextView) work.dashboard.findViewById(R.id.textview_routeNameDetails)).getText().toString())));
        work.click(R.id.button_begin);
        // Begin and finish are each confirmed by a flag on the server's order 2003.
        assertTrue(work.host.waitFor(() -> work.order(2003).get("begun").getAsBoolean()));
        work.click(R.id.button_finish);
        assertTrue(work.host.waitFor(() -> work.order(2003).get("finished").getAsBoolean()));

        // The queued completed status names the route order, not the order opened before it.
        work.dashboard.updateStatusFromBackground();
        assertTrue(work.host.waitFor(() -> completed() != null));
        assertEquals(2003, completed().get("OrderID").getAsInt());
        // The order opened first is left unfinished.
        assertFalse(work.order(2001).get("finished").getAsBoolean());
    }

    private JsonObject completed() {
        JsonObject records = work.host.backend.snapshot().getAsJsonObject("records");
        // With no statusUpdate records the loop runs over an empty array and null is returned.
        // Otherwise the first update with StatusID 6 is returned.
        for (JsonElement update : records.has("statusUpdate") ? records.getAsJsonArray("statusUpdate") : new JsonArray()) {
            if (update.getAsJsonObject().get("StatusID").getAsInt() == 6) {
                return update.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void storedOrderOpensOfflineAndAnUnknownOneDoesNot() {
        work.openOrder(2001);
        assertTrue(work.host.waitFor(() -> summary() instanceof BeginJobFragment));
        work.dashboard.onBackPressed();
        // The list is refreshed while still online, and only then is the network cut.
        work.click(R.id.button_refresh);
        work.offline();

        // Order 101 was never opened while online, so no BeginJobFragment replaces the list.
        work.openOrder(101);
        assertFalse("its stops were never fetched", summary() instanceof BeginJobFragment);
        work.openOrder(2001);
        assertTrue(summary() instanceof BeginJobFragment);
        assertEquals("the stored stops, not the single-drop fallback", 3, work.stops().getChildCount());
    }
}
