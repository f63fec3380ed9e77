/*
 * Drives the app's push path against a fake backend. Each test opens driver 1's dashboard, then
 * checks three things: the GCM registration id is stored on the server, RECEIVE broadcasts raise
 * notifications and an in-app toast, and tapping a notification opens a new dashboard showing that
 * order in a BeginJobFragment. push stands in for the GCM service, and openedBy taps one
 * notification and reads back the order it shows. A new AppHost is built for each test and stopped
 * after it.
 */
package com.ds.nationalsameday;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device token reaches the server; a push message notifies, its tap opens its order, and the open dashboard reloads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** What the GCM service does with a message: a RECEIVE broadcast to the app's receiver. */
    private void push(String message) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Setting the class makes the intent explicit, so it reaches GCMBroadcastReceiver without
        // any category match.
        push.setClass(host.app, GCMBroadcastReceiver.class);
        push.putExtra("message", message);
        host.app.sendBroadcast(push);
    }

    @Test
    public void theRegistrationMadeAtStartReachesTheServer() {
        host.dashboardOfDriver1();
        // The id is read once the dashboard is up. waitFor then polls until the backend's
        // deviceTokens map holds that same value under this device's key.
        String token = GCMRegistrar.getRegistrationId(host.app);
        assertTrue(host.waitFor(() -> {
            JsonObject tokens = host.backend.snapshot().getAsJsonObject("deviceTokens");
            return tokens.has("robolectric-device-1") && tokens.get("robolectric-device-1").getAsString().equals(token);
        }));
    }

    /** Taps the notification and returns the order that the dashboard it opens shows. */
    private int openedBy(Notification notification, DashboardActivity below) throws Exception {
        host.tap(notification);
        // The tap must bring up a different DashboardActivity from the one passed in as below. The
        // next wait holds until that screen has put a BeginJobFragment in the container.
        assertTrue(host.waitFor(() -> host.current() instanceof DashboardActivity && host.current() != below));
        DashboardActivity opened = (DashboardActivity) host.current();
        assertTrue(host.waitFor(() -> opened.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof BeginJobFragment));
        // A tap clears the dashboard underneath, so only the newest dashboard is left alive.
        assertTrue("the dashboard below was cleared", below.isDestroyed());
        return ((BeginJobFragment) opened.getSupportFragmentManager()
                .findFragmentById(R.id.container)).deliveryOrderItem.getOrderID();
    }

    @Test
    public void pushMessagesNotifyAndEachTapOpensItsOwnOrder() throws Exception {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        push("New order 2001 assigned to you");
        push("New order 101 assigned to you");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) host.app
                .getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(host.waitFor(() -> notifications.size() == 2));
        assertTrue("the dashboard in front is told", host.waitFor(() -> ShadowToast.getLatestToast() != null
                && "New Order(s) Received.".equals(((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_view_snakbar)).getText().toString())));

        // Each notification is matched by its title text. The space after 101 requires that number
        // to be followed by a space in the title.
        Notification first = null, second = null;
        for (Notification n : notifications.getAllNotifications()) {
            first = n.extras.getString(Notification.EXTRA_TITLE).contains("2001") ? n : first;
            second = n.extras.getString(Notification.EXTRA_TITLE).contains("101 ") ? n : second;
        }
        assertEquals(2001, openedBy(first, dashboard));
        // The second tap starts from the dashboard opened by the first, and that dashboard must be
        // cleared in turn.
        assertEquals(101, openedBy(second, (DashboardActivity) host.current()));
        // A dashboard opened from a notification is told of later orders too.
        ShadowToast.reset();
        // An empty message raises no notification but still shows the toast, so the toast alone
        // shows that the dashboard opened from a notification hears later pushes.
        push("");
        assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null));
    }

    @Test
    public void anEmptyMessageRaisesNoNotificationButStillRefreshesTheDashboard() throws Exception {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        // The four-row list is awaited before order 101 is cancelled on the server. That way, a
        // drop to three rows can only come from the refresh that the push starts.
        assertTrue(host.waitFor(() -> DashboardTest.rows(dashboard) == 4));
        host.cancelOnServer(101);
        push("");
        assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("New Order(s) Received.", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_view_snakbar)).getText().toString());
        assertEquals(0, shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue("the list follows the server without Refresh", host.waitFor(() -> DashboardTest.rows(dashboard) == 3));
    }
}
