/*
 * Drives the Network screen of driver 1's dashboard, opened from the drawer, with camera and
 * location permissions granted up front. rows and tab read the address names on the Collections
 * and Deliveries pages of the ViewPager, and openAddress taps one of them. scanAndDone feeds codes
 * to the fake CameraSource, waits for each to show as scanned in the address adapter, then presses
 * Done. Outcomes are checked in the backend snapshot's networkItems and networkPod records and in
 * the lists once they refresh. The tests cover a full collection, a Done refused while an item is
 * unscanned with the scan kept, and a delivery's proof with name, signature, photo and GPS fix.
 */
package com.ds.nationalsameday;

import android.Manifest;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.POD_Photos_Activity;
import com.ds.nationalsameday.activities.POD_Signature_Activity;
import com.ds.nationalsameday.activities.ScanCollectionDeliveryOrder;
import com.ds.nationalsameday.adapters.AddressItemAdapter;
import com.ds.nationalsameday.fragments.network.GetNetworkItemsByCollectionDeliveryAddressResponse;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.google.android.gms.vision.CameraSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network lists, the item scans at an address and the network proof of delivery. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private AppHost host;
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Granted before the dashboard is created, so camera and location use later in the test
        // find the permissions already given.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        dashboard = host.dashboardOfDriver1();
        ListView drawer = (ListView) dashboard.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Clicks the drawer row whose label equals "Network" exactly.
            if ("Network".equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(null, i, i);
            }
        }
        host.settle();
    }

    @After
    public void tearDown() {
        // Clears the camera code so it is not read in the next test.
        CameraSource.setCodeInFrontOfCamera(null);
        host.stop();
    }

    /** The rows of a tab (0 Collections, 1 Deliveries), once the driver has turned to it. */
    private RecyclerView rows(int tab) {
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.viewpager);
        // The page is shown and settled first; the list is then read from the fragment the adapter
        // returns for that position.
        pager.setCurrentItem(tab);
        host.settle();
        return (RecyclerView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.recycler_view);
    }

    private List<String> tab(int tab) {
        RecyclerView rows = rows(tab);
        List<String> names = new ArrayList<>();
        // Reads the attached row views in display order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_address)).getText().toString());
        }
        return names;
    }

    private void openAddress(int tab, String name) {
        RecyclerView rows = rows(tab);
        // indexOf gives the row of the name in tab order. For example, "City Print Hub" on tab 0
        // is row 0 and "Camden Office Supplies" is row 2.
        rows.getChildAt(tab(tab).indexOf(name)).performClick();
        host.settle();
    }

    private JsonObject item(int networkId) {
        // Searches the server's networkItems by networkId and returns null if none matches.
        for (JsonElement e : host.backend.snapshot().getAsJsonArray("networkItems")) {
            if (e.getAsJsonObject().get("networkId").getAsInt() == networkId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Scans the codes in turn with the app's scanner, then presses Done. */
    private void scanAndDone(String... codes) {
        for (int i = 0; i < codes.length; i++) {
            CameraSource.setCodeInFrontOfCamera(codes[i]);
            // The scan button is pressed only for the first code. Later codes are simply put in
            // front of the camera while the scanner opened by that first press is still reading.
            if (i == 0) {
                dashboard.findViewById(R.id.button_scan).performClick();
            }
            // Copied into an effectively final local so that the lambda can use it.
            String code = codes[i];
            assertTrue("scanned " + code, host.waitFor(() -> scanned(code)));
        }
        CameraSource.setCodeInFrontOfCamera(null);
        // Done is pressed only after the toast saying all items are scanned, so the codes given
        // must cover every item at the address.
        assertTrue(host.waitFor(() -> "All Items are Scanned, no more item is left to scan".equals(ShadowToast.getTextOfLatestToast())));
        dashboard.findViewById(R.id.button_done).performClick();
        host.settle();
    }

    /** Whether the address screen shows the item as scanned. */
    private boolean scanned(String code) {
        RecyclerView rows = (RecyclerView) dashboard.findViewById(R.id.recycler_view_address_item);
        for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean item
                : ((AddressItemAdapter) rows.getAdapter()).getList()) {
            // The code is compared with the networkId as text, so "5001" matches item 5001.
            if (code.equals(item.getNetworkID() + "")) {
                return item.isScanned();
            }
        }
        // Returns false when the list has no item with that id.
        return false;
    }

    @Test
    public void listsShowCollectionsAndDeliveriesAndCollectedItemsReachTheServer() {
        // Camden Office Supplies appears in both tabs, once as a collection and once as a
        // delivery.
        assertEquals(List.of("City Print Hub", "Docklands Mail Centre", "Camden Office Supplies"), tab(0));
        assertEquals(List.of("Camden Office Supplies", "Islington Legal LLP"), tab(1));

        openAddress(0, "City Print Hub");
        assertEquals("Total items : 3", ((TextView) dashboard.findViewById(R.id.tv_total_item)).getText().toString());
        View first = ((RecyclerView) dashboard.findViewById(R.id.recycler_view_address_item)).getChildAt(0);
        assertEquals("length x width x height", "30x20x10", ((TextView) first.findViewById(R.id.tv_dims)).getText().toString());
        scanAndDone("5001", "5002", "5003");
        // Waits for 5003, the last code scanned, and then checks 5001 directly.
        assertTrue(host.waitFor(() -> item(5003).get("collected").getAsBoolean()));
        assertTrue(item(5001).get("collected").getAsBoolean());
        // City Print Hub drops off the Collections tab once all of its items are collected.
        assertTrue(host.waitFor(() -> tab(0).equals(List.of("Docklands Mail Centre", "Camden Office Supplies"))));
    }

    @Test
    public void doneWithAnItemUnscannedIsRefusedAndItsScansAreKeptOnReturn() {
        openAddress(0, "Camden Office Supplies");
        // A single code reaches the all-scanned toast, so 5006 is the only collection item at this
        // address.
        scanAndDone("5006");
        TextView title = (TextView) dashboard.findViewById(R.id.tv_address);
        // After the collection is done, the same address moves on to its deliveries.
        assertTrue("the address also has deliveries", host.waitFor(() -> title.getText().toString().startsWith("Delivery")));
        CameraSource.setCodeInFrontOfCamera("5001");
        dashboard.findViewById(R.id.button_scan).performClick();
        assertTrue(host.waitFor(() -> scanned("5001")));
        CameraSource.setCodeInFrontOfCamera(null);
        // The 5001 scan opens ScanCollectionDeliveryOrder, which is closed to return to the
        // dashboard.
        assertTrue(host.waitFor(() -> host.current() instanceof ScanCollectionDeliveryOrder));
        host.current().findViewById(R.id.viewClose).performClick();
        assertTrue(host.waitFor(() -> host.current() == dashboard));
        dashboard.findViewById(R.id.button_done).performClick();
        host.settle();
        // 5004 is still unscanned, so Done is refused and 5001 stays undelivered on the server.
        assertEquals("Please scan all items first.", ShadowToast.getTextOfLatestToast());
        assertFalse(item(5001).get("delivered").getAsBoolean());

        // Returns through the network button and reopens the delivery: 5001 shows as scanned again
        // and 5004 still does not.
        dashboard.findViewById(R.id.btn_network).performClick();
        host.settle();
        openAddress(1, "Camden Office Supplies");
        assertTrue("the scan is kept", host.waitFor(() -> scanned("5001")));
        assertFalse(scanned("5004"));
    }

    @Test
    public void deliveredItemsGetAProofOfDeliveryWithNameSignaturePhotoAndLocation() {
        openAddress(1, "Camden Office Supplies");
        scanAndDone("5001", "5004");
        assertTrue(host.waitFor(() -> dashboard.findViewById(R.id.pod_name_edit_text) != null));
        // The references of the scanned items are joined with a comma and a space.
        assertEquals("5001, 5004", ((TextView) dashboard.findViewById(R.id.text_view_order_ref_text_pod)).getText().toString());
        // The GPS fix is given before the proof is submitted, so its latitude is sent with the
        // proof.
        host.gpsFix(51.5390, -0.1426);
        ((EditText) dashboard.findViewById(R.id.pod_name_edit_text)).setText("Dana Reeve");
        dashboard.findViewById(R.id.button_goods_delivered).performClick();
        host.settle();
        // A name alone is refused; a signature or a photo is also needed.
        assertEquals("no signature or photo yet", "Please Upload Image or sign signature", ShadowToast.getTextOfLatestToast());

        dashboard.findViewById(R.id.button_signature).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof POD_Signature_Activity));
        View pad = ((android.view.ViewGroup) host.current().findViewById(R.id.signaturePad)).getChildAt(0);
        // One down, move and up stroke gives the pad a signature to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 10, 0));
        host.current().findViewById(R.id.goodDeliverdButton).performClick();
        assertTrue(host.waitFor(() -> host.current() == dashboard));

        dashboard.findViewById(R.id.button_capture).performClick();
        assertTrue(host.waitFor(() -> host.current() instanceof POD_Photos_Activity));
        host.current().findViewById(R.id.take_photo).performClick();
        // One photo leaves exactly one entry in DashboardActivity's static thumbnail list.
        assertTrue(host.waitFor(() -> host.current().findViewById(R.id.tv_done).getVisibility() == View.VISIBLE
                && DashboardActivity.listOfImagesPaththumbnail_pod.size() == 1));
        host.current().findViewById(R.id.tv_done).performClick();
        assertTrue(host.waitFor(() -> host.current() == dashboard));

        dashboard.findViewById(R.id.button_goods_delivered).performClick();
        assertTrue(host.waitFor(() -> host.backend.snapshot().getAsJsonObject("records").has("networkPod")));
        JsonArray pods = host.backend.snapshot().getAsJsonObject("records").getAsJsonArray("networkPod");
        assertEquals(1, pods.size());
        JsonObject pod = pods.get(0).getAsJsonObject();
        assertEquals("Dana Reeve", pod.get("podName").getAsString());
        assertEquals(1, pod.get("images").getAsInt());
        assertTrue(pod.get("signatureBytes").getAsInt() > 0);
        // 51.5390 is sent as "51.539".
        assertEquals("51.539", pod.get("latitude").getAsString());
        // networkIds are sent as a JSON array in scan order.
        assertEquals("[5001,5004]", pod.get("networkIds").toString());
        assertTrue(host.waitFor(() -> tab(1).equals(List.of("Islington Legal LLP"))));
        // The address's scan preference is empty after the proof is sent.
        assertEquals("the scans at the address are cleared", "",
                new MySharedpreference(dashboard).getString("pref_scan_item_Camden Office Supplies_false"));
    }
}
