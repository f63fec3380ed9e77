/*
 * Pushes a message for order 101, opens it from the newest notification, and walks the single-drop
 * screens. The screens cover Begin, arriving at collection, goods on board, arriving at delivery,
 * the receiver's name, the photo, the signature and goods delivered. Along the way it checks three
 * things: a missing name blocks the POD step, a photo deleted from the gallery is not kept, and
 * the status with the receiver's name reaches the fake backend by the queue's timer while one
 * photo waits in the local image table.
 */
package com.ds.nationalsameday;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.fragments.CompleteJobFragment;
import com.ds.nationalsameday.fragments.GoodsDeliveredFragment_old_order;
import com.ds.nationalsameday.fragments.GotoCollection_old_orderFragment;
import com.ds.nationalsameday.model.DatabaseModel;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order whose stops were never fetched (here pushed order 101, opened by the list
 * from its notification) goes through the single-drop screens; statuses queue for the 30 s timer.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleDropTest {

    private OrderWork work;

    @Before
    public void setUp() throws Exception {
        work = new OrderWork();
    }

    @After
    public void tearDown() {
        work.host.stop();
    }

    private Object screen() {
        return work.dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Scans the server's statusUpdate records for one with StatusID 6 and the receiver's name
     * typed below.
     */
    private boolean completedWithPod() {
        for (JsonElement update : work.host.backend.snapshot().getAsJsonObject("records").getAsJsonArray("statusUpdate")) {
            if (update.getAsJsonObject().get("StatusID").getAsInt() == 6
                    && update.getAsJsonObject().get("PodName").getAsString().equals("Sue Green")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedOrderGoesThroughTheSingleDropScreens() throws Exception {
        // Unlike an explicit target class, this intent is addressed by category, so it reaches
        // whichever receiver in the app matches.
        work.host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.ds.nationalsameday").putExtra("message", "New order 101"));
        work.host.settle();
        List<Notification> shown = shadowOf((NotificationManager) work.host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Sending the newest notification's content intent does what a tap on it would.
        shown.get(shown.size() - 1).contentIntent.send();
        assertTrue(work.host.waitFor(() -> work.host.current() != work.dashboard));
        // The helper's dashboard is swapped for the new one, so later clicks and typing reach the
        // screen that is actually shown.
        work.dashboard = (DashboardActivity) work.host.current();
        work.host.settle();

        work.click(R.id.button_begin);
        assertTrue(screen() instanceof GotoCollection_old_orderFragment);
        work.click(R.id.button_arrived_collection);
        work.click(R.id.goodOnBoardButton_collect_goods_old);
        work.click(R.id.button_arrived_delivery);
        work.click(R.id.button_send_name_delivery_order);
        // With no name typed, the send button leaves the name screen in place.
        assertTrue("no name, no POD", screen() instanceof GoodsDeliveredFragment_old_order);
        work.type(R.id.customerName, "Sue Green");
        work.click(R.id.button_send_name_delivery_order);
        work.click(R.id.capturePodBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The label changes to the send-picture text once a photo is present.
        assertTrue("the photo is taken", work.host.waitFor(() -> ((TextView) work.dashboard.findViewById(R.id.continueWithoutPod))
                .getText().toString().equals(work.dashboard.getString(R.string.send_pod_picture))));
        // A second photo, deleted again in the gallery, is not sent.
        work.click(R.id.capturePodBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        RecyclerView gallery = (RecyclerView) work.dashboard.findViewById(R.id.imageGallery);
        assertTrue(work.host.waitFor(() -> gallery.getAdapter().getItemCount() == 2));
        // Deletes the second photo, at adapter position 1, so only the first is kept.
        gallery.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteImage).performClick();
        work.click(R.id.continueWithoutPod);
        OrderWork.sign(work.dashboard.findViewById(R.id.signaturePad));
        work.click(R.id.goodDeliverdButton);

        assertTrue(screen() instanceof CompleteJobFragment);
        // One image row for order 101 shows the deleted photo was dropped.
        assertEquals("the photo waits in DeliveryOrderImage", 1, new DatabaseModel(work.dashboard).getDeliveryOrderAllImages(101).size());
        // Two waits give the queue's 30 s tick two windows in which to send the status.
        assertTrue("sent by the next 30 s tick", work.host.waitFor(this::completedWithPod) || work.host.waitFor(this::completedWithPod));
        assertEquals("Sue Green", work.drop(101, 12).get("podName").getAsString());
    }
}
