/*
 * Drives order 2002 through begin, on route and arrived on the summary's first stop, then scans
 * its three items by putting codes in front of the fake CameraSource. Progress is read in two
 * places: the scan preference the item screen writes, and the collected flags and stages in the
 * backend snapshot reached through OrderWork. A wrong code and an early Done are checked to change
 * nothing before the three real codes and the final Done are given.
 */
package com.ds.nationalsameday;

import android.support.v7.widget.RecyclerView;

import com.ds.nationalsameday.fragments.BoxesListFragment;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.google.android.gms.vision.CameraSource;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The items of order 2002 (type 4) are scanned at its collection before arrival is saved. */
@RunWith(RobolectricTestRunner.class)
public class ItemsScanTest {

    /**
     * A new OrderWork is built before each test, so every test starts from its own host, dashboard
     * and backend.
     */
    private OrderWork work;

    @Before
    public void setUp() throws Exception {
        work = new OrderWork();
    }

    @After
    public void tearDown() {
        // Clears the camera code so that a code left over from this test is not read in the next
        // one.
        CameraSource.setCodeInFrontOfCamera(null);
        work.host.stop();
    }

    private String scanned() {
        // Reads the codes scanned for order 2002 from shared preferences. The test only checks
        // whether a code appears in this value, or that the value is empty when no code matched.
        return new MySharedpreference(work.dashboard).getString("pref_scan_item_collection_delivery_2002");
    }

    private int collected() {
        int n = 0;
        // Counts the items whose collected flag is true across every drop of order 2002 on the
        // server. The count reaches 3 only once all three items are scanned and Done is accepted.
        for (JsonElement drop : work.order(2002).getAsJsonArray("drops")) {
            for (JsonElement item : drop.getAsJsonObject().getAsJsonArray("scanItems")) {
                n += item.getAsJsonObject().get("collected").getAsBoolean() ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void everyItemIsScannedThenArrivalIsSavedAndAWrongCodeCountsForNothing() {
        work.openOrder(2002);
        work.click(R.id.button_begin);
        work.tap(0, R.id.collection_on_route);
        work.tap(0, R.id.collection_on_arrived);
        assertTrue(work.host.waitFor(() -> work.dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BoxesListFragment));
        RecyclerView items = (RecyclerView) work.dashboard.findViewById(R.id.recyclerViewItems);
        // Waits until the three items are listed, so that the scans act on an adapter that already
        // holds them.
        assertTrue(work.host.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3));

        CameraSource.setCodeInFrontOfCamera("QR-9999-9");
        work.click(R.id.button_scan);
        work.click(R.id.button_done);
        assertEquals("a wrong code marks nothing", "", scanned());
        assertEquals("Done waits for every item", 0, collected());

        // A code read with a trailing line break still matches its item.
        for (String code : new String[]{"QR-1101-1", "QR-1101-2", "QR-1102-1\n"}) {
            CameraSource.setCodeInFrontOfCamera(code);
            // trim() turns "QR-1102-1\n" into "QR-1102-1", which is the form expected in the
            // stored scans.
            assertTrue(code, work.host.waitFor(() -> scanned().contains(code.trim())));
        }
        // Removes the code and lets pending work settle, so no further scan runs while Done is
        // pressed.
        CameraSource.setCodeInFrontOfCamera(null);
        work.host.settle();
        work.click(R.id.button_done);

        assertTrue(work.host.waitFor(() -> collected() == 3));
        // The arrival stage is read from drop 1102 of the server's order 2002.
        assertTrue(work.host.waitFor(() -> work.drop(2002, 1102).getAsJsonObject("stages").has("ArrivedAtCollection")));
    }
}
