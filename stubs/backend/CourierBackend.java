/*
 * Replacement for the courier backend that the app talks to at UrlFactory.BASE_URL; a small working
 * server (JDK com.sun.net.httpserver + Gson) that answers every path the app calls under /service/,
 * with the request and reply shapes the app builds and reads, and state seeded from seed.json.
 *
 * Run:   java -cp <classes>:<gson.jar> backend.CourierBackend [port, 0 = free] [seed.json]
 * Tests: CourierBackend b = CourierBackend.start(0); UrlFactory.BASE_URL = b.baseUrl(); ... b.stop();
 *
 * Every request carries "DeviceID"; the handler comments list the keys of its "Data" object.
 * Refusals the app can act on are HTTP 200 {"status": false, "isSuccess": false, "message": ...};
 * a body that is not a JSON object gets HTTP 400 and an unknown path 404, with the same shape.
 */
package backend;

import backend.Json.ApiError;
import backend.Store.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatterBuilder;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import static backend.Json.*;

public final class CourierBackend {
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final int AVAILABILITY_DAYS = 7;
    /** Request keys of each drop stage in saveRouteOrder (the first is the app's spelling). */
    private static final String[][] STAGE_KEYS = {{"RouteToCollectionTime"}, {"ArrivedAtCollectionTime"},
            {"GoodsOnBoardTime"}, {"OnRouteToDeliveryTime", "RouteToDeliveryTime"}, {"ArrivedAtDeliveryTime"},
            {"goodsDeliveredTme", "GoodsDeliveredTime", "GoodsDelivered"}};
    /** The seven vehicle checks of saveVehicleCheckLog, as CheckInFragment sends them. */
    private static final String[] CHECKS = {"TyreAndWheelFixing", "Steering", "Lights", "Reflectors", "Wipers", "Horn",
            "Brakes"};

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, BiFunction<JsonObject, JsonObject, JsonObject>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean logRequests = Boolean.getBoolean("courier.log");

    // ================================================================ in-process API

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the default seed.json (see findSeed). */
    public static CourierBackend start(int port) throws IOException { return start(port, findSeed()); }

