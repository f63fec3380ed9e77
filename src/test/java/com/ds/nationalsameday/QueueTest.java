/*
 * Fills each local offline store directly, then starts OfflinePushDataService and reads the fake
 * backend's records. The stores are a road incident with a photo, fuel and defect reports, an
 * order photo, a route stage and log hours. The test checks that each item arrives once, in a
 * fixed order, and that its local row is deleted afterwards. setUp saves a driver with id 1 in
 * shared preferences and opens a DatabaseModel used to seed and inspect the tables. Other tests
 * check that screen-on and screen-off broadcasts start and stop the service, and that a refused
 * fuel row stays queued while a failing image does not hold back the next one.
 */
package com.ds.nationalsameday;

import android.content.Intent;

import com.ds.nationalsameday.db.LogHoursDBAdapter;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.services.OfflinePushDataService;
import com.ds.nationalsameday.services.ScreenReceiver;
import com.ds.nationalsameday.vo.LogHoursVO;
import com.ds.nationalsameday.vo.RTIIncidentPhotosVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What was stored offline is sent one at a time once the queue runs, and deleted when taken. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

    private AppHost host;
    private DatabaseModel db;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The driver id "1" saved here matches the DriverId and DriverID fields of the rows the
        // tests queue.
        new MySharedpreference(host.app).saveDriverInfo("Alice", "alice.walker@example.com", "1", 0);
        db = new DatabaseModel(host.app);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private JsonArray records(String kind) {
        JsonObject all = host.backend.snapshot().getAsJsonObject("records");
        // The server has no array for a kind it has never received, so an empty array is returned
        // and size() gives 0.
        return all.has(kind) ? all.getAsJsonArray(kind) : new JsonArray();
    }

    private void fuelReport(int vehicleId) throws Exception {
        db.saveVehicleFuelReport(new JSONObject("{\"DeviceID\":\"robolectric-device-1\",\"Data\":{\"DriverId\":\"1\","
                + "\"VehicleID\":\"" + vehicleId + "\",\"Mileage\":\"42300\",\"Cost\":\"50\",\"Liters\":\"30\","
                + "\"Date\":\"17-Dec-2026\",\"Time\":\"10:00\",\"Flag\":0}}"));
    }

    /** Runs the app, letting the queue's 30 s pauses pass, until nothing is left to send. */
    private void drain(String... kinds) {
        // Ten rounds, each settling and then advancing the main looper by 30 seconds, let up to
        // ten of the queue's timed pauses pass. The loop never stops early, so the single count
        // checked below also shows that nothing was sent twice.
        for (int i = 0; i < 10; i++) {
            host.settle();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        for (String kind : kinds) {
            assertEquals(kind + " reaches the server once", 1, records(kind).size());
        }
    }

    private int id(String kind, String key) {
        return records(kind).get(0).getAsJsonObject().get(key).getAsInt();
    }

    @Test
    public void queueDrainsEachKindInOrder() throws Exception {
        RTIVO rti = new RTIVO();
        rti.setDriverId(1);
        rti.setDeviceID("robolectric-device-1");
        rti.setIncidentTime("2026-12-17 08:10:00");
        rti.setLatitude("51.5");
        rti.setLongitude("-0.2");
        rti.setLocationName("A40");
        rti.setDetails("Clipped a mirror");
        RTIIncidentPhotosVO photo = new RTIIncidentPhotosVO();
        photo.setImageBytes("AQID");
        rti.getIncidentPhotos().add(photo);
        RoadTrafficIncidentDBAdapter incidents = new RoadTrafficIncidentDBAdapter(host.app);
        incidents.open();
        incidents.SaveRTIData(rti);
        incidents.close();

        fuelReport(11);
        db.saveVehicleDefectReport(new JSONObject("{\"DeviceID\":\"robolectric-device-1\",\"Data\":{\"DriverID\":\"1\","
                + "\"VehicleID\":\"11\",\"Mileage\":\"42300\",\"Date\":\"17-Dec-2026\",\"Details\":\"Wiper\","
                + "\"DefectType\":\"Wipers\",\"Flag\":0}}"));
        File picture = new File(host.app.getFilesDir(), "pod.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        db.saveDeliveryOderImages(new ArrayList<>(Collections.singletonList(picture.getPath())), 101);
        UpdateOrderStatusVO begin = new UpdateOrderStatusVO();
        begin.setDeviceId("robolectric-device-1");
        begin.setOrderID(2003);
        begin.setDriverID("1");
        begin.setOrderType(5);
        begin.setDriverStartTime("2026-12-17 07:00:00");
        db.saveNewOrderStatus(begin, "ALL");
        // The row is saved whole, then updated for the DriverStartTime stage. Sending it sets the
        // order's begun flag, which is checked on the server below.
        db.updateNewOrderStatus(begin, "DriverStartTime");
        LogHoursVO.Data hours = new LogHoursVO.Data();
        hours.setDriverID("1");
        hours.setDeviceID("robolectric-device-1");
        hours.setWorkType("1");
        hours.setDateFromTime("2026-12-17 07:00");
        hours.setDateToTime("2026-12-17 15:00");
        new LogHoursDBAdapter(host.app).saveLogHours(hours);

        host.app.startService(new Intent(host.app, OfflinePushDataService.class));
        // All six kinds must each appear exactly once on the server after the drain.
        drain("rti", "incidentPhoto", "fuel", "defect", "orderPhoto", "logHours");
        assertEquals("51.5", records("rti").get(0).getAsJsonObject().get("latitude").getAsString());
        assertTrue(host.backend.snapshot().toString().contains("\"begun\":true"));
        int rtiId = id("rti", "rtiId"), photoId = id("incidentPhoto", "incidentPhotoId");
        int fuelId = id("fuel", "vehicleFuelLogID"), defectId = id("defect", "defectReportId");
        // The check compares the ids the server recorded for each item, relying on them to follow
        // the order in which the items arrived.
        assertTrue("incident, its photo, fuel, defect, then log hours",
                rtiId < photoId && photoId < fuelId && fuelId < defectId && defectId < id("logHours", "logHoursId"));

        incidents.open();
        // After a full drain every local store must read as empty. For incidents, photos and
        // images that is null, for the route stage a null driver id, and for log hours an id of 0.
        assertNull(incidents.getRTIObject());
        assertNull(incidents.getRTIPhotoObject());
        assertNull(incidents.getDeliveryOrderImages());
        assertNull("no route stage is left", incidents.getAllOrdersWOOrderID().getDriverID());
        assertEquals("no log hours are left", 0, incidents.getLogHoursDetails().getID());
        incidents.close();
        assertTrue(db.getVehicleFuelReport().isEmpty());
        assertTrue(db.getVehicleDefectReport().isEmpty());

    }

    @Test
    public void screenOnStartsAndScreenOffStopsTheServices() {
        new ScreenReceiver().onReceive(host.app, new Intent(Intent.ACTION_SCREEN_ON));
        // The service is expected as the fifth start recorded since the test began, so nextService
        // skips the four before it.
        assertEquals(OfflinePushDataService.class.getName(), nextService(true, 5));
        new ScreenReceiver().onReceive(host.app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(OfflinePushDataService.class.getName(), nextService(false, 5));
    }

    /** The class of the n-th service (1-based) started or stopped since the last call. */
    private String nextService(boolean started, int n) {
        Intent intent = null;
        // Each getNext call consumes one recorded intent, so after n calls intent holds the n-th
        // one since the previous read.
        for (int i = 0; i < n; i++) {
            intent = started ? shadowOf(host.app).getNextStartedService() : shadowOf(host.app).getNextStoppedService();
        }
        return intent.getComponent().getClassName();
    }

    @Test
    public void aRowTheServerRefusesStaysQueuedAndAFailedImageBlocksNoOther() throws Exception {
        fuelReport(99);
        host.app.startService(new Intent(host.app, OfflinePushDataService.class));
        host.settle();
        // Vehicle 99's report is refused by the server, so nothing is recorded and the row is
        // still queued.
        assertEquals(0, records("fuel").size());
        assertEquals(1, db.getVehicleFuelReport().size());

        // The refused row is removed here, so only the two images take part in the rest of the
        // test.
        db.deleteVehicleFuelReportObj(1, 99, db.getVehicleFuelReport().get(0).getID());
        File picture = new File(host.app.getFilesDir(), "pod.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        db.saveDeliveryOderImages(new ArrayList<>(Collections.singletonList(picture.getPath())), 101);
        db.saveDeliveryOderImages(new ArrayList<>(Collections.singletonList(picture.getPath())), 2001);
        RoadTrafficIncidentDBAdapter images = new RoadTrafficIncidentDBAdapter(host.app);
        images.open();
        // The row returned by getDeliveryOrderImages is passed to updateDeliveryOrderImages with
        // 1. The assertions below then expect only order 2001's photo on the server, so that
        // marked row fails without stopping the other.
        images.updateDeliveryOrderImages(images.getDeliveryOrderImages(), 1);
        images.close();
        host.app.startService(new Intent(host.app, OfflinePushDataService.class));
        assertTrue(host.waitFor(() -> records("orderPhoto").size() == 1));
        assertEquals(2001, records("orderPhoto").get(0).getAsJsonObject().get("orderId").getAsInt());
    }
}
