/*
 * Checks the data layer without screens. LoginModel turns an orders reply into DeliveryOrderVO and
 * MultiDropVO objects, DatabaseModel stores them and the status queue and reads them back, and
 * other replies are parsed by LoginModel, Gson, JsonDataParser and DeliveryStatusModel as the
 * screens use them. Each test builds its own DatabaseModel on the Robolectric application context.
 */
package com.ds.nationalsameday;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ds.nationalsameday.model.BaseResponseNew;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.model.DeliveryStatusModel;
import com.ds.nationalsameday.model.JsonDataParser;
import com.ds.nationalsameday.model.LoginModel;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.DriverCheckinVO;
import com.ds.nationalsameday.vo.DriverLoginVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.NewOrder_getVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The core rules the jobs rest on: the local tables and the replies as the screens read them. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Order 1001 carries one drop that has no orderID of its own. Order 1002 has no dropList and
     * few fields, so it covers inherited ids and absent fields.
     */
    private static final String ORDERS = "{\"data\":[{\"orderID\":1001,\"statusId\":1,\"orderType\":4,"
            + "\"collection\":\"1 Mill Lane\",\"delivery\":\"9 High St\",\"companyName\":\"Acme\","
            + "\"jobReference\":\"REF-1\",\"items\":3,\"weight\":\"12.5\",\"podId\":0,"
            + "\"dropList\":[{\"dropId\":2001,\"deliveryAddress\":\"9 High St\",\"collectionAddress\":\"1 Mill Lane\","
            + "\"items\":2,\"weight\":\"5\",\"ref\":\"D-1\",\"collectionID\":301}]},"
            + "{\"orderID\":1002,\"statusId\":2,\"collection\":\"Depot\",\"delivery\":\"Shop\"}]}";

    @Test
    public void ordersAndDropsAreStoredAndReadBack() {
        ArrayList<DeliveryOrderVO> orders = LoginModel.getAllOrder(ORDERS).getOrderList();
        assertEquals(2, orders.size());
        MultiDropVO drop = orders.get(0).getDropList().get(0);
        assertEquals("a drop without its own order id takes its order's", 1001, drop.getOrderID());

        DatabaseModel db = new DatabaseModel(context);
        db.saveDeliveryJobs(orders);
        // Drops are saved by a call separate from the jobs, so getGroupCollectionAddress below
        // finds them only because of this step.
        db.saveDropOrder(orders.get(0).getDropList());

        ArrayList<DeliveryOrderVO> jobs = db.getAllJobs();
        assertEquals(2, jobs.size());
        // The test relies on jobs coming back in the order they were saved, with 1001 first.
        DeliveryOrderVO job = jobs.get(0);
        assertEquals(1001, job.getOrderID());
        assertEquals("1 Mill Lane", job.getCollection());
        // Weight stays the string "12.5" and is not turned into a number.
        assertEquals("12.5", job.getWeight());
        assertEquals(4, job.getOrderType());

        ArrayList<MultiDropVO> drops = db.getGroupCollectionAddress(1001);
        assertEquals(1, drops.size());
        assertEquals(2001, drops.get(0).getDropId());
        assertEquals(301, drops.get(0).getCollectionID());
        // The drop lookup gives null rather than an empty list, so callers must check for null.
        assertNull("an order without drops has no drop rows", db.getGroupCollectionAddress(1002));

        // A new list replaces the old one whole.
        db.saveDeliveryJobs(new ArrayList<DeliveryOrderVO>(orders.subList(1, 2)));
        // Saving a list holding only order 1002 leaves exactly one stored job.
        assertEquals(1, db.getAllJobs().size());
    }

    @Test
    public void statusQueueHoldsEachStatusUntilDeleted() {
        DatabaseModel db = new DatabaseModel(context);
        UpdateStatusVO status = new UpdateStatusVO();
        status.setOrderID(1001);
        status.setStatusID(3);
        status.setDropID(2001);
        status.setPodName("J Smith");
        // The arrival flag is stored as an int, 1 here, and must survive the round trip through
        // the queue.
        status.setArrivedAtCollection(1);
        db.updateDeliveryStatus(status);

        UpdateStatusVO queued = db.getAllDeliveryStatus().get(0);
        assertEquals(1001, queued.getOrderID());
        assertEquals(3, queued.getStatusID());
        assertEquals(2001, queued.getDropID());
        assertEquals("J Smith", queued.getPodName());
        assertEquals(1, queued.getArrivedAtCollection());
        // The per-order lookup returns an empty list for an order with nothing queued, unlike the
        // null returned by the drop lookup.
        assertTrue(db.getDeliveryStatus(1002).isEmpty());

        // The delete clears every queued status, not only those of one order.
        db.deleteAllStatusFromDB();
        assertTrue(db.getAllDeliveryStatus().isEmpty());
    }

    @Test
    public void repliesAreReadAsTheScreensReadThem() {
        DriverLoginVO login = LoginModel.driverLogin("{\"status\":true,\"message\":\"Code sent\","
                + "\"data\":{\"driverId\":\"7\",\"firstName\":\"Sam\",\"driverType\":1}}");
        assertTrue(login.getStatus());
        assertEquals("7", login.getDriverId());
        assertEquals(1, login.getDriverType());
        // Input that is not JSON yields null instead of an exception.
        assertNull("a reply that is not JSON gives no login", LoginModel.driverLogin("<html>"));

        DriverCheckinVO checkin = new Gson().fromJson("{\"message\":\"success\",\"data\":{\"vehicleID\":12,"
                + "\"mileage\":40100,\"reg\":\"AB12 CDE\"}}", DriverCheckinVO.class);
        assertEquals(12, checkin.getData().getVehicleID());
        assertEquals(40100L, checkin.getData().getMileage());

        NewOrder_getVO saved = new Gson().fromJson("{\"status\":true,\"data\":{\"pushId\":5,"
                + "\"dropId\":[2001],\"orderId\":[]}}", NewOrder_getVO.class);
        assertEquals(5, saved.getData().getPushId());
        assertEquals(Integer.valueOf(2001), saved.getData().getDropId().get(0));

        BaseResponseNew<RTIVO> rti = JsonDataParser.getInternalParser("{\"status\":true,"
                + "\"data\":{\"id\":3,\"rtiId\":90}}", new TypeToken<BaseResponseNew<RTIVO>>() {
        }.getType());
        assertTrue(rti.getStatus());
        assertEquals(90, rti.getData().getRtiId());

        UpdateStatusVO next = DeliveryStatusModel.updateCurrentStatus("{\"data\":{\"orderID\":1001,"
                + "\"statusID\":4,\"hasMoreOrders\":true}}");
        assertEquals(4, next.getStatusID());
        assertTrue(next.isHasMoreOrders());
        // An empty object still gives a non-null result, with hasMoreOrders defaulting to false.
        assertFalse(DeliveryStatusModel.updateCurrentStatus("{}").isHasMoreOrders());
    }
}