    public static CourierBackend start(int port, Path seedFile) throws IOException {
        return new CourierBackend(port, Store.load(seedFile));
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** The value for UrlFactory.BASE_URL: "http://127.0.0.1:PORT/service/". */
    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/service/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last one-time code "texted" to this number (any formatting of it), or null. */
    public synchronized String lastCodeSentTo(String phone) {
        List<String> codes = store.outbox.get(Store.phoneKey(phone));
        return codes == null ? null : codes.get(codes.size() - 1);
    }

    /** Every "SMS" sent so far, e.g. "SMS to +447700900101: your code is 1234". */
    public synchronized List<String> sentSms() { return new ArrayList<>(store.sms); }

    /** A JSON copy of the whole state: drivers, vehicles, check logs, orders with their stages, records, tracks. */
    public synchronized JsonObject snapshot() { return store.snapshot(); }

    /** Prints every request and reply on System.out (also -Dcourier.log=true). */
    public void setLogRequests(boolean on) { logRequests = on; }

    private final java.util.concurrent.atomic.AtomicInteger exchanges = new java.util.concurrent.atomic.AtomicInteger();

    /** Grows by one when a request comes in and by one when its reply is sent: a host sees from it whether the server is working. */
    public int exchanges() { return exchanges.get(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CourierBackend b = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        b.setLogRequests(true);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("Courier backend listening on " + b.baseUrl());
    }

    /** -Dcourier.seed, else stubs/backend/seed.json in or above the working folder or the class folder. */
    static Path findSeed() throws IOException {
        if (System.getProperty("courier.seed") != null) return Paths.get(System.getProperty("courier.seed"));
        List<Path> starts = new ArrayList<>(Collections.singletonList(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(CourierBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                if (Files.isRegularFile(p.resolve("stubs/backend/seed.json"))) return p.resolve("stubs/backend/seed.json");
            }
        }
        throw new IOException("stubs/backend/seed.json not found (set -Dcourier.seed=/path/to/seed.json)");
    }

    // ================================================================ HTTP

    private CourierBackend(int port, Store store) throws IOException {
        this.store = store;
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "courier-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            exchanges.incrementAndGet();
            try {
                exchange(ex);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                ex.close();
                exchanges.incrementAndGet();
            }
        });
        server.start();
    }

    private void registerRoutes() {
        routes.put("AppVersion", this::appVersion);
        routes.put("requestDriverRegistration", this::requestDriverRegistration);
        routes.put("requestDriverRegistrationConfirmationWithDriverid", this::confirmRegistration);
        routes.put("requestUpdateTokenDevice", this::requestUpdateTokenDevice);
        routes.put("getDriverType", this::getDriverType);
        routes.put("requestAssignedOrdersDriver", this::requestAssignedOrdersDriver);
        routes.put("getRoutesOfOrder", this::getRoutesOfOrder);
        routes.put("saveRouteOrder", this::saveRouteOrder);
        routes.put("requestOrderStatusUpdate", this::requestOrderStatusUpdate);
        routes.put("getRouteOrderType", this::getRouteOrderType);
        routes.put("saveRouteOrderType", this::saveRouteOrderType);
        routes.put("GetOrderDropColletionItems", this::getOrderDropItems);
        routes.put("SaveOrderDropColletionItemsStatus", this::saveOrderDropItemsStatus);
        routes.put("requestUpdateLocationDriver", this::requestUpdateLocationDriver);
        routes.put("getDistance", this::getDistance);
        routes.put("getVehicles", this::getVehicles);
        routes.put("getVehicleMileage", this::getVehicleMileage);
        routes.put("getVehicleAvailability", this::getVehicleAvailability);
        routes.put("saveVehicleCheckLog", this::saveVehicleCheckLog);
        routes.put("getDriverCheckin", this::getDriverCheckin);
        routes.put("saveDriverCheckOut", this::saveDriverCheckOut);
        routes.put("getDriverAvailability", this::getDriverAvailability);
        routes.put("SaveDriverAvailibity", this::saveDriverAvailability);
        routes.put("getWorkType", this::getWorkType);
        routes.put("saveLogHours", this::saveLogHours);
        routes.put("saveVehicleFuelReport", this::saveVehicleFuelReport);
        routes.put("saveVehicleDefectReport", this::saveVehicleDefectReport);
        routes.put("saveRTI", this::saveRTI);
        routes.put("saveIncidentPhotos", this::saveIncidentPhotos);
        routes.put("requestPhotosWithOrder", this::requestPhotosWithOrder);
        routes.put("requestPhotosWithOrderandroid", this::requestPhotosWithOrderAndroid);
        routes.put("GetNetworkItemsAddress", this::getNetworkItemsAddress);
        routes.put("GetNetworkItemsByCollectionDeliveryAddress", this::getNetworkItemsByAddress);
        routes.put("SaveNetworkItemsQRCodeStatus", this::saveNetworkItemsStatus);
        routes.put("SaveNetworkPOD", this::saveNetworkPod);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        // Retrofit joins BASE_URL and "/path"; doubled slashes are folded (also "//service/...", which URI reads as a host).
        String uri = ex.getRequestURI().getScheme() == null ? ex.getRequestURI().toString() : ex.getRequestURI().getRawPath();
        String path = uri.replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String name = path.startsWith("/service/") ? path.substring(9).replaceAll("/$", "") : "";
        boolean isGet = name.equals("AppVersion");
        BiFunction<JsonObject, JsonObject, JsonObject> route = routes.get(name);
        int code = 200;
        JsonObject reply;
        if (route == null) {
            code = 404;
            reply = fail("Unknown path " + path + ".");
        } else if (!method.equals("POST") && !(isGet && method.equals("GET"))) {
            code = 405;
            reply = fail(name + " expects " + (isGet ? "GET" : "POST") + ", not " + method + ".");
        } else {
            JsonObject request = new JsonObject();
            String problem = null;
            if (!isGet) {
                try {
                    JsonElement parsed = blank(body) ? null : Json.parseStrict(body);
                    if (parsed != null && parsed.isJsonObject()) request = parsed.getAsJsonObject();
                    else problem = blank(body) ? "The request body is empty." : "The request body must be a JSON object.";
                } catch (Exception e) {
                    String why = String.valueOf(e.getMessage()).replace("Use JsonReader.setLenient(true) to accept ", "");
                    problem = "Malformed JSON body: " + why;
                }
            }
            if (problem != null) {
                code = 400;
                reply = fail(problem);
            } else {
                synchronized (this) {
                    // Most requests are {"DeviceID", "Data": {...}}; a few are flat (d is then the request itself).
                    JsonElement data = get(request, "Data");
                    JsonObject d = data != null && data.isJsonObject() ? data.getAsJsonObject() : request;
                    try {
                        if (!name.startsWith("requestDriverRegistration")) rememberDevice(request, d);
                        reply = route.apply(request, d);
                    } catch (ApiError e) {
                        reply = fail(e.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        code = 500;
                        reply = fail("Server error: " + e);
                    }
                }
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        if (logRequests) System.out.println(method + " " + path + " " + cut(body) + " -> " + code + " " + cut(reply + ""));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Learns which driver uses a DeviceID from the logged-in app's requests (getVehicleAvailability names no driver). */
    private void rememberDevice(JsonObject request, JsonObject d) {
        Integer driverId = get(d, "DriverID", "DriverId") == null ? null : optInt(d, "DriverID", "DriverId");
        if (driverId != null && store.driver(driverId) != null && names(request, "DeviceID")) {
            store.deviceDrivers.put(str(request, "DeviceID"), driverId);
        }
    }

    private static String cut(String s) { return s.length() > 300 ? s.substring(0, 300) + "..." : s; }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    // ================================================================ reply and lookup helpers

    /** A success reply; data (if not null) goes under "data" (JsonNull.INSTANCE sends "data": null). */
    static JsonObject ok(String message, Object data) {
        JsonObject o = obj("status", true, "isSuccess", true, "message", message);
        if (data != null) o.add("data", el(data));
        return o;
    }

    static JsonObject ok(String message) { return ok(message, null); }
    static JsonObject fail(String message) { return obj("status", false, "isSuccess", false, "message", message); }
    private static boolean names(JsonObject d, String... keys) { return !blank(str(d, keys)); }

    private Driver driverOf(JsonObject d) {
        Integer id = optInt(d, "DriverID", "DriverId");
        if (id == null) throw new ApiError("DriverID is missing.");
        Driver driver = store.driver(id);
        if (driver == null) throw new ApiError("Driver " + id + " not found.");
        return driver;
    }

    private Vehicle vehicleOf(JsonObject d) {
        int id = reqInt(d, "VehicleID", "VehicleId");
        if (store.vehicle(id) == null) throw new ApiError("Vehicle " + id + " not found.");
        return store.vehicle(id);
    }

    /** The order of the request; when the request also names a driver, the order must be assigned to that driver. */
    private Order orderOf(JsonObject d) {
        int id = reqInt(d, "OrderID", "OrderId");
        Order o = store.order(id);
        if (o == null) throw new ApiError("Order " + id + " not found.");
        if (names(d, "DriverID", "DriverId") && driverOf(d).id != o.driverId) {
            throw new ApiError("Order " + id + " is not assigned to driver " + driverOf(d).id + ".");
        }
        return o;
    }

    private static void checkDrop(Order o, int dropId) {
        if (o.drop(dropId) == null) throw new ApiError("Drop " + dropId + " is not part of order " + o.id + ".");
    }

    private static String now() { return LocalDateTime.now().withNano(0).toString().replace('T', ' '); }
    private static String flag(boolean b) { return String.valueOf(b); }

    /** Checks Base64 as Android writes it (Base64.DEFAULT breaks lines) and returns the byte count. */
    private static int decodedSize(String base64, String what) {
        try {
            return base64 == null ? 0 : Base64.getDecoder().decode(base64.replaceAll("\\s", "")).length;
        } catch (IllegalArgumentException e) {
            throw new ApiError(what + " is not valid Base64.");
        }
    }

    // ================================================================ app version and login

    private JsonObject appVersion(JsonObject root, JsonObject d) {
        JsonObject o = ok("The current Android app version is " + store.appVersion + ".");
        o.addProperty("android", store.appVersion);
        return o;
    }

    /** Data {DriverPhoneNo, DeviceToken}: texts a one-time code, replies the driver id. */
    private JsonObject requestDriverRegistration(JsonObject root, JsonObject d) {
        String phone = reqStr(d, "DriverPhoneNo", "PhoneNo", "Phone");
        Driver driver = store.driverByPhone(phone);
        if (driver == null) throw new ApiError("The mobile number " + phone + " is not registered as a driver.");
        if (names(d, "DeviceToken")) {
            driver.deviceToken = str(d, "DeviceToken");
            if (names(root, "DeviceID")) store.deviceTokens.put(str(root, "DeviceID"), driver.deviceToken);
        }
        driver.code = String.valueOf(1000 + random.nextInt(9000));
        driver.codeExpires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        String sms = "SMS to " + driver.phone + ": your code is " + driver.code;
        System.out.println(sms);
        store.sms.add(sms);
        store.outbox.computeIfAbsent(Store.phoneKey(driver.phone), k -> new ArrayList<>()).add(driver.code);
        return ok("A verification code has been sent to " + driver.phone + ".", obj("driverId", driver.id));
    }

    /** Data {OneTimePassword, DriverID}: checks the code, replies the driver's details. */
    private JsonObject confirmRegistration(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        String code = reqStr(d, "OneTimePassword", "Otp", "Code");
        if (driver.code == null) throw new ApiError("No verification code has been requested for this driver.");
        if (System.currentTimeMillis() > driver.codeExpires) {
            driver.code = null;
            throw new ApiError("The verification code has expired. Please request a new one.");
        }
        if (!driver.code.equals(code)) throw new ApiError("Invalid verification code.");
        driver.code = null;
        if (names(root, "DeviceID")) {
            driver.deviceId = str(root, "DeviceID");
            store.deviceDrivers.put(driver.deviceId, driver.id);
            if (driver.deviceToken == null) driver.deviceToken = store.deviceTokens.get(driver.deviceId);
        }
        return ok("Welcome " + driver.firstName + ", you are now logged in.", obj("driverId", driver.id,
                "firstName", driver.firstName, "lastName", driver.lastName, "email", driver.email,
                "phoneNo", driver.phone, "driverType", driver.driverType));
    }

    /** Data {DeviceToken} (LoginActivity sends no driver; the device's driver gets it). */
    private JsonObject requestUpdateTokenDevice(JsonObject root, JsonObject d) {
        String token = reqStr(d, "DeviceToken");
        String device = strOr(root, strOr(d, "", "DeviceID"), "DeviceID");
        Integer known = store.deviceDrivers.get(device);
        Driver driver = names(d, "DriverID", "DriverId") ? driverOf(d) : known == null ? null : store.driver(known);
        if (device.isEmpty() && driver == null) throw new ApiError("DeviceID is missing.");
        if (!device.isEmpty()) store.deviceTokens.put(device, token);
        if (driver != null) driver.deviceToken = token;
        return ok("Device token saved" + (driver == null ? "." : " for driver " + driver.id + "."));
    }

    /** DashboardActivity reads the type as the first element of the "data" array. */
    private JsonObject getDriverType(JsonObject root, JsonObject d) {
        return ok("success", Collections.singletonList(driverOf(d).driverType));
    }

    // ================================================================ orders

    private JsonObject requestAssignedOrdersDriver(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        JsonArray list = new JsonArray();
        for (Order o : store.orders) if (o.driverId == driver.id && o.active()) list.add(orderSummary(o));
        return ok(list.size() + " order(s) assigned to driver " + driver.id + ".", list);
    }

    /** One dashboard row (vo.DeliveryOrderVO): the first collection and delivery, other deliveries in dropList. */
    private static JsonObject orderSummary(Order o) {
        Stop col = o.first(true), del = o.first(false);
        Drop firstDrop = del == null ? null : o.drop(del.dropIds.get(0));
        JsonArray dropList = new JsonArray();
        for (Stop s : o.stops) {
            if (s.collection || s == del) continue;
            Drop d = o.drop(s.dropIds.get(0));
            Stop from = o.collectionOf(d.id);
            dropList.add(obj("dropId", d.id, "orderID", o.id, "deliveryAddessID", s.addressId, "podId", d.podId,
                    "position", dropList.size() + 1, "arrivalTime", stage(d, "ArrivedAtDelivery"),
                    "companyName", o.companyName, "deliveryAddress", s.fullAddress, "collectionAddress",
                    from == null ? "" : from.fullAddress, "ref", s.ref, "items", o.sum(s, false),
                    "weight", String.valueOf(o.sum(s, true)), "collectionID", from == null ? 0 : from.addressId,
                    "contactCollectionName", from == null ? "" : from.contact));
        }
        boolean arrived = col != null;
        for (Stop s : o.stops) if (s.collection) arrived &= o.stopDone(s, "ArrivedAtCollection");
        return obj("orderID", o.id, "statusId", o.statusId, "trackingStatus", tracking(o), "version", o.version,
                "orderType", o.orderType, "collection", col == null ? "" : col.fullAddress,
                "delivery", del == null ? "" : del.fullAddress,
                "companyName", o.companyName, "contactCollectionName", o.contactName, "jobReference", o.jobReference,
                "items", o.sum(null, false), "weight", String.valueOf(o.sum(null, true)),
                "deliveryID", del == null ? 0 : del.addressId, "collectionID", col == null ? 0 : col.addressId,
                "podId", firstDrop == null ? 0 : firstDrop.podId, "bookingDate", o.bookingDate, "routeName", o.routeName,
                "type", o.serviceType, "deliveryStatus", Store.statusLabel(o.statusId),
                "podName", firstDrop == null || firstDrop.podName == null ? "" : firstDrop.podName,
                "deliveryTime", firstDrop == null ? "" : stage(firstDrop, "GoodsDelivered"),
                "arrivedAtCollection", arrived || o.arrivedAtCollection, "isBegin", o.begun, "dropList", dropList);
    }

    private static String stage(Drop d, String stage) { return d.stages.getOrDefault(stage, ""); }
    private static int tracking(Order o) { return o.begun && !o.finished ? 1 : 0; }

    /**
     * Data {OrderID} -> vo.Order_NewVO: "collections" holds every stop (isCollection tells them apart) with its drop
     * ids, one box per drop (box id = drop id) and stage flags "true"/"false"; "deliveries" repeats the delivery stops.
     */
    private JsonObject getRoutesOfOrder(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        JsonArray all = new JsonArray(), deliveries = new JsonArray();
        int mainDrop = o.drops.isEmpty() ? 0 : o.drops.get(0).id;
        for (Stop s : o.stops) {
            JsonArray boxes = new JsonArray();
            for (int id : s.dropIds) {
                Drop drop = o.drop(id);
                boxes.add(obj("id", drop.id, "ownid", 0, "parentID", o.id, "items", drop.items, "weight", drop.weight,
                        "ref", drop.ref, "isMainOrder", flag(drop.id == mainDrop)));
            }
            JsonObject j = obj("id", s.id, "parentID", o.id, "addressID", s.addressId, "dropID", s.dropIds,
                    "DROPID", s.dropIds.toString().replace(" ", ""), "address", s.address, "fullAddress", s.fullAddress,
                    "ref", s.ref, "contact", s.contact, "items", o.sum(s, false), "weight", o.sum(s, true),
                    "isOrderUpdated", 0, "boxes", boxes);
            for (int i = 0; i < Store.STAGES.length; i++) {
                j.addProperty(Store.STAGE_FIELDS[i], flag(o.stopDone(s, Store.STAGES[i])));
            }
            if (!s.collection) deliveries.add(j.deepCopy());
            j.addProperty("isCollection", s.collection);
            all.add(j);
        }
        Driver driver = store.driver(o.driverId);
        return ok("success", obj("ID", o.id, "orderID", o.id, "statusID", o.statusId, "statusDescription",
                Store.statusLabel(o.statusId), "trackingStatus", tracking(o), "orderType", o.orderType,
                "driverType", driver == null ? 0 : driver.driverType, "driverStartTime", flag(o.begun),
                "driverEndTime", flag(o.finished), "collections", all, "deliveries", deliveries));
    }

    private static void begin(Order o, String time) {
        if (!o.begun) o.startTime = time;
        o.begun = true;
        if (o.statusId < Store.IN_PROGRESS) o.statusId = Store.IN_PROGRESS;
    }

    private static void finish(Order o, String time) {
        if (!o.finished) o.endTime = time;
        o.begun = o.finished = true;
        o.statusId = Store.COMPLETED;
    }

    /** The status of a started order from its stages: at delivery, on route to delivery, or in progress. */
    private static void deriveStatus(Order o) {
        boolean atDelivery = false, onRoute = false, any = o.begun;
        for (Drop d : o.drops) {
            any |= !d.stages.isEmpty();
            boolean open = !d.stages.containsKey("GoodsDelivered");
            atDelivery |= open && d.stages.containsKey("ArrivedAtDelivery");
            onRoute |= open && d.stages.containsKey("RouteToDelivery");
        }
        if (o.finished) o.statusId = Store.COMPLETED;
        else if (atDelivery) o.statusId = Store.AT_DELIVERY;
        else if (onRoute) o.statusId = Store.ON_ROUTE_TO_DELIVERY;
        else if (any) o.statusId = Store.IN_PROGRESS;
    }

    /**
     * Data {PushId, OrderID, DriverID, DriverStartTime, DriverEndTime, RouteToCollectionTime, ..., goodsDeliveredTme,
     * PodName, PodSignature, Box[{Id, Items, ...}]}: a non-empty time records that stage for the drops named by the box
     * ids (the offline queue may send several at once). Replies pushId (echo), drops delivered now, order if finished.
     */
    private JsonObject saveRouteOrder(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        List<Integer> dropIds = new ArrayList<>();
        for (JsonObject box : objects(arr(d, "Box", "Boxes"), "Box")) {
            int id = reqInt(box, "Id", "DropID");
            checkDrop(o, id);
            if (!dropIds.contains(id)) dropIds.add(id);
            Integer items = optInt(box, "Items");
            if (items != null && items >= 0 && o.drop(id).scanItems.isEmpty()) o.drop(id).items = items;
        }
        for (int id : ints(arr(d, "DropID", "DropId"), "DropID")) {
            checkDrop(o, id);
            if (!dropIds.contains(id)) dropIds.add(id);
        }
        List<String> done = new ArrayList<>();
        List<Integer> delivered = new ArrayList<>(), finished = new ArrayList<>();
        if (names(d, "DriverStartTime")) {
            begin(o, str(d, "DriverStartTime"));
            done.add("Begin");
        }
        for (int i = 0; i < STAGE_KEYS.length; i++) {
            String time = str(d, STAGE_KEYS[i]), stage = Store.STAGES[i];
            if (blank(time)) continue;
            if (dropIds.isEmpty()) {
                done.add(stage + " (no drop in Box, nothing recorded)");
                continue;
            }
            for (int id : dropIds) {
                Drop drop = o.drop(id);
                drop.stages.putIfAbsent(stage, time);
                if (!stage.equals("GoodsDelivered")) continue;
                if (drop.podId == 0) {
                    drop.podId = store.newId();
                    delivered.add(id);
                }
                drop.podName = strOr(d, drop.podName, "PodName");
                drop.podSignature = strOr(d, drop.podSignature, "PodSignature");
                for (Item it : drop.scanItems) it.collected = it.delivered = true;
            }
            o.begun = true;
            done.add(stage + " " + dropIds);
        }
        if (names(d, "DriverEndTime")) {
            finish(o, str(d, "DriverEndTime"));
            finished.add(o.id);
            done.add("Finish");
        }
        deriveStatus(o);
        return ok("Order " + o.id + ": " + (done.isEmpty() ? "nothing to update." : String.join(", ", done) + " saved."),
                obj("pushId", intOr(d, 0, "PushId"), "dropId", delivered, "orderId", finished, "orderID", o.id,
                        "statusId", o.statusId));
    }

    /** Data [{OrderID, StatusID, DropID, PodName, Signature, isArrivedAtCollection, TimeStamp}] (an array). */
    private JsonObject requestOrderStatusUpdate(JsonObject root, JsonObject d) {
        JsonElement raw = get(root, "Data");
        JsonArray list = raw != null && raw.isJsonArray() ? raw.getAsJsonArray() : arr(root, "Data");
        List<JsonObject> updates = objects(list, "Data");
        if (updates.isEmpty()) throw new ApiError("No status updates given.");
        for (JsonObject u : updates) {
            Order o = orderOf(u);
            int status = reqInt(u, "StatusID", "StatusId");
            if (Store.statusLabel(status) == null) throw new ApiError("Unknown status " + status + " (order " + o.id + ").");
            if (intOr(u, 0, "DropID", "DropId") != 0) checkDrop(o, intOr(u, 0, "DropID", "DropId"));
        }
        JsonObject last = null;
        for (JsonObject u : updates) {
            Order o = orderOf(u);
            int status = reqInt(u, "StatusID", "StatusId"), dropId = intOr(u, 0, "DropID", "DropId");
            String time = names(u, "TimeStamp") ? str(u, "TimeStamp").trim() : now(), podName = str(u, "PodName");
            o.arrivedAtCollection |= boolOr(u, false, "isArrivedAtCollection");
            if (status == Store.COMPLETED) finish(o, time);
            else if (status >= Store.IN_PROGRESS && status != Store.CANCELLED) begin(o, time);
            if (!o.finished || status == Store.CANCELLED) o.statusId = status; // a late update never reopens it
            for (Drop drop : o.drops) {
                if (!blank(podName) && (dropId == 0 ? status == Store.COMPLETED : drop.id == dropId)) {
                    drop.stages.putIfAbsent("GoodsDelivered", time);
                    drop.podName = podName;
                    drop.podSignature = str(u, "Signature");
                    if (drop.podId == 0) drop.podId = store.newId();
                }
            }
            JsonObject record = u.deepCopy();
            record.remove("Signature");
            store.records("statusUpdate").add(record);
            boolean more = false;
            for (Order other : store.orders) more |= other != o && other.driverId == o.driverId && other.active();
            last = obj("orderID", o.id, "dropID", dropId, "statusID", o.statusId, "podName", podName == null ? "" : podName,
                    "nextStatus", Math.min(o.statusId + 1, Store.COMPLETED), "hasMoreOrders", more);
        }
        return ok(updates.size() + " status update(s) saved.", last);
    }

    private JsonObject getRouteOrderType(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        return ok("success", obj("orderID", o.id, "companyName", o.companyName, "routeName", o.routeName));
    }

    /** Begin / finish of a route order (type 5): Data {OrderID, DriverID, DriverStartTime, DriverEndTime, PushId}. */
    private JsonObject saveRouteOrderType(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        List<String> done = new ArrayList<>();
        if (names(d, "DriverStartTime")) {
            begin(o, str(d, "DriverStartTime"));
            done.add("started");
        }
        if (names(d, "DriverEndTime")) {
            finish(o, str(d, "DriverEndTime"));
            done.add("finished");
        }
        return ok("Route " + o.id + (done.isEmpty() ? ": nothing to update." : " " + String.join(" and ", done) + "."),
                obj("pushId", intOr(d, 0, "PushId"), "orderID", o.id, "statusId", o.statusId));
    }

    // ---------------------------------------------------------------- items to scan (order type 4)

    private static List<Integer> dropsAsked(Order o, JsonObject d) {
        List<Integer> ids = ints(arr(d, "DropId", "DropID"), "DropId");
        for (int id : ids) checkDrop(o, id);
        if (ids.isEmpty()) for (Drop drop : o.drops) ids.add(drop.id);
        return ids;
    }

    /** Data {DriverId, OrderID, IsCollection, DropId: [..]}: the items of those drops. */
    private JsonObject getOrderDropItems(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        Order o = orderOf(d);
        boolean collection = boolOr(d, true, "IsCollection");
        JsonArray items = new JsonArray();
        for (int id : dropsAsked(o, d)) {
            for (Item it : o.drop(id).scanItems) {
                items.add(obj("itemQRCode", it.qr, "itemScanned", collection ? it.collected : it.delivered, "orderID", o.id,
                        "dropID", id, "refNo", it.ref, "length", it.length, "width", it.width, "height", it.height));
            }
        }
        return ok(items.size() + " item(s) to scan.", obj("orderId", o.id, "driverId", driver.id,
                "isCollection", collection, "multiDropItem", items));
    }

    /** Data {DriverId, OrderID, DropId[], IsCollection, multiDropItem[{orderID, dropID, itemQRCode, isCollected, ...}]}. */
    private JsonObject saveOrderDropItemsStatus(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        boolean collection = boolOr(d, true, "IsCollection");
        List<Integer> drops = dropsAsked(o, d);
        List<JsonObject> entries = objects(arr(d, "multiDropItem", "Items"), "multiDropItem");
        List<Item> found = new ArrayList<>();
        for (JsonObject e : entries) {
            String qr = reqStr(e, "itemQRCode");
            Integer dropId = optInt(e, "dropID");
            Item match = null;
            for (int id : drops) {
                for (Item it : o.drop(id).scanItems) if (it.qr.equals(qr) && (dropId == null || dropId == id)) match = it;
            }
            if (match == null) {
                throw new ApiError("Item " + qr + " is not in order " + o.id + (dropId == null ? "." : " drop " + dropId + "."));
            }
            found.add(match);
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i).collected |= boolOr(entries.get(i), collection, "isCollected");
            found.get(i).delivered |= boolOr(entries.get(i), !collection, "isDelivered");
        }
        return ok(found.size() + " item(s) of order " + o.id + " marked as " + (collection ? "collected." : "delivered."));
    }

    // ---------------------------------------------------------------- location tracking

    /** Data {DriverID, OrderID, Locations: [{Latitude, Longitude}]}; OrderID 0 = no order. */
    private JsonObject requestUpdateLocationDriver(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        int orderId = intOr(d, 0, "OrderID", "OrderId");
        if (orderId != 0) orderOf(d);
        List<double[]> points = new ArrayList<>();
        for (JsonObject p : objects(arr(d, "Locations"), "Locations")) {
            Double lat = optDouble(p, "Latitude"), lng = optDouble(p, "Longitude");
            if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiError("Every location needs a Latitude (-90..90) and a Longitude (-180..180).");
            }
            points.add(new double[]{lat, lng});
        }
        List<double[]> track = store.tracks.computeIfAbsent(driver.id + ":" + orderId, k -> new ArrayList<>());
        track.addAll(points);
        return ok(points.size() + " location(s) stored for driver " + driver.id + " and order " + orderId + ".",
                obj("points", track.size()));
    }

    /** Data {DriverID, OrderID} -> data.distance: the haversine length in metres of the stored track. */
    private JsonObject getDistance(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        int orderId = reqInt(d, "OrderID", "OrderId");
        if (orderId != 0) orderOf(d);
        List<double[]> track = store.tracks.getOrDefault(driver.id + ":" + orderId, Collections.emptyList());
        double metres = 0;
        for (int i = 1; i < track.size(); i++) metres += haversine(track.get(i - 1), track.get(i));
        return ok("success", obj("distance", Math.round(metres), "orderId", orderId, "points", track.size()));
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ================================================================ vehicles and check-in

    private JsonObject getVehicles(JsonObject root, JsonObject d) {
        JsonArray list = new JsonArray();
        for (Vehicle v : store.vehicles) list.add(obj("vehicleID", v.id + "", "reg", v.reg, "vehicleType", v.type));
        return ok("success", list);
    }

    /** vo.VehicleMileageVO.Data: the vehicle's mileage and its last check log. */
    private static JsonObject mileageData(Vehicle v, CheckLog log, int driverId) {
        JsonObject o = obj("vehicleID", v.id, "driverID", driverId, "mileage", v.mileage,
                "odometer", (int) Math.min(Integer.MAX_VALUE, v.mileage),
                "vehicleCheckLogId", log == null ? 0 : log.id, "logTimeStamp", log == null ? "" : log.time,
                "comments", log == null ? "" : log.comments, "reg", v.reg, "vehicleType", v.type);
        boolean allOk = log != null;
        for (String c : CHECKS) {
            boolean b = log != null && log.checks.get(c);
            allOk &= b;
            o.addProperty(Character.toLowerCase(c.charAt(0)) + c.substring(1), b);
        }
        o.addProperty("noDefects", allOk);
        return o;
    }

    /** Data {VehicleID, DriverId}; message "success" makes CheckInFragment fill the form. */
    private JsonObject getVehicleMileage(JsonObject root, JsonObject d) {
        Vehicle v = vehicleOf(d);
        CheckLog log = store.lastLogOfVehicle(v.id);
        int driverId = names(d, "DriverID", "DriverId") ? driverOf(d).id : log == null ? 0 : log.driverId;
        return ok("success", mileageData(v, log, driverId));
    }

    /** Data {VehicleID}: isSuccess = not checked in by another driver (the asker is the DeviceID's driver). */
    private JsonObject getVehicleAvailability(JsonObject root, JsonObject d) {
        Vehicle v = vehicleOf(d);
        Integer asker = names(d, "DriverID", "DriverId") ? (Integer) driverOf(d).id
                : store.deviceDrivers.get(strOr(root, "", "DeviceID"));
        CheckLog log = store.openLog(-1, v.id);
        if (log == null || Integer.valueOf(log.driverId).equals(asker)) {
            return ok("Vehicle " + v.reg + " is available.", obj("vehicleID", v.id, "available", true));
        }
        JsonObject reply = fail("Vehicle " + v.reg + " is already checked in by " + store.driver(log.driverId).name()
                + ". Do you still want to check in with this vehicle?");
        reply.add("data", obj("vehicleID", v.id, "available", false, "checkedInBy", log.driverId));
        return reply;
    }

    /**
     * Data {VehicleID, Mileage, the seven checks, Comments, DriverID}: opens a check-in (closing the driver's previous
     * one and another driver's on this vehicle: the app lets the driver go on after the warning), sets the mileage.
     */
    private JsonObject saveVehicleCheckLog(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        Vehicle v = vehicleOf(d);
        Long mileage = optLong(d, "Mileage");
        if (mileage == null || mileage < 0) throw new ApiError("Mileage is missing or negative.");
        CheckLog log = new CheckLog();
        for (String c : CHECKS) log.checks.put(c, boolOr(d, false, c));
        for (CheckLog old; (old = store.openLog(driver.id, v.id)) != null; ) {
            old.open = false;
            old.endTime = now();
        }
        log.id = store.newId();
        log.driverId = driver.id;
        log.vehicleId = v.id;
        log.mileage = v.mileage = mileage;
        log.comments = strOr(d, "", "Comments", "Comment");
        log.time = now();
        store.checkLogs.add(log);
        return ok("Checked in with " + v.reg + " at " + mileage + " miles.", mileageData(v, log, driver.id));
    }

    /** Data {DriverId}: checked in = message "success" with data; otherwise "data": null. */
    private JsonObject getDriverCheckin(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        CheckLog log = store.openLog(driver.id, -1);
        if (log == null) return ok("Driver " + driver.id + " is not checked in.", JsonNull.INSTANCE);
        Vehicle v = store.vehicle(log.vehicleId);
        return ok("success", obj("vehicleID", v.id, "driverID", driver.id, "mileage", v.mileage, "reg", v.reg,
                "vehicleType", v.type, "vehicleCheckLogId", log.id, "checkInTime", log.time, "message", "success"));
    }

    /** Data {VehicleID, DriverID} (+ optional Mileage, the end mileage). */
    private JsonObject saveDriverCheckOut(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        CheckLog log = store.openLog(driver.id, -1);
        if (log == null) throw new ApiError("Driver " + driver.id + " is not checked in.");
        Integer vehicleId = optInt(d, "VehicleID", "VehicleId");
        if (vehicleId != null && vehicleId != log.vehicleId) {
            throw new ApiError("Driver " + driver.id + " is checked in with vehicle " + log.vehicleId + ", not "
                    + vehicleId + ".");
        }
        Vehicle v = store.vehicle(log.vehicleId);
        Long end = optLong(d, "Mileage", "EndMileage");
        if (end != null && end < 0) throw new ApiError("Mileage must not be negative.");
        log.endMileage = v.mileage = end != null ? end : v.mileage;
        log.open = false;
        log.endTime = now();
        return ok("Checked out of " + v.reg + ".", obj("vehicleCheckLogId", log.id, "vehicleID", v.id, "driverID", driver.id,
                "mileage", v.mileage));
    }

    // ================================================================ availability and log hours

    /** vo.DriverAvailableVO.Data: today and the next six days, in order. */
    private JsonObject availability(Driver driver) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < AVAILABILITY_DAYS; i++) {
            LocalDate date = LocalDate.now().plusDays(i);
            Day day = dayOf(driver, date);
            days.add(obj("id", String.valueOf(day.id), "date", date + "T00:00:00", "inHours", day.inHours,
                    "outHours", day.outHours, "onCall", day.onCall));
        }
        return obj("driverId", String.valueOf(driver.id), "availableNow", flag(driver.availableNow),
                "availableDate", driver.availableDate, "availability", days);
    }

    private Day dayOf(Driver driver, LocalDate date) {
        return driver.days.computeIfAbsent(date.toString(), k -> {
            Day day = new Day();
            day.id = store.newId();
            return day;
        });
    }

    private JsonObject getDriverAvailability(JsonObject root, JsonObject d) {
        return ok("success", availability(driverOf(d)));
    }

    /**
     * Data {DriverID, AvailableNow, Availability[{Date "dd-MMM-yyyy", InHours, OutHours, OnCall}]}. The reply replaces
     * the app's whole copy, so it carries the full list even when refusing.
     */
    private JsonObject saveDriverAvailability(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        try {
            Map<LocalDate, JsonObject> changes = new LinkedHashMap<>();
            for (JsonObject a : objects(arr(d, "Availability"), "Availability")) changes.put(parseDay(reqStr(a, "Date")), a);
            Boolean now = optBool(d, "AvailableNow");
            for (Map.Entry<LocalDate, JsonObject> e : changes.entrySet()) {
                Day day = dayOf(driver, e.getKey());
                day.inHours = boolOr(e.getValue(), day.inHours, "InHours");
                day.outHours = boolOr(e.getValue(), day.outHours, "OutHours");
                day.onCall = boolOr(e.getValue(), day.onCall, "OnCall");
            }
            if (now != null && now != driver.availableNow) driver.availableDate = LocalDateTime.now().withNano(0).toString();
            if (now != null) driver.availableNow = now;
            return ok("Availability saved for " + changes.size() + " day(s).", availability(driver));
        } catch (ApiError e) {
            JsonObject reply = fail(e.getMessage());
            reply.add("data", availability(driver));
            return reply;
        }
    }

    /** "dd-MMM-yyyy" as the phone writes it (e.g. "05-Mar-2024"), or an ISO date. */
    private static LocalDate parseDay(String text) {
        for (Locale locale : new Locale[]{Locale.ENGLISH, Locale.getDefault()}) {
            try {
                return LocalDate.parse(text, new DateTimeFormatterBuilder().parseCaseInsensitive()
                        .appendPattern("d-MMM-yyyy").toFormatter(locale));
            } catch (RuntimeException ignored) {
                // next
            }
        }
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (RuntimeException e) {
            throw new ApiError("Date \"" + text + "\" is not a day such as 05-Mar-2024.");
        }
    }

    private JsonObject getWorkType(JsonObject root, JsonObject d) {
        JsonArray list = new JsonArray();
        for (WorkType w : store.workTypes) list.add(obj("id", String.valueOf(w.id), "description", w.description));
        return ok("success", list);
    }

    /** Data {DriverID, DateFromTime, DateToTime, WorkType, Comment, LogId}: replies data.logId (echo). */
    private JsonObject saveLogHours(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        int workType = reqInt(d, "WorkType");
        if (store.workType(workType) == null) throw new ApiError("Work type " + workType + " not found.");
        String from = reqStr(d, "DateFromTime"), to = reqStr(d, "DateToTime");
        int logId = intOr(d, 0, "LogId"), id = store.newId();
        store.records("logHours").add(obj("logHoursId", id, "logId", logId, "driverId", driver.id, "workType", workType,
                "from", from, "to", to, "comment", strOr(d, "", "Comment", "Comments")));
        return ok("Log hours saved (" + from + " to " + to + ", " + store.workType(workType).description + ").",
                obj("logId", logId, "logHoursId", id));
    }

    // ================================================================ reports, incidents and photos

    /** Data {DriverId, VehicleID, Mileage, Cost, Liters, Date, Time, Flag, ReportId}: echoes driver, vehicle, reportId. */
    private JsonObject saveVehicleFuelReport(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        Vehicle v = vehicleOf(d);
        Long mileage = optLong(d, "Mileage");
        int id = store.newId();
        JsonObject rec = d.deepCopy();
        rec.addProperty("vehicleFuelLogID", id);
        store.records("fuel").add(rec);
        if (mileage != null && mileage > v.mileage) v.mileage = mileage;
        return ok("Fuel report saved.", obj("driverID", driver.id, "vehicleID", v.id, "reportId", intOr(d, 0, "ReportId"),
                "vehicleFuelLogID", id, "cost", strOr(d, "", "Cost"), "liters", strOr(d, "", "Liters"),
                "date", strOr(d, "", "Date"), "time", strOr(d, "", "Time")));
    }

    /** Data {DriverId, VehicleID, Mileage, Date, Details, DefectType, Flag, ReportId}: echoes them as sent. */
    private JsonObject saveVehicleDefectReport(JsonObject root, JsonObject d) {
        driverOf(d);
        vehicleOf(d);
        int id = store.newId();
        JsonObject rec = d.deepCopy();
        rec.addProperty("defectReportId", id);
        store.records("defect").add(rec);
        return ok("Defect report saved.", obj("driverID", str(d, "DriverId", "DriverID"), "vehicleID", str(d, "VehicleID"),
                "reportId", intOr(d, 0, "ReportId"), "defectReportId", id, "flag", intOr(d, 0, "Flag"),
                "mileage", strOr(d, "", "Mileage"), "date", strOr(d, "", "Date"), "details", strOr(d, "", "Details"),
                "defectType", strOr(d, "", "DefectType")));
    }

    /** Data {DriverId, id (local), IncidentTime, ..., Witnesses[], PoliceAttendance[]} -> data {id (echo), rtiId}. */
    private JsonObject saveRTI(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        int localId = intOr(d, 0, "id");
        String time = strOr(d, "", "IncidentTime");
        JsonArray witnesses = new JsonArray(), police = new JsonArray();
        objects(arr(d, "Witnesses"), "Witnesses").forEach(witnesses::add);
        objects(arr(d, "PoliceAttendance"), "PoliceAttendance").forEach(police::add);
        for (JsonObject r : store.records("rti")) {
            if (localId != 0 && r.get("driverId").getAsInt() == driver.id && r.get("localId").getAsInt() == localId
                    && r.get("incidentTime").getAsString().equals(time)) {
                int rtiId = r.get("rtiId").getAsInt();
                return ok("Incident already reported.", obj("id", localId, "rtiId", rtiId, "driverId", driver.id));
            }
        }
        int rtiId = store.newId();
        store.records("rti").add(obj("rtiId", rtiId, "localId", localId, "driverId", driver.id, "incidentTime", time,
                "latitude", strOr(d, "", "Latitude"), "longitude", strOr(d, "", "Longitude"),
                "locationName", strOr(d, "", "LocationName"), "details", strOr(d, "", "Details"),
                "witnesses", witnesses, "policeAttendance", police));
        return ok("Incident reported.", obj("id", localId, "rtiId", rtiId, "driverId", driver.id));
    }

    /** Data {Id (rtiId), DriverId, PhotoId (local), IncidentPhotos[{ImageBytes}]} -> data.photoId (echo). */
    private JsonObject saveIncidentPhotos(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        int rtiId = reqInt(d, "Id", "RtiId"), photoId = intOr(d, 0, "PhotoId");
        boolean known = false;
        for (JsonObject r : store.records("rti")) {
            known |= r.get("rtiId").getAsInt() == rtiId && r.get("driverId").getAsInt() == driver.id;
        }
        if (!known) throw new ApiError("Incident " + rtiId + " of driver " + driver.id + " not found.");
        List<JsonObject> photos = objects(arr(d, "IncidentPhotos"), "IncidentPhotos");
        if (photos.isEmpty()) throw new ApiError("IncidentPhotos is empty.");
        List<Integer> ids = new ArrayList<>();
        for (JsonObject p : photos) {
            String bytes = strOr(p, "", "ImageBytes");
            int size = decodedSize(bytes, "ImageBytes");
            ids.add(store.newId());
            store.records("incidentPhoto").add(obj("incidentPhotoId", ids.get(ids.size() - 1), "rtiId", rtiId,
                    "photoId", photoId, "driverId", driver.id, "bytes", size, "imageBytes", bytes));
        }
        return ok(ids.size() + " photo(s) saved for incident " + rtiId + ".",
                obj("photoId", photoId, "rtiid", rtiId, "driverId", driver.id, "incidentPhotoIds", ids));
    }

    /** Offline queue: {"DeviceID", "OrderID", "ImageBytes", "imageId"} (no "Data") -> {"isSuccess", "data": imageId}. */
    private JsonObject requestPhotosWithOrder(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        int imageId = intOr(d, 0, "imageId"), id = store.newId();
        String bytes = strOr(d, "", "ImageBytes");
        store.records("orderPhoto").add(obj("photoId", id, "orderId", o.id, "imageId", imageId,
                "bytes", decodedSize(bytes, "ImageBytes"), "imageBytes", bytes));
        JsonObject reply = ok("Photo saved for order " + o.id + ".", imageId);
        reply.addProperty("photoId", id);
        return reply;
    }

    /** POD photos: {"DeviceID", "OrderID", "PodImages": [{"ImageType", "ImageID", "ImageBytes"}]} (no "Data"). */
    private JsonObject requestPhotosWithOrderAndroid(JsonObject root, JsonObject d) {
        Order o = orderOf(d);
        List<JsonObject> images = objects(arr(d, "PodImages"), "PodImages"), recs = new ArrayList<>();
        if (images.isEmpty()) throw new ApiError("PodImages is empty.");
        List<Integer> ids = new ArrayList<>();
        for (JsonObject img : images) {
            String bytes = strOr(img, "", "ImageBytes");
            int size = decodedSize(bytes, "ImageBytes");
            ids.add(store.newId());
            recs.add(obj("photoId", ids.get(ids.size() - 1), "orderId", o.id, "imageId", strOr(img, "", "ImageID"),
                    "imageType", strOr(img, "", "ImageType"), "bytes", size, "imageBytes", bytes));
        }
        store.records("podPhoto").addAll(recs);
        return ok(ids.size() + " POD photo(s) saved for order " + o.id + ".", obj("orderId", o.id, "photoIds", ids));
    }

    // ================================================================ network

    /** Data {DriverId}: the driver's addresses that still have work. */
    private JsonObject getNetworkItemsAddress(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        JsonArray list = new JsonArray();
        for (NetAddress a : store.networkAddresses) {
            if (a.driverId == driver.id && store.pending(a)) {
                list.add(obj("addressId", a.id, "companyName", a.companyName, "isCollectionAddress", a.collection,
                        "address", a.address));
            }
        }
        return ok(list.size() + " address(es) with work left.",
                obj("driverId", driver.id, "networkCollecitonDeliveryAddresses", list));
    }

    private NetAddress addressOf(JsonObject d, Driver driver, Boolean collection) {
        int id = reqInt(d, "AddressId");
        if (collection == null) collection = optBool(d, "IsCollectionAddress");
        if (collection == null) throw new ApiError("IsCollectionAddress is missing.");
        NetAddress a = store.netAddress(id, collection);
        if (a == null || a.driverId != driver.id) {
            throw new ApiError("Address " + id + " is not a " + (collection ? "collection" : "delivery")
                    + " address of driver " + driver.id + ".");
        }
        return a;
    }

    /** Data {DriverId, AddressId, IsCollectionAddress}: every item of the address; scanned = collected / delivered. */
    private JsonObject getNetworkItemsByAddress(JsonObject root, JsonObject d) {
        NetAddress a = addressOf(d, driverOf(d), null);
        JsonArray list = new JsonArray();
        for (NetItem i : store.networkItems) {
            if (Store.at(i, a)) {
                list.add(obj("networkID", i.networkId, "length", i.length, "width", i.width, "weight", i.weight, "height", i.height,
                        "clientRefNumber", i.clientRef, "companyName", i.companyName,
                        "scanned", a.collection ? i.collected : i.delivered, "collected", i.collected));
            }
        }
        return ok(list.size() + " item(s) at " + a.companyName + ".",
                obj("addressId", a.id, "isCollectionAddress", a.collection, "networkItemList", list));
    }

    private NetItem netItemAt(int networkId, NetAddress a) {
        NetItem i = Store.find(store.networkItems, n -> n.networkId == networkId);
        if (i == null || !Store.at(i, a)) {
            throw new ApiError("Item " + networkId + " is not " + (a.collection ? "collected" : "delivered")
                    + " at address " + a.id + ".");
        }
        return i;
    }

    /** Data {DriverId, AddressId, IsCollectionAddress, NetworkItemStatusList[{NetworkID, IsCollected, IsDelivered}]}. */
    private JsonObject saveNetworkItemsStatus(JsonObject root, JsonObject d) {
        NetAddress a = addressOf(d, driverOf(d), null);
        List<JsonObject> entries = objects(arr(d, "NetworkItemStatusList"), "NetworkItemStatusList");
        List<NetItem> items = new ArrayList<>();
        for (JsonObject e : entries) items.add(netItemAt(reqInt(e, "NetworkID"), a));
        for (int k = 0; k < items.size(); k++) {
            items.get(k).collected |= boolOr(entries.get(k), a.collection, "IsCollected");
            items.get(k).delivered |= boolOr(entries.get(k), !a.collection, "IsDelivered");
        }
        return ok(items.size() + " item(s) " + (a.collection ? "collected at " : "delivered at ") + a.companyName + ".");
    }

    /** Data {DriverId, AddressId, PodName, PodDateTime, PodSignature, Latitude, Longitude, PodImages[], NetworkId[]}. */
    private JsonObject saveNetworkPod(JsonObject root, JsonObject d) {
        Driver driver = driverOf(d);
        NetAddress a = addressOf(d, driver, false);
        String name = reqStr(d, "PodName");
        List<NetItem> items = new ArrayList<>();
        for (int id : ints(arr(d, "NetworkId"), "NetworkId")) items.add(netItemAt(id, a));
        if (items.isEmpty()) throw new ApiError("NetworkId lists no items.");
        int images = objects(arr(d, "PodImages"), "PodImages").size();
        for (JsonObject img : objects(arr(d, "PodImages"), "PodImages")) decodedSize(str(img, "ImageBytes"), "ImageBytes");
        int podId = store.newId();
        List<Integer> ids = new ArrayList<>();
        for (NetItem i : items) {
            i.collected = i.delivered = true;
            i.podId = podId;
            ids.add(i.networkId);
        }
        store.records("networkPod").add(obj("podId", podId, "driverId", driver.id, "addressId", a.id, "podName", name,
                "podDateTime", strOr(d, "", "PodDateTime"), "latitude", strOr(d, "", "Latitude"),
                "longitude", strOr(d, "", "Longitude"), "images", images,
                "signatureBytes", decodedSize(str(d, "PodSignature"), "PodSignature"), "networkIds", ids));
        return ok("Proof of delivery saved for " + ids.size() + " item(s), signed by " + name + ".", obj("podId", podId));
    }
}
