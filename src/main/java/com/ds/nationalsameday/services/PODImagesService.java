/*
 * Works through images held in the local database, one per request: onStartCommand starts the
 * chain, and each successful reply deletes a row and calls uploadNext again, so the service lives
 * until the queue is done. No connection, an exception while building the request, an unsuccessful
 * or unreadable reply, or a request failure ends the chain with stopSelf, and the remaining images
 * stay stored for the next start.
 */
package com.ds.nationalsameday.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.OrderImageVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;

import org.json.JSONObject;

/**
 * Uploads the stored proof-of-delivery pictures (DeliveryOrderImage) one at a time with
 * requestPhotosWithOrder, deleting each once the server takes it, and stops when none is left or
 * a send fails.
 */
public class PODImagesService extends Service implements ResponseDelegate {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadNext();
        // If the system kills the service it is not recreated; remaining images wait for the next
        // startService.
        return START_NOT_STICKY;
    }

    private void uploadNext() {
        OrderImageVO image = new DatabaseModel(this).getDeliveryOrderImages();
        if (image == null || !Utils.getConnectivityStatus(this)) {
            stopSelf();
            return;
        }
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("DeviceID", Utils.getDeviceIdNew(this));
            jobject.put("OrderID", image.getOrderId());
            // The picture is read whole from its stored path and sent as Base64 text inside the
            // JSON body.
            jobject.put("ImageBytes", Base64.encodeToString(
                    OfflinePushDataService.fileToByteArray(image.getImagePath()), Base64.DEFAULT));
            jobject.put("imageId", image.getImageId());

            RequestDataModule requestDataModule = new RequestDataModule(this);
            requestDataModule.setMethodType(UrlFactory.POST_METHOD);
            requestDataModule.setUrl(UrlFactory.getUpdateOrderImageUrl());
            requestDataModule.setRequestTag(UrlFactory.UPLOAD_ORDER_IMAGE_TAG);
            requestDataModule.setHttpEntity(jobject.toString());
            requestDataModule.execute();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onSuccess(String result, int requestTag) {
        try {
            JSONObject reply = new JSONObject(result);
            if (reply.optBoolean("isSuccess")) {
                // The row deleted is the one whose id the reply gives in data; getInt throws when
                // data is missing or not a number, which stops the service.
                new DatabaseModel(this).deleteUploadedImageFromDb(reply.getInt("data"));
                uploadNext();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void onFailure() {
        stopSelf();
    }

    @Override
    public void onStartService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
