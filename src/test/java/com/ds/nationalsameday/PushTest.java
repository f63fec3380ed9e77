package com.ds.nationalsameday;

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

/** Jobs 3-4: the device token reaches the server; a push message notifies and its tap opens the order. */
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
        push.setClass(host.app, GCMBroadcastReceiver.class);
        push.putExtra("message", message);
        host.app.sendBroadcast(push);
    }

    @Test
    public void theRegistrationMadeAtStartReachesTheServer() {
        host.dashboardOfDriver1();
        String token = GCMRegistrar.getRegistrationId(host.app);
        assertTrue(host.waitFor(() -> {
            JsonObject tokens = host.backend.snapshot().getAsJsonObject("deviceTokens");
            return tokens.has("robolectric-device-1") && tokens.get("robolectric-device-1").getAsString().equals(token);
        }));
    }

    @Test
    public void pushMessagesNotifyAndTheTapOpensTheLatestOrder() throws Exception {
        DashboardActivity dashboard = host.dashboardOfDriver1();
        push("New order 2003 assigned to you");
        push("New order 2001 assigned to you");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) host.app
                .getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(host.waitFor(() -> notifications.size() == 2));
        assertTrue("the dashboard in front is told", host.waitFor(() -> ShadowToast.getLatestToast() != null
                && "New Order(s) Received.".equals(((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_view_snakbar)).getText().toString())));

        // Both notifications share one PendingIntent, which carries the latest message's order.
        host.tap(notifications.getAllNotifications().get(0));
        assertTrue(host.waitFor(() -> host.current() instanceof DashboardActivity && host.current() != dashboard));
        DashboardActivity opened = (DashboardActivity) host.current();
        assertTrue(host.waitFor(() -> opened.getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof BeginJobFragment));
        assertEquals(2001, ((BeginJobFragment) opened.getSupportFragmentManager()
                .findFragmentById(R.id.container)).deliveryOrderItem.getOrderID());
        assertTrue("the old dashboard was cleared", dashboard.isDestroyed());
    }

    @Test
    public void anEmptyMessageRaisesNoNotificationButStillRefreshesTheDashboard() {
        host.dashboardOfDriver1();
        push("");
        assertTrue(host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals("New Order(s) Received.", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_view_snakbar)).getText().toString());
        assertEquals(0, shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
