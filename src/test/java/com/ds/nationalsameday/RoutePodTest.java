/*
 * setUp takes order 101 through the route up to the proof-of-delivery screen. It presses Begin,
 * taps the three collection stages on stop row 0, then the delivery stages on row 1. The tests
 * then check what pressing goods delivered does. Online, a name alone is refused and nothing is
 * sent. After proofOfDelivery, the record for drop 12 gains its GoodsDelivered stage, the name, a
 * signature and one photo. Offline, the delivery is kept in the local status rows and no photo
 * reaches the server.
 */
package com.ds.nationalsameday;

import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The proof of delivery of order 101's drop 12: receiver's name, signature and photos. */
@RunWith(RobolectricTestRunner.class)
public class RoutePodTest {

    private OrderWork work;

    @Before
    public void atTheDelivery() throws Exception {
        work = new OrderWork();
        work.openOrder(101);
        work.click(R.id.button_begin);
        work.tap(0, R.id.collection_on_route);
        work.tap(0, R.id.collection_on_arrived);
        work.tap(0, R.id.collection_on_board);
        work.tap(1, R.id.delivery_on_route);
        work.tap(1, R.id.delivery_arrived);
        work.tap(1, R.id.delivery_pod);
    }

    @After
    public void tearDown() {
        work.host.stop();
    }

    private JsonArray photos() {
        JsonObject records = work.host.backend.snapshot().getAsJsonObject("records");
        return records.has("podPhoto") ? records.getAsJsonArray("podPhoto") : new JsonArray();
    }

    @Test
    public void nameSignatureAndPhotoReachTheServerButNotWithoutAPhoto() {
        work.type(R.id.pod_name_edit_text, "Sue Green");
        work.click(R.id.button_goods_delivered);
        // This is checked right after the click, because a refused delivery sends nothing at all.
        assertEquals("no photo, no delivery", 0, photos().size());
        assertFalse(work.drop(101, 12).getAsJsonObject("stages").has("GoodsDelivered"));

        work.proofOfDelivery("Sue Green");
        work.click(R.id.button_goods_delivered);
        // This one is polled, since the stage, name and photo are expected to arrive at some point
        // after the click.
        assertTrue(work.host.waitFor(() -> work.drop(101, 12).getAsJsonObject("stages").has("GoodsDelivered")));
        assertEquals(1, photos().size());
        assertTrue(photos().get(0).getAsJsonObject().get("bytes").getAsInt() > 0);
        assertEquals("Sue Green", work.drop(101, 12).get("podName").getAsString());
        // Only the length of the stored signature is checked, not its content.
        assertTrue(work.drop(101, 12).get("podSignature").getAsString().length() > 100);
    }

    @Test
    public void offlineDeliveryIsKeptAndTheSummaryReturns() {
        work.offline();
        work.proofOfDelivery("Sue Green");
        work.click(R.id.button_goods_delivered);

        // Even offline, goods delivered takes the dashboard back to the order screen.
        assertTrue(work.dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BeginJobFragment);
        UpdateOrderStatusVO kept = null;
        for (UpdateOrderStatusVO row : new DatabaseModel(work.dashboard).getNewOrderStatusOrder(101)) {
            // Of the order's queued rows, the loop keeps the one for drop 12.
            kept = row.getDropID() == 12 ? row : kept;
        }
        assertNotNull(kept.getGoodsDelivered());
        assertEquals("Sue Green", kept.getPodName());
        assertEquals(0, photos().size());
    }
}
