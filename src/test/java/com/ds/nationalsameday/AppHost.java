package com.ds.nationalsameday;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.SplashActivity;
import com.ds.nationalsameday.db.DatabaseConnectivity;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.services.GPSTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.CourierBackend;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host under Robolectric: starts the replacement backend, points the app at it, and
 * runs the app's activities and services as Android would: each activity the app starts is
 * created on top (FLAG_ACTIVITY_CLEAR_TOP finishes an earlier instance), results go back to the
 * activity that asked, started services are created, GPSTracker is bound, ActivityManager reports
 * the app's task and a tapped notification sends its PendingIntent; it also stands in for the
 * device: GPS fixes, surfaces and the camera app. Nothing of the app's own work is done here.
 */
public class AppHost {

    public final CourierBackend backend;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** Called with each activity that comes up. */
    public ScreenListener listener;

    public interface ScreenListener {
        void onScreen(Activity activity);
    }

    public AppHost() throws Exception {
        // A new process: statics of the app that outlive a test start again (the database helper
        // would reach the last test's database, the network flag would open the network section, the
        // end-of-order flag would count the next order's first stage as the end of an order).
        Field helper = DatabaseConnectivity.class.getDeclaredField("DBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        GlobalClass.isNetworkClicked = false;
        DashboardActivity.is_end_order = false;
        backend = CourierBackend.start(0);
        UrlFactory.BASE_URL = backend.baseUrl();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device-1");
        Intent bind = new Intent(app, GPSTracker.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, GPSTracker.class), service(bind).get().onBind(bind));
    }

    /** The process ends: its screens and services are destroyed (no timer of theirs runs on), then the backend stops. */
    public void stop() {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.remove(i).destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        backend.stop();
    }

    /** Driver 1 checked in with vehicle 11, as saveVehicleCheckLog takes it. */
    public static final String CHECK_IN_DRIVER1 = "{\"DeviceID\":\"robolectric-device-1\",\"Data\":{\"DriverID\":1,"
            + "\"VehicleID\":11,\"Mileage\":42200}}";

    /** Checks driver 1 in on the backend, for tests that start from a checked-in driver. */
    public void checkInDriver1() throws Exception {
        post("saveVehicleCheckLog", CHECK_IN_DRIVER1);
    }

    /** Cancels the order on the backend, as the office would. */
    public void cancelOnServer(int order) throws Exception {
        post("requestOrderStatusUpdate", "{\"DeviceID\":\"x\",\"Data\":[{\"OrderID\":" + order + ",\"StatusID\":10}]}");
    }

    /** Sends a request straight to the backend, to set up what a test starts from. */
    public String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Logs driver 1 in as the login screen would, and starts the app at the dashboard. */
    public DashboardActivity dashboardOfDriver1() {
        new MySharedpreference(app).saveDriverInfo("Alice", "alice.walker@example.com", "1", 0);
        launch(SplashActivity.class);
        waitFor(() -> current() instanceof DashboardActivity);
        settle();
        return (DashboardActivity) current();
    }

    /** A GPS fix, as the device's location provider would report it. */
    public void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                top().pause().stop();
            }
            // FLAG_ACTIVITY_CLEAR_TOP: an earlier instance and all above it are finished.
            boolean clear = false;
            for (ActivityController<? extends Activity> c : stack) {
                clear |= (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && c.get().getClass() == cls;
                if (clear) {
                    c.get().finish();
                }
            }
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            reportTask();
            createSurfaces(controller.get().getWindow().getDecorView());
            if (listener != null) {
                listener.onScreen(controller.get());
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a notification: its content PendingIntent is sent, as the status bar would. */
    public void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
    }

    /** ActivityManager reports the app's task with the top activity, or none while nothing runs. */
    private void reportTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : top().get().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(
                stack.isEmpty() ? new ArrayList<ActivityManager.RunningTaskInfo>() : Collections.singletonList(task));
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs the app until it has been quiet for a moment (at most 60 s). */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 700) {
            if (pump()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Runs the app until the condition holds; false if it does not within 60 s. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** One step of the host; true when something changed. */
    private boolean pump() {
        int exchanges = backend.exchanges();
        boolean changed = false;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(getMainLooper()).idle();
        changed = backend.exchanges() != exchanges;

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null) {
                ServiceController<? extends Service> controller = service(started);
                controller.withIntent(started).startCommand(0, ++startId);
                changed = true;
            }
        }
        if (stack.isEmpty()) {
            return changed;
        }
        ActivityController<? extends Activity> top = top();
        ShadowActivity shadow = shadowOf(top.get());
        Intent next = shadow.peekNextStartedActivity();
        if (next != null) {
            shadow.getNextStartedActivity();
            if (next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
                changed = true;
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                takePhoto(top.get(), next);
                changed = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                finish(i);
                changed = true;
            }
        }
        return changed;
    }

    /** Creates the surfaces of the activity's SurfaceViews, as the window does once it is shown. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Acts as the camera app: writes a small JPEG to EXTRA_OUTPUT and returns RESULT_OK. */
    private void takePhoto(Activity activity, Intent capture) {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.DKGRAY);
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        boolean wasTop = index == stack.size();
        ShadowActivity shadow = shadowOf(controller.get());
        // A screen under the top one was paused and stopped when the next one came over it.
        if (wasTop) {
            controller.pause().stop();
        }
        controller.destroy();
        reportTask();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> parent = top();
            ShadowActivity.IntentForResult request = shadowOf(parent.get()).getNextStartedActivityForResult();
            if (request != null && request.intent.getComponent() != null
                    && request.intent.getComponent().getClassName().equals(controller.get().getClass().getName())) {
                shadowOf(parent.get()).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            parent.restart().start().resume();
            if (listener != null) {
                listener.onScreen(parent.get());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
                controller = Robolectric.buildService(cls, intent).create();
                services.put(cls, controller);
            }
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
