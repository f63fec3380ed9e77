/*
 * Walks order 2001 through the route screens and checks the stages the fake backend records for
 * each drop. Stop row 0 is the collection, and rows 1 and 2 are the two deliveries. Online, every
 * stage up to Finish reaches the server, and taps made out of order record nothing. Offline,
 * stages stay in the local status table and are sent once pushOfflineData runs and the queue's
 * timer is allowed to pass.
 */
package com.ds.nationalsameday;

import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each stage of order 2001 (one collection, two deliveries) from Begin to Finish. */
@RunWith(RobolectricTestRunner.class)
public class RouteStagesTest {

    private OrderWork work;

    @Before
    public void setUp() throws Exception {
        work = new OrderWork();
        work.openOrder(2001);
    }

    @After
    public void tearDown() {
        work.host.stop();
    }

    private JsonObject stages(int drop) {
        // Reads the server's stages object for one drop of order 2001. Its size is the number of
        // stages recorded.
        return work.drop(2001, drop).getAsJsonObject("stages");
    }

    @Test
    public void everyStageReachesTheServerUpToFinish() {
        work.click(R.id.button_begin);
        work.tap(0, R.id.collection_on_route);
        work.tap(0, R.id.collection_on_arrived);
        work.tap(0, R.id.collection_on_board);
        // Each delivery row is taken on route, arrived and to POD, then given a proof of delivery
        // and marked delivered.
        for (int stop = 1; stop <= 2; stop++) {
            work.tap(stop, R.id.delivery_on_route);
            work.tap(stop, R.id.delivery_arrived);
            work.tap(stop, R.id.delivery_pod);
            work.proofOfDelivery("Tom Reid");
            work.click(R.id.button_goods_delivered);
        }
        work.click(R.id.button_finish);

        assertTrue(work.host.waitFor(() -> work.order(2001).get("finished").getAsBoolean()));
        for (int drop : new int[]{1001, 1002}) {
            // The failure message includes the recorded stages, so a missing stage can be seen at
            // once.
            assertEquals("drop " + drop + ": " + stages(drop), 6, stages(drop).size());
        }
    }

    @Test
    public void aStageOutOfOrderIsRefused() {
        // Waits for all three stop rows before tapping them.
        work.host.waitFor(() -> work.stops() != null && work.stops().getChildCount() == 3);
        // Tapped before Begin, this collection stage must be refused.
        work.stops().getChildAt(0).findViewById(R.id.collection_on_route).performClick();
        work.click(R.id.button_begin);
        // After Begin, a delivery tapped before its collection stages must be refused as well.
        work.stops().getChildAt(1).findViewById(R.id.delivery_on_route).performClick();
        work.host.settle();
        assertEquals("nothing before Begin, no delivery before its collection", 0, stages(1001).size());
    }

    @Test
    public void offlineStagesAreKeptAndTheQueueSendsThemOnceOnline() {
        work.offline();
        work.click(R.id.button_begin);
        work.tap(0, R.id.collection_on_route);
        work.tap(0, R.id.collection_on_arrived);
        work.tap(0, R.id.collection_on_board);
        work.tap(1, R.id.delivery_on_route);

        assertTrue(work.order(2001).getAsJsonArray("drops").toString(), stages(1001).size() == 0 && !work.order(2001).get("begun").getAsBoolean());
        // The first queued row holds the Begin time, and the second holds drop 1001's collection
        // and delivery stages.
        ArrayList<UpdateOrderStatusVO> rows = new DatabaseModel(work.dashboard).getNewOrderStatusOrder(2001);
        assertNotNull(rows.get(0).getDriverStartTime());
        UpdateOrderStatusVO drop = rows.get(1);
        assertEquals(1001, drop.getDropID());
        assertNotNull(drop.getGoodsOnBoardTime());
        assertNotNull(drop.getOnRouteToDeliveryTime());

        work.online();
        work.dashboard.pushOfflineData();
        // Runs up to eight rounds of settling plus 30 seconds of looper time, stopping early once
        // drop 1001 has four stages.
        for (int i = 0; i < 8 && stages(1001).size() < 4; i++) {
            work.host.settle();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        assertTrue(work.order(2001).get("begun").getAsBoolean());
        assertEquals("on route, arrived, on board, on route to delivery: " + stages(1001), 4, stages(1001).size());
        // Once sent, the order's queued rows are deleted.
        assertTrue("the queue is empty", new DatabaseModel(work.dashboard).getNewOrderStatusOrder(2001).isEmpty());
    }
}
