/*
 * Handles push messages from Google Cloud Messaging. On registration, onRegistered posts the
 * device's Android ID and the new registration token as JSON to the register-token URL through
 * RequestDataModule, with this service as the ResponseDelegate; its onSuccess only logs the tag.
 * When a message arrives, onMessage builds an order id from the message digits and shows a
 * notification for any non-empty message. If this app's activity is on top, it also broadcasts a
 * refresh carrying that id. The orderID field is shared between onMessage and refreshList, so
 * refreshList sends whatever the last message produced.
 */
package com.ds.nationalsameday;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ds.nationalsameday.helper.NotificationHandler;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService implements ResponseDelegate {
    Context context;
    String orderID ="";
    private RequestDataModule mRequestDataModule;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }


    @Override
    protected void onError(Context context, String registrationId) {
        this.context = context;
    }

    @Override
    protected void onMessage(Context context, Intent intent) {

        this.context = context;

        // Reads message and title from the intent extras; either may be null, and only message is
        // checked before it is used.
        String message = intent.getExtras().getString("message");
        String title = intent.getExtras().getString("title");


        // Collect the digits of the message as the order id
        orderID = "";
        try {
            // Keeps only the digits: "Order 123 at 4" splits into "", "123", "4" and gives "1234".
            // A null message throws here and is caught, leaving orderID empty.
            String[] numbers = message.split("[^0-9]+");
            for (int i = 0; i < numbers.length; i++) {
                orderID += numbers[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        System.out.println("hh on Message" + message);
        System.out.println("hh on title" + title);
        // Only a non-null, non-empty message raises a notification, and an orderID of "" is still
        // passed when the text has no digits.
        if (message != null && message.length() > 0) {

            NotificationHandler notificationHandler = new NotificationHandler();
            notificationHandler.handleNotification(context, message, orderID, true);
        }

        // A message received while another app is in front only notifies; the refresh broadcast is
        // sent only when this app's activity is on top.
        if(isMyAppRunning()==true){
            refreshList(context);

        }

    }

    /**
     * Reports whether the task at index 0 of getRunningTasks, the most recent one, has a top
     * activity from this package, comparing package names without regard to case.
     */
    private boolean isMyAppRunning() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        if (taskInfo.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(getPackageName().toString()))
            return true;
        return false;
    }

    @Override
    protected void onRegistered(final Context context, final String registrationId) {
        System.out.println("hh inside on Registered : " + registrationId);
        final String uniqueDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Runs the posted block on the main thread rather than the service's worker thread; it
            // sends the token to the server as LoginActivity does.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    System.out.println("params device register before");
                    try {
                        JSONObject rootObj = new JSONObject();
                        JSONObject dataObj = new JSONObject();
                        // Builds a body of the form {"DeviceID": androidId, "Data":
                        // {"DeviceToken": token}}.
                        rootObj.put("DeviceID", uniqueDeviceId);
                        dataObj.put("DeviceToken", registrationId);
                        rootObj.put("Data", dataObj);
                        mRequestDataModule = new RequestDataModule(GCMIntentService.this);
                        mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
                        mRequestDataModule.setUrl(UrlFactory.getRegisterToken());
                        mRequestDataModule.setRequestTag(UrlFactory.REGISTER_TOKEN_TAG);
                        mRequestDataModule.setHttpEntity(rootObj.toString());
                        mRequestDataModule.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            System.out.println("hh done registration" + uniqueDeviceId);
        } catch (Exception e) {
            System.out.println("hh inside on registered exception");
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        System.out.println("on unregistered");
    }

    /**
     * Sends a broadcast with action com.ds.refreshList and the current orderID as an extra; it
     * reads the field, so it must run after onMessage has set it.
     */
    public void refreshList(Context context){
        Intent intent = new Intent("com.ds.refreshList");
        intent.putExtra("orderID", orderID);
        context.sendBroadcast(intent);
    }

    @Override
    public void onSuccess(String result, int requestTag) {
        Utils.showLog("GCMIntentService tag :",""+requestTag);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onStartService() {
    }
}
