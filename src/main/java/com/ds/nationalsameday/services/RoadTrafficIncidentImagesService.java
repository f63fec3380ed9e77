/*
 * Uploads road traffic incident photos saved in the local database to the server one at a time.
 * Each start reads the pending photos on the worker thread, then posts to the main looper, which
 * swaps in the new list and resets index unless a reply is still pending. UploadImages posts a
 * step that sends the photo at index. A successful reply deletes that photo by id, advances index
 * and posts the next step, until index reaches the list size and the service stops. isUploading
 * and index are state shared by these posted steps and the request callbacks, and the GlobalClass
 * flag is set true while a photo is being sent.
 */
package com.ds.nationalsameday.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.BaseResponseNew;
import com.ds.nationalsameday.model.JsonDataParser;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.RTIIncidentPhotosVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadTrafficIncidentImagesService extends IntentService implements ResponseDelegate {

    /**
     * Assigned in onCreate and used only to build the database adapters.
     */
    private Context mContext;
    /**
     * Snapshot of pending photos from the latest accepted start; it is replaced as a whole, never
     * appended to.
     */
    ArrayList<RTIIncidentPhotosVO> arrayListRTIPhotos = new ArrayList<>();
    /**
     * True from the start of a batch until a reply or failure arrives, so a new start cannot reset
     * the list while a request is in flight.
     */
    public boolean isUploading = false;

    /**
     * IntentService uses this name for its worker thread.
     */
    public RoadTrafficIncidentImagesService() {
        super("RTI_PHOTOS");
    }

    public RoadTrafficIncidentImagesService(String name) {
        super(name);
    }


    public boolean isUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    /**
     * Position of the next photo to send; it moves forward only on a successful reply, and equals
     * the list size once every photo is sent.
     */
    int index = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }


    /**
     * Runs on the main looper, so it reads and changes the list and index in the same order as the
     * runnable posted by onHandleIntent.
     */
    public void UploadImages() {
        try {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Set again when this step sends a photo.
                    isUploading = false;
                    // With no connection nothing is sent and isUploading stays false, so a later
                    // start reloads the list and begins again from the first photo.
                    if (arrayListRTIPhotos.size() > 0) {
                        if(Utils.getConnectivityStatus(getApplicationContext())){
                            // Example with 3 photos: after three successes index is 3, so this
                            // test fails and the check below stops the service.
                            if (arrayListRTIPhotos.size() > index) {
                                ((GlobalClass) getApplicationContext()).setIs_calledService(true);
                                RTIIncidentPhotosVO rtiPhotosVO = arrayListRTIPhotos.get(index);
                                UploadRoadTrafficImagesIncident(rtiPhotosVO);
                            }
                            else {
                                ((GlobalClass) getApplicationContext()).setIs_calledService(false);
                            }
                        }
                    }

                    // Also true for an empty list at index 0, which stops the service right away.
                    if (arrayListRTIPhotos.size() == index) {
                        ((GlobalClass) getApplicationContext()).setIs_calledService(false);
                        stopSelf();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads pending photos from the database on every start and, unless an upload reply is still
     * pending, begins again at the first. A null intent just clears the flag and stops.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                // The database read happens on the worker thread, before posting, to keep it off
                // the main thread.
                RoadTrafficIncidentDBAdapter dbAdapter = new RoadTrafficIncidentDBAdapter(mContext);
                dbAdapter.open();
                final ArrayList<RTIIncidentPhotosVO> photos = dbAdapter.getRTIPhotos();
                dbAdapter.close();
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isUploading)
                            return;
                        // index is reset together with the list because it must point into the
                        // list it was counted against.
                        arrayListRTIPhotos = photos;
                        index = 0;

                        if (arrayListRTIPhotos.size() > 0) {
                            isUploading = true;
                            UploadImages();
                        }
                    }
                });
            } else {
                ((GlobalClass) getApplicationContext()).setIs_calledService(false);
                this.stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartService() {

    }

    /**
     * Only the photo-save tag is handled. The flag is cleared before parsing, so a reply that
     * cannot be parsed leaves the service idle, ready for a new start.
     */
    @Override
    public void onSuccess(String response, int requestTag) {
        if (requestTag == UrlFactory.SAVEINCIDENTPHOTOS) {
            Utils.showLog("RTI tag :", "SAVEINCIDENTPHOTOS " + requestTag);
            isUploading = false;
            save_RoadTraffic_Incident_photos(response);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the flag is cleared and index does not advance, so the failed photo is sent again only
     * when a later start reloads the list.
     */
    @Override
    public void onFailure() {
        isUploading = false;
    }

    /**
     * Nothing advances when the status is false. On success the row deleted is the photo id echoed
     * in the server's data, not the list entry at index. Example with 2 photos: the first success
     * makes index 1 and 2 >= 1 sends photo 1; the second makes index 2 and 2 >= 2 calls
     * UploadImages, which sees index equal to size and stops.
     */
    public void save_RoadTraffic_Incident_photos(final String response) {
        try {

            // The anonymous subclass keeps the generic type BaseResponseNew<RTIIncidentPhotosVO>
            // available at runtime for the parser.
            TypeToken<BaseResponseNew<RTIIncidentPhotosVO>> token = new TypeToken<BaseResponseNew<RTIIncidentPhotosVO>>() {
            };
            BaseResponseNew<RTIIncidentPhotosVO> baseResponseNew = JsonDataParser.getInternalParser(response, token.getType());

            if (baseResponseNew.getStatus()) {
                index++;
                RTIIncidentPhotosVO photosVO = baseResponseNew.getData();
                RoadTrafficIncidentDBAdapter dbAdapter = new RoadTrafficIncidentDBAdapter(mContext);
                dbAdapter.open();
                dbAdapter.deleteRTIPhoto(photosVO.getPhotoId() + "");
                dbAdapter.close();

                if (arrayListRTIPhotos.size() >= index) {
                    isUploading = true;
                    UploadImages();
                }
                else
                    ((GlobalClass) getApplicationContext()).setIs_calledService(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request whose top level holds DeviceID and Data. Data carries the incident id, the
     * driver id as text, the local photo id and a one-element IncidentPhotos array holding the
     * image bytes. A JSON error is logged and no request is sent.
     */
    public void UploadRoadTrafficImagesIncident(RTIIncidentPhotosVO rtiPhotosVO) {
        JSONObject reqObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONArray jsonArrayImages = new JSONArray();
        try {
            reqObj.put("DeviceID", rtiPhotosVO.getDeviceID());
            dataObj.put("Id", rtiPhotosVO.getRtiid());
            dataObj.put("DriverId", rtiPhotosVO.getDriverId() + "");
            dataObj.put("PhotoId", rtiPhotosVO.getId());

            JSONObject jsonObjectPhoto = new JSONObject();
            jsonObjectPhoto.put("ImageBytes", rtiPhotosVO.getImageBytes());
            jsonArrayImages.put(0, jsonObjectPhoto);
            dataObj.put("IncidentPhotos", jsonArrayImages);
            reqObj.put("Data", dataObj);
            callRoadTrafficIncidentIncidentPhotos(reqObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing this as the delegate routes the reply to onSuccess or onFailure, and the request tag
     * lets onSuccess recognise it.
     */
    public void callRoadTrafficIncidentIncidentPhotos(JSONObject reqObj) {
        try {
            RequestDataModule requestDataModule = new RequestDataModule(this);
            requestDataModule.setMethodType(UrlFactory.POST_METHOD);
            requestDataModule.setUrl(UrlFactory.getsaveIncidentPhotos());
            requestDataModule.setRequestTag(UrlFactory.SAVEINCIDENTPHOTOS);
            requestDataModule.setHttpEntity(reqObj.toString());
            requestDataModule.execute();
            // Set only after execute returns without throwing; if building or starting the request
            // throws, the flag stays false.
            isUploading = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
