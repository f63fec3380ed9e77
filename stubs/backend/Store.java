/*
 * Replacement for the courier backend that the app talks to at UrlFactory.BASE_URL; this file holds
 * its state: what seed.json provides (drivers, vehicles, work types, app version, orders, network
 * addresses and items; the field names below are the seed's keys) and what the app sends later
 * (check-ins, stages, reports, photos, tracks). Not thread-safe by itself: CourierBackend locks
 * around every request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

final class Store {
    /** Stages of a drop, in the order a driver goes through them. */
    static final String[] STAGES = {"RouteToCollection", "ArrivedAtCollection", "GoodsOnBoard",
            "RouteToDelivery", "ArrivedAtDelivery", "GoodsDelivered"};
    /** The key of each stage in vo.Order_NewVO.Data.Collections_order (the app's spelling). */
    static final String[] STAGE_FIELDS = {"routeToCollectionTime", "arrivedAtCollectionTime", "goodsOnBoardTime",
            "onRouteToDeliveryTime", "arrivedAtDeliveryTime", "goodsDeliveredTme"};
    /** enums.DeliveryStatus: the index is the status id. */
    private static final String[] STATUS = {"Received", "Accepted", "Dispatched", "In Progress", "On Route To Delivery",
            "At Delivery", "Completed", null, null, null, "Cancelled"};
    static final int IN_PROGRESS = 3, ON_ROUTE_TO_DELIVERY = 4, AT_DELIVERY = 5, COMPLETED = 6, CANCELLED = 10;

    static String statusLabel(int s) { return s >= 0 && s < STATUS.length ? STATUS[s] : null; }

    static final class Driver {
        int id, driverType;
        String phone, firstName = "", lastName = "", email = "";
        boolean availableNow;
        String deviceId, deviceToken, code, availableDate;
        long codeExpires;
        /** Availability by ISO date ("2024-03-05"). */
        TreeMap<String, Day> days = new TreeMap<>();

        String name() { return (firstName + " " + lastName).trim(); }
    }

    static final class Day {
        int id;
        boolean inHours, outHours, onCall;
    }

    static final class Vehicle {
        int id;
        String reg = "", type = "";
        long mileage;
    }

    static final class WorkType {
        int id;
        String description = "";
    }

    /** One check-in (saveVehicleCheckLog); open until the driver checks out or checks in elsewhere. */
    static final class CheckLog {
        int id, driverId, vehicleId;
        long mileage;
        Long endMileage;
        Map<String, Boolean> checks = new LinkedHashMap<>();
        String comments, time, endTime;
        boolean open = true;
    }

    static final class Order {
        int id, driverId, orderType, statusId, version;
        String companyName = "", contactName = "", jobReference = "", bookingDate, routeName = "", serviceType = "";
        List<Drop> drops = new ArrayList<>();
        /** Collection stops first, then delivery stops; the app pairs them by position. */
        List<Stop> stops = new ArrayList<>();
        boolean begun, finished, arrivedAtCollection;
        String startTime, endTime;

        boolean active() { return !finished && statusId != COMPLETED && statusId != CANCELLED; }
        Drop drop(int id) { return find(drops, d -> d.id == id); }

        /** Whether every drop of the stop has reached the stage. */
        boolean stopDone(Stop s, String stage) {
            for (int d : s.dropIds) if (!drop(d).stages.containsKey(stage)) return false;
            return true;
        }

        Stop first(boolean collection) { return find(stops, s -> s.collection == collection); }
        Stop collectionOf(int dropId) { return find(stops, s -> s.collection && s.dropIds.contains(dropId)); }

        /** Items (or weight) of a stop, or of the whole order when s is null. */
        int sum(Stop s, boolean weight) {
            int n = 0;
            for (Drop d : drops) if (s == null || s.dropIds.contains(d.id)) n += weight ? d.weight : d.items;
            return n;
        }
    }

    /** A collection or delivery address of an order, covering one or more drops (never none). */
    static final class Stop {
        int id, addressId;
        boolean collection;
        String address = "", fullAddress, ref, contact = "";
        List<Integer> dropIds = new ArrayList<>();
    }

    /** A consignment of an order, collected at one stop and delivered at another. Its id is also its box id. */
    static final class Drop {
        int id, items, weight, podId;
        String ref = "", podName, podSignature;
        List<Item> scanItems = new ArrayList<>();
        Map<String, String> stages = new LinkedHashMap<>();
    }

    /** An item to scan by its QR code (orders of type 4). */
    static final class Item {
        String qr, ref = "";
        int length, width, height;
        boolean collected, delivered;
    }

    static final class NetAddress {
        int id, driverId;
        boolean collection;
        String companyName = "", address = "";
    }

    static final class NetItem {
        int networkId, collectionAddressId, deliveryAddressId, length, width, weight, height, podId;
        String clientRef = "", companyName = "";
        boolean collected, delivered;
    }

    int appVersion;
    List<Driver> drivers = new ArrayList<>();
    List<Vehicle> vehicles = new ArrayList<>();
    List<WorkType> workTypes = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<NetAddress> networkAddresses = new ArrayList<>();
    List<NetItem> networkItems = new ArrayList<>();

    List<CheckLog> checkLogs = new ArrayList<>();
    Map<String, String> deviceTokens = new LinkedHashMap<>();
    Map<String, Integer> deviceDrivers = new LinkedHashMap<>();
    /** One-time codes "texted", keyed by the phone key of the number. */
    Map<String, List<String>> outbox = new LinkedHashMap<>();
    List<String> sms = new ArrayList<>();
    /** GPS points per "driverId:orderId", as {latitude, longitude}. */
    Map<String, List<double[]>> tracks = new LinkedHashMap<>();
    /**
     * Everything else the app reports, by kind: fuel, defect, rti, incidentPhoto, orderPhoto, podPhoto,
     * logHours, networkPod, statusUpdate.
     */
    Map<String, List<JsonObject>> records = new TreeMap<>();
    /** Server ids start high so that they never look like the app's small local row ids. */
    private int nextId = 7001;

    int newId() { return nextId++; }
    List<JsonObject> records(String kind) { return records.computeIfAbsent(kind, k -> new ArrayList<>()); }

    static <T> T find(Collection<T> items, Predicate<T> test) {
        for (T t : items) if (test.test(t)) return t;
        return null;
    }

    Driver driver(int id) { return find(drivers, d -> d.id == id); }
    Vehicle vehicle(int id) { return find(vehicles, v -> v.id == id); }
    Order order(int id) { return find(orders, o -> o.id == id); }
    WorkType workType(int id) { return find(workTypes, w -> w.id == id); }

    /** Digits without the international or national prefix: "+44 7700 900101" and "07700900101" give the same key. */
    static String phoneKey(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        if (d.startsWith("00")) d = d.substring(2);
        if (d.startsWith("44")) d = d.substring(2);
        return d.startsWith("0") ? d.substring(1) : d;
    }

    Driver driverByPhone(String phone) {
        String key = phoneKey(phone);
        return key.isEmpty() ? null : find(drivers, d -> phoneKey(d.phone).equals(key));
    }

    /** The open check-in of a driver (pass vehicleId -1) or of a vehicle (pass driverId -1). */
    CheckLog openLog(int driverId, int vehicleId) {
        return find(checkLogs, l -> l.open && (l.driverId == driverId || l.vehicleId == vehicleId));
    }

    CheckLog lastLogOfVehicle(int vehicleId) {
        CheckLog last = null;
        for (CheckLog l : checkLogs) if (l.vehicleId == vehicleId) last = l;
        return last;
    }

    NetAddress netAddress(int id, boolean collection) {
        return find(networkAddresses, a -> a.id == id && a.collection == collection);
    }

    static boolean at(NetItem i, NetAddress a) {
        return a.collection ? i.collectionAddressId == a.id : i.deliveryAddressId == a.id;
    }

    /** An address is listed while it has work left: items to collect there, or to deliver there with a POD. */
    boolean pending(NetAddress a) {
        return find(networkItems, i -> at(i, a) && !(a.collection ? i.collected : i.delivered && i.podId != 0)) != null;
    }

    /** Reads seed.json onto these classes, then checks it and fills what the seed leaves out. */
    static Store load(Path seedFile) throws IOException {
        Store s = new Gson().fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Store.class);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        for (Driver d : s.drivers) d.availableDate = LocalDate.now() + "T00:00:00";
        for (Order o : s.orders) {
            if (o.bookingDate == null) o.bookingDate = today;
            for (Drop d : o.drops) d.items = d.scanItems.isEmpty() ? d.items : d.scanItems.size();
            o.stops.sort(Comparator.comparing(st -> !st.collection));
            for (Stop st : o.stops) {
                StringJoiner refs = new StringJoiner(", ");
                for (int id : st.dropIds) {
                    if (o.drop(id) == null) throw new IllegalStateException("seed: order " + o.id + " has no drop " + id);
                    refs.add(o.drop(id).ref);
                }
                if (st.dropIds.isEmpty()) throw new IllegalStateException("seed: a stop of order " + o.id + " has no drops");
                st.id = s.newId();
                st.ref = st.ref == null ? refs.toString() : st.ref;
                st.fullAddress = st.fullAddress == null ? st.address : st.fullAddress;
            }
        }
        return s;
    }

    /** A copy of the whole state as JSON, for tests. */
    JsonObject snapshot() { return new Gson().toJsonTree(this).getAsJsonObject(); }
}
