/*
 * Uploads records that the app saved locally while offline, one record per run, and deletes each
 * record's local row once the server confirms it. onHandleIntent checks the local stores in a
 * fixed priority order: incidents, incident photos, fuel reports, defect reports, order images,
 * order status updates, then logged hours. It builds a JSON body for the first pending record and
 * sends it through BaseRequest with a request tag. onSuccess uses that tag to pick a handler,
 * which deletes the confirmed row and, 30 seconds later, restarts this service so the next pending
 * record is sent. A failed request schedules nothing, so the chain stops until something starts
 * the service again.
 */
package com.ds.nationalsameday.services;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.db.LogHoursDBAdapter;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.BaseResponseNew;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.model.JsonDataParser;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.LogHoursVO;
import com.ds.nationalsameday.vo.NewOrder_getVO;
import com.ds.nationalsameday.vo.OrderImageVO;
import com.ds.nationalsameday.vo.RTIIncidentPhotosVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.SaveVehicleDefectReportVO;
import com.ds.nationalsameday.vo.SaveVehicleFuelReportVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.VehicleFuelReportVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Also receives the results of its own network calls as their ServiceCallBack. Each request sets
 * this service as its callback, so every response comes back through onSuccess or onFail below.
 */
public class OfflinePushDataService extends IntentService implements ServiceCallBack {
    /**
     * Static, so one flag is shared by every instance and by other code. When false, the next
     * onHandleIntent stops the service before reading any table.
     */
    public static Boolean isRunning = true;
    /**
     * Created once in onCreate and shared by every method here. Each use opens it, runs one query
     * or update, and closes it again, so nothing keeps it open between steps.
     */
    RoadTrafficIncidentDBAdapter roadTrafficIncidentDBAdapter;
    /**
     * Delay in milliseconds before a success handler restarts the service: 30000 ms is 30 seconds
     * between one confirmed upload and the next record.
     */
    private int timeCallService = 30000;

    public OfflinePushDataService() {
        // IntentService uses this name for its worker thread.
        super("RTI_PHOTOS");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter needs a Context, so it is built here rather than in a field initialiser,
        // which runs before the service has a base context.
        roadTrafficIncidentDBAdapter = new RoadTrafficIncidentDBAdapter(this);
    }

    /**
     * Runs on the IntentService worker thread and sends at most one request per call. Each branch
     * is reached only when every earlier store is empty, so a pending incident always goes before
     * its photos, and log hours go last.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Checked first, before any database access, so setting the flag to false stops the
            // cycle on the next restart.
            if (!isRunning) {
                stopSelf();
                return;
            }
            DatabaseModel dataBaseModel = new DatabaseModel(this);

            // Open and close wrap each single read, so the adapter is closed again before any
            // request is sent.
            roadTrafficIncidentDBAdapter.open();
            RTIVO rti_object = roadTrafficIncidentDBAdapter.getRTIObject();
            roadTrafficIncidentDBAdapter.close();

            // An incident that has not been uploaded yet takes priority. Its confirmation later
            // gives the local photos the server incident id.
            if (rti_object != null) {
                saveDataRetro(getRTIJson(rti_object));
            } else {
                try {
                    roadTrafficIncidentDBAdapter.open();
                    RTIIncidentPhotosVO rtiIncidentPhotos = roadTrafficIncidentDBAdapter.getRTIPhotoObject();
                    roadTrafficIncidentDBAdapter.close();

                    // Photos are sent one at a time. Each confirmed photo leads to another run,
                    // which picks up the next photo.
                    if (rtiIncidentPhotos != null) {
                        UploadRoadTrafficImagesIncident(rtiIncidentPhotos);
                    } else {

                        VehicleFuelReportVO vehicleFuelReport = dataBaseModel.getVehicleFuelReportObj();
                        // A fuel report with an empty device ID is passed over, and the cascade
                        // moves on to defect reports as if none were stored.
                        if (vehicleFuelReport != null && !vehicleFuelReport.getDeviceID().equals("")) {
                            refreshAndAddToDB_vehicle_fuel_report(vehicleFuelReport);
                        } else {

                            SaveVehicleDefectReportVO.Data vehicleDefectReport = dataBaseModel.getVehicleDefectReportObj();
                            // Same rule as fuel reports: a defect report needs a non-empty device
                            // ID to be sent.
                            if (vehicleDefectReport != null && !vehicleDefectReport.getDeviceID().equals("")) {

                                refreshAndAddToDB_vehicle_defect(vehicleDefectReport);
                            } else {

                                roadTrafficIncidentDBAdapter.open();
                                OrderImageVO deliveryOrderImages = roadTrafficIncidentDBAdapter.getDeliveryOrderImages();
                                roadTrafficIncidentDBAdapter.close();

                                // Only images whose flag is 0 are sent. uploadImage sets the flag
                                // to 1 before its request goes out, so an image is picked at most
                                // once, even if that request fails.
                                if (deliveryOrderImages != null && deliveryOrderImages.getFlag() == 0) {
                                    uploadImage(deliveryOrderImages);
                                } else {

                                    roadTrafficIncidentDBAdapter.open();
                                    UpdateOrderStatusVO allOrdersWOOrderID = roadTrafficIncidentDBAdapter.getAllOrdersWOOrderID();
                                    roadTrafficIncidentDBAdapter.close();
                                    // Rows marked as new orders, and results with no driver, fall
                                    // through to log hours. This code expects a non-null result; a
                                    // null one throws, and the catch further down ends the run
                                    // with nothing sent.
                                    if (allOrdersWOOrderID.getDriverID() != null && !allOrdersWOOrderID.is_new_order_flag()) {
                                        // Type 6 sends the full status with boxes, and type 5
                                        // sends only start and end times. Any other type sends
                                        // nothing, and this run ends without a reschedule.
                                        if (allOrdersWOOrderID.getOrderType() == 6) {
                                            saveOrders(allOrdersWOOrderID);
                                        } else if (allOrdersWOOrderID.getOrderType() == 5) {
                                            saveOrdersByOrderType(allOrdersWOOrderID);
                                        }
                                    } else {

                                        try {
                                            roadTrafficIncidentDBAdapter.open();
                                            LogHoursVO.Data logHoursDetails = roadTrafficIncidentDBAdapter.getLogHoursDetails();
                                            roadTrafficIncidentDBAdapter.close();

                                            // An ID of 0 or a missing driver means no hours are
                                            // pending. Reaching the else branch means every store
                                            // was empty, so the service stops itself.
                                            if (logHoursDetails.getID() != 0 && logHoursDetails.getDriverID() != null) {
                                                refreshAndAddToDB_LogHours(logHoursDetails);
                                            } else {
                                                // The only place this method stops the service when
                                                // there is nothing left to send. A null
                                                // logHoursDetails throws instead and is caught
                                                // below.
                                                stopSelf();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the smaller body for type-5 orders: the device and version at the top level, and in
     * Data the order, the driver, the two times and the local row id as PushId. The response
     * echoes PushId, which identifies the row to delete.
     */
    void saveOrdersByOrderType(UpdateOrderStatusVO updateOrderStatusVO) {
        try {

            JSONObject Jobject = new JSONObject();
            JSONObject Data = new JSONObject();

            Jobject.put("DeviceID", updateOrderStatusVO.getDeviceId());
            Jobject.put("Version", updateOrderStatusVO.getVersion());


            Data.put("OrderID", updateOrderStatusVO.getOrderID());
            Data.put("DriverID", updateOrderStatusVO.getDriverID());
            // JSONObject.put removes a key whose value is null, so null times are sent as empty
            // strings to keep every key in the body.
            Data.put("DriverStartTime", updateOrderStatusVO.getDriverStartTime() == null ? "" : updateOrderStatusVO.getDriverStartTime());
            Data.put("DriverEndTime", updateOrderStatusVO.getDriverEndTime() == null ? "" : updateOrderStatusVO.getDriverEndTime());
            Data.put("PushId", updateOrderStatusVO.getId());


            Jobject.put("Data", Data);
            // Any exception while building the body is caught by the outer catch, so nothing is
            // sent and no restart is scheduled.
            saveRouteOrderType(Jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the type-5 body tagged saveRouteOrderType_TAG. onSuccess reads data.pushId from the
     * reply to delete the matching local row.
     */
    public void saveRouteOrderType(JSONObject Jobject) {
        try {
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveRouteOrderType_TAG);
            Api objectApi = (Api) baseRequest.execute(Api.class);
            // When execute returns null, no request is made and no callback comes, so the sync
            // chain stops here.
            if (objectApi != null)
                objectApi.saveRouteOrderType(new TypedByteArray("application/json", Jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the full status body for type-6 orders: every stage time, proof-of-delivery name and
     * signature, and a Box array read from the local box rows for this order and drop. It then
     * sends the body through callsaveRouteOrder.
     */
    void saveOrders(UpdateOrderStatusVO updateOrderStatusVO) {
        try {
            DatabaseModel dataBaseModel = new DatabaseModel(this);
            JSONObject Jobject = new JSONObject();
            JSONObject Data = new JSONObject();

            Jobject.put("DeviceID", updateOrderStatusVO.getDeviceId());
            Jobject.put("Version", updateOrderStatusVO.getVersion());


            Data.put("PushId", updateOrderStatusVO.getId());
            Data.put("OrderID", updateOrderStatusVO.getOrderID());
            Data.put("DriverID", updateOrderStatusVO.getDriverID());
            // Each optional time is sent as an empty string when null, because a null put would
            // drop the key from the body.
            Data.put("DriverStartTime", updateOrderStatusVO.getDriverStartTime() == null ? "" : updateOrderStatusVO.getDriverStartTime());
            Data.put("DriverEndTime", updateOrderStatusVO.getDriverEndTime() == null ? "" : updateOrderStatusVO.getDriverEndTime());
            Data.put("ArrivedAtCollectionTime", updateOrderStatusVO.getArrivedAtCollectionTime() == null ? "" : updateOrderStatusVO.getArrivedAtCollectionTime());
            Data.put("GoodsOnBoardTime", updateOrderStatusVO.getGoodsOnBoardTime() == null ? "" : updateOrderStatusVO.getGoodsOnBoardTime());
            Data.put("RouteToCollectionTime", updateOrderStatusVO.getRouteToCollectionTime() == null ? "" : updateOrderStatusVO.getRouteToCollectionTime());
            Data.put("ArrivedAtDeliveryTime", updateOrderStatusVO.getArrivedAtDeliveryTime() == null ? "" : updateOrderStatusVO.getArrivedAtDeliveryTime());
            Data.put("OnRouteToDeliveryTime", updateOrderStatusVO.getOnRouteToDeliveryTime() == null ? "" : updateOrderStatusVO.getOnRouteToDeliveryTime());
            Data.put("goodsDeliveredTme", updateOrderStatusVO.getGoodsDelivered() == null ? "" : updateOrderStatusVO.getGoodsDelivered());
            Data.put("PodName", updateOrderStatusVO.getPodName() == null ? "" : updateOrderStatusVO.getPodName());
            Data.put("PodSignature", updateOrderStatusVO.getSignature() == null ? "" : updateOrderStatusVO.getSignature());


            // Boxes are looked up by order id and drop id together, so only the boxes for this
            // drop go into the body.
            roadTrafficIncidentDBAdapter.open();
            ArrayList<UpdateOrderStatusVO.Boxes> onRouteToCollection_boxes = roadTrafficIncidentDBAdapter.getOnRouteToCollection_Boxes(updateOrderStatusVO.getOrderID(), updateOrderStatusVO.getDropID());
            roadTrafficIncidentDBAdapter.close();

            JSONArray jArray = new JSONArray();

            try {
                // An exception inside this loop stops adding boxes, but the boxes already added
                // stay. A null box list therefore sends an empty Box array rather than cancelling
                // the whole request.
                for (int i = 0; i < onRouteToCollection_boxes.size(); i++) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Id", onRouteToCollection_boxes.get(i).getId());
                    jsonObject.put("Weight", onRouteToCollection_boxes.get(i).getWeight());
                    jsonObject.put("Items", onRouteToCollection_boxes.get(i).getItems());
                    jsonObject.put("Ref", onRouteToCollection_boxes.get(i).getRef());

                    jArray.put(i, jsonObject);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Box is always present, even when it is an empty array.
            Data.put("Box", jArray);


            Jobject.put("Data", Data);
            callsaveRouteOrder(Jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file at the given path as Base64 PNG data. The path must be longer than one
     * character; otherwise, or on any failure to decode or compress the image, an empty string is
     * returned.
     */
    public String getBase64StringImage(String productImage) {
        // A null path throws here, outside the try, so a null reaches the caller as an exception
        // rather than as an empty string.
        if (productImage.length() > 1) {
            try {
                Bitmap bitmap = null;

                bitmap = BitmapFactory.decodeFile(productImage);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality value of 75 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, baos);
                byte[] imageBytes = baos.toByteArray();
                return Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    /**
     * Sends the type-6 body tagged saveRouteOrder_TAG. Its reply lists push, drop and order ids,
     * which onSuccess deletes locally.
     */
    public void callsaveRouteOrder(JSONObject Jobject) {
        try {
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveRouteOrder_TAG);
            baseRequest.setProgressShow(false);
            Api objectApi = (Api) baseRequest.execute(Api.class);
            if (objectApi != null)
                objectApi.saveRouteOrder(new TypedByteArray("application/json", Jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so an exception from BaseRequest goes up to the outer catch in
     * onHandleIntent, and that run sends nothing.
     */
    void saveDataRetro(JSONObject object) {
        BaseRequest baseRequest = new BaseRequest(this);
        baseRequest.setServiceCallBack(this);
        baseRequest.setRequestTag(UrlFactory.SAVERTI);
        baseRequest.setProgressShow(false);

        Api objectApi = (Api) baseRequest.execute(Api.class);
        if (objectApi != null)
            objectApi.saveRTI(new TypedByteArray("application/json", object.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
    }

    /**
     * Sends the defect report body. Exceptions go up to the catch in
     * refreshAndAddToDB_vehicle_defect.
     */
    void callVehicleDefectReport(JSONObject Jobject) {
        BaseRequest baseRequest = new BaseRequest(this);
        baseRequest.setServiceCallBack(this);
        baseRequest.setRequestTag(UrlFactory.SAVEVehicleDefectReport_TAG);
        baseRequest.setProgressShow(false);
        Api objectApi = (Api) baseRequest.execute(Api.class);
        if (objectApi != null)
            objectApi.saveVehicleDefectReport(new TypedByteArray("application/json", Jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());

    }

    /**
     * Sends the log hours body tagged saveLogHours_TAG. The success handler expects data.logId in
     * the reply.
     */
    void callSaveLogHoursReport(JSONObject Jobject) {
        try {
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveLogHours_TAG);
            Api objectApi = (Api) baseRequest.execute(Api.class);
            if (objectApi != null)
                objectApi.saveLogHours(new TypedByteArray("application/json", Jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the log hours body from the pending row. An exception while filling it is caught, and
     * the partly filled body is still sent.
     */
    public void refreshAndAddToDB_LogHours(LogHoursVO.Data logHoursObj) {
        try {
            JSONObject jobject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                jobject.put("DeviceID", logHoursObj.getDeviceID());

                data.put("DriverID", logHoursObj.getDriverID());
                data.put("DateFromTime", logHoursObj.getDateFromTime());
                data.put("DateToTime", logHoursObj.getDateToTime());
                data.put("WorkType", logHoursObj.getWorkType());
                data.put("Comment", logHoursObj.getComment());
                // LogId is sent as a string; for example, row id 12 becomes "12".
                data.put("LogId", logHoursObj.getID() + "");

                jobject.put("Data", data);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even if building the body threw, so the server may receive a body without
            // Data.
            callSaveLogHoursReport(jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the defect report body. An error while filling it is caught, and the partly filled
     * body is still sent.
     */
    public void refreshAndAddToDB_vehicle_defect(SaveVehicleDefectReportVO.Data vehicleDefectReportObj) {
        try {
            JSONObject jobject = new JSONObject();
            JSONObject data = new JSONObject();
            try {

                jobject.put("DeviceID", vehicleDefectReportObj.getDeviceID());

                data.put("DriverId", vehicleDefectReportObj.getDriverID());
                data.put("VehicleID", vehicleDefectReportObj.getVehicleID());
                data.put("Mileage", vehicleDefectReportObj.getMileage());
                data.put("Date", vehicleDefectReportObj.getDate());
                data.put("Details", vehicleDefectReportObj.getDetails());
                data.put("DefectType", vehicleDefectReportObj.getDefectType());
                // Flag is always 1 in the uploaded body, whatever the stored row holds.
                data.put("Flag", 1);
                data.put("ReportId", vehicleDefectReportObj.getReportId());

                jobject.put("Data", data);


            } catch (Exception e) {
                e.printStackTrace();
            }
            callVehicleDefectReport(jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fuel report body in the same shape as the defect report, adding cost, litres and
     * time.
     */
    public void refreshAndAddToDB_vehicle_fuel_report(VehicleFuelReportVO vehicleFuelReportObj) {
        try {
            JSONObject jobject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                jobject.put("DeviceID", vehicleFuelReportObj.getDeviceID());

                data.put("DriverId", vehicleFuelReportObj.getDriverId());
                data.put("VehicleID", vehicleFuelReportObj.getVehicleID());
                data.put("Mileage", vehicleFuelReportObj.getMileage());
                data.put("Cost", vehicleFuelReportObj.getCost());
                data.put("Liters", vehicleFuelReportObj.getLiters());
                data.put("Date", vehicleFuelReportObj.getDate());
                data.put("Time", vehicleFuelReportObj.getTime());
                data.put("Flag", 1);
                // ReportId comes from the row ID. The success handler deletes by driver, vehicle
                // and this report id.
                data.put("ReportId", vehicleFuelReportObj.getID());


                jobject.put("Data", data);


            } catch (Exception e) {
                e.printStackTrace();
            }
            callSubmitFuelReport(jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fuel report body tagged saveVehicleFuelReport_TAG. No progress indicator is
     * requested.
     */
    public void callSubmitFuelReport(JSONObject Jobject) {
        try {
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveVehicleFuelReport_TAG);
            baseRequest.setProgressShow(false);
            Api objectApi = (Api) baseRequest.execute(Api.class);
            if (objectApi != null)
                objectApi.saveVehicleFuelReport(new TypedByteArray("application/json", Jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one incident photo tagged SAVEINCIDENTPHOTOS. The reply carries the photo id that
     * save_RoadTraffic_Incident_photos deletes.
     */
    public void callRTIPhotosRetro(JSONObject object) {
        try {
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.SAVEINCIDENTPHOTOS);
            baseRequest.setProgressShow(false);
            Api objectApi = (Api) baseRequest.execute(Api.class);
            if (objectApi != null)
                objectApi.saveIncidentPhotos(new TypedByteArray("application/json", object.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sends one delivery order image as Base64 of the raw file bytes, with the order id and image
     * id. The row is flagged as sent before the request, so the cascade moves past it whatever the
     * server replies.
     */
    private void uploadImage(OrderImageVO orderImageVO) {
        try {
            JSONObject jobject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            try {

                jobject.put("DeviceID", Utils.getDeviceIdNew(this));
                jobject.put("OrderID", orderImageVO.getOrderId());

                // The file is sent byte for byte, with no decoding or re-compression.
                // Base64.DEFAULT inserts line breaks into long output.
                String bs64 = Base64.encodeToString(fileToByteArray(orderImageVO.getImagePath()), Base64.DEFAULT);
                jobject.put("ImageBytes", bs64);
                jobject.put("imageId", orderImageVO.getImageId());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Flag 1 keeps this image out of the flag-0 check in onHandleIntent on later runs,
            // including when this request fails.
            roadTrafficIncidentDBAdapter.open();
            roadTrafficIncidentDBAdapter.updateDeliveryOrderImages(orderImageVO, 1);
            roadTrafficIncidentDBAdapter.close();
            BaseRequest baseRequest = new BaseRequest(this);
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.UPLOAD_ORDER_IMAGE_TAG);
            baseRequest.setProgressShow(false);
            Api objectApi = (Api) baseRequest.execute(Api.class);

            // A null Api means no request and no callback, and the image stays flagged 1.
            if (objectApi != null)
                objectApi.requestPhotosWithOrder(new TypedByteArray("application/json", jobject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into an array sized from File.length(). A missing file has length 0 and
     * gives an empty array. A read error leaves the array at its full length with zeros in any
     * bytes not read.
     */
    public static byte[] fileToByteArray(String filename) throws IOException {

        File file = new File(filename);
        // The cast to int needs the file to be under 2 GB; a longer length would wrap around.
        byte[] bytes = new byte[(int) file.length()];

        BufferedInputStream bis;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // A single read call, whose return count is not checked, so the array is filled only
            // as far as that one call reads.
            bis.read(bytes, 0, bytes.length);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Builds the incident body: device at the top level, and in Data the incident fields plus
     * Witnesses and PoliceAttendance arrays. Any exception is ignored, and the object built so far
     * is returned.
     */
    public JSONObject getRTIJson(RTIVO incidentVO) {
        JSONObject Jobject = new JSONObject();

        try {
            JSONObject Data = new JSONObject();


            Jobject.put("DeviceID", incidentVO.getDeviceID());

            Data.put("DriverId", incidentVO.getDriverId());

            Data.put("id", incidentVO.getId());
            Data.put("IncidentTime", incidentVO.getIncidentTime());
            Data.put("Latitude", incidentVO.getLatitude());
            Data.put("Longitude", incidentVO.getLongitude());
            Data.put("LocationName", incidentVO.getLocationName());
            Data.put("Details", incidentVO.getDetails());

            // Data is attached before the two arrays are added. This still works because the
            // JSONObject holds Data itself, so later puts on Data show up in Jobject.
            Jobject.put("Data", Data);


            //Witnesses
            JSONArray array = new JSONArray();

            for (int i = 0; i < incidentVO.getWitnesses().size(); i++) {

                JSONObject objectJ = new JSONObject();

                objectJ.put("Name", incidentVO.getWitnesses().get(i).getName());
                objectJ.put("Tel", incidentVO.getWitnesses().get(i).getTel());
                objectJ.put("Email", incidentVO.getWitnesses().get(i).getEmail());
                objectJ.put("Notes", incidentVO.getWitnesses().get(i).getNotes());


                array.put(objectJ);
            }


            // Empty witness lists produce an empty array; a null list throws, and the incident is
            // sent without Witnesses or PoliceAttendance.
            Data.put("Witnesses", array);

            //Police Attendance
            JSONArray policeAttendanceArray = new JSONArray();

            for (int i = 0; i < incidentVO.getPoliceAttendance().size(); i++) {

                JSONObject objectJ = new JSONObject();

                objectJ.put("Name", incidentVO.getPoliceAttendance().get(i).getName());
                objectJ.put("Location", incidentVO.getPoliceAttendance().get(i).getLocation());
                objectJ.put("Notes", incidentVO.getPoliceAttendance().get(i).getNotes());


                policeAttendanceArray.put(objectJ);
            }


            Data.put("PoliceAttendance", policeAttendanceArray);


        } catch (Exception ignored) {

        }

        // Always returns an object, never null, so saveDataRetro always has a body to send.
        return Jobject;
    }

    /**
     * Handles the incident reply. On a true status it deletes the local incident by its local id
     * and relinks the waiting photos to the server's RtiId, which the photo upload later sends as
     * Data.Id.
     */
    public void save_RoadTraffic_Incident(String response) {
        try {

            BaseResponseNew parse = JsonDataParser.getInternalParser(response, new TypeToken<BaseResponseNew<RTIVO>>() {
            }.getType());

            // The restart below is scheduled whether this status is true or false. Only a parse
            // exception skips it.
            if (parse.getStatus()) {

                roadTrafficIncidentDBAdapter.open();
                roadTrafficIncidentDBAdapter.deleteRTIData(((RTIVO) parse.getData()).getId() + "");
                roadTrafficIncidentDBAdapter.close();

                roadTrafficIncidentDBAdapter.open();
                // Must follow a successful incident upload. Without this step, photos would still
                // refer to the local id instead of the incident the server created.
                roadTrafficIncidentDBAdapter.updateRTIPhotos(((RTIVO) parse.getData()).getId(), ((RTIVO) parse.getData()).getRtiId());
                roadTrafficIncidentDBAdapter.close();
            }


            // Waits timeCallService (30 s) and then starts the service again, which triggers the
            // next onHandleIntent run.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncLaterCalling();
                }
            }, timeCallService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single stored photo. Its ImageBytes are used as stored, and the photo is placed in a
     * one-element IncidentPhotos array.
     */
    public void UploadRoadTrafficImagesIncident(RTIIncidentPhotosVO incidentVO) {


        JSONObject Jobject = new JSONObject();
        JSONObject Data = new JSONObject();


        JSONArray incidentPhotosArray = new JSONArray();

        try {
            Jobject.put("DeviceID", incidentVO.getDeviceID());

            Data.put("Id", incidentVO.getRtiid());
            // DriverId goes out as a string; for example, driver 7 is sent as "7".
            Data.put("DriverId", incidentVO.getDriverId() + "");
            Data.put("PhotoId", incidentVO.getId());

            JSONObject jobject = new JSONObject();
            jobject.put("ImageBytes", incidentVO.getImageBytes());

            // Index 0 of a new array, so the array always holds exactly this one photo.
            incidentPhotosArray.put(0, jobject);


            Data.put("IncidentPhotos", incidentPhotosArray);


            Jobject.put("Data", Data);


            callRTIPhotosRetro(Jobject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the photo reply. On a true status it deletes the local photo whose id the server
     * returned, then schedules the next run either way.
     */
    public void save_RoadTraffic_Incident_photos(String response) {
        try {

            BaseResponseNew parse = JsonDataParser.getInternalParser(response, new TypeToken<BaseResponseNew<RTIIncidentPhotosVO>>() {
            }.getType());

            // With a false status the photo stays stored, so the next run sends it again.
            if (parse.getStatus()) {
                roadTrafficIncidentDBAdapter.open();
                roadTrafficIncidentDBAdapter.deleteRTIPhoto(((RTIIncidentPhotosVO) parse.getData()).getPhotoId() + "");
                roadTrafficIncidentDBAdapter.close();
            }


            // Scheduled even when the status was false, so a rejected photo is retried every 30
            // seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncLaterCalling();
                }
            }, timeCallService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting an IntentService again queues a new onHandleIntent call, which sends the next
     * pending record.
     */
    private void syncLaterCalling() {
        Intent i = new Intent(OfflinePushDataService.this, OfflinePushDataService.class);
        startService(i);
    }

    /**
     * Deletes the confirmed defect report by driver, vehicle and report id from the reply. No
     * status field is checked here; a reply without data throws, and no restart is scheduled.
     */
    public void save_vehicle_defect_report_success(String response) {
        try {

            SaveVehicleDefectReportVO parse = new Gson().fromJson(response, SaveVehicleDefectReportVO.class);
            DatabaseModel dataBaseModel = new DatabaseModel(this);
            // All three ids come from the server's reply, so they must match the values that were
            // sent for the row to be found.
            dataBaseModel.deleteVehicleDefectReport(parse.getData().getDriverID(), parse.getData().getVehicleID(), parse.getData().getReportId());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncLaterCalling();
                }
            }, timeCallService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses data.logId from the reply and deletes that row through LogHoursDBAdapter rather than
     * through the shared adapter.
     */
    public void save_loghours_success(String response) {
        try {

            // Expects data.logId, the LogId sent, in the response. A missing key throws, the catch
            // swallows it, and no further run is scheduled.
            JSONObject json = new JSONObject(response);
            json = json.getJSONObject("data");
            new LogHoursDBAdapter(this).deleteLogHours(json.getInt("logId"));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncLaterCalling();
                }
            }, timeCallService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the defect report: the fuel report is deleted using the ids the reply
     * returns, with no status check.
     */
    public void save_vehicle_fuel_report_success(String response) {
        try {
            SaveVehicleFuelReportVO parse = new Gson().fromJson(response, SaveVehicleFuelReportVO.class);
            DatabaseModel dataBaseModel = new DatabaseModel(this);
            // The ReportId sent from the row ID returns here and selects which local row is
            // deleted.
            dataBaseModel.deleteVehicleFuelReportObj(parse.getData().getDriverID(), parse.getData().getVehicleID(), parse.getData().getReportId());
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    syncLaterCalling();
                }
            }, timeCallService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every request in this class uses this one callback. The tag set on each BaseRequest is the
     * only thing that tells the replies apart.
     */
    @Override
    public void onSuccess(int requestTag, String body) {
        try {
            // Tags are compared one after another. A tag that matches none of them is ignored, and
            // no restart is scheduled.
            if (requestTag == UrlFactory.SAVERTI) {
                Utils.showLog("OfflinePushData tag :", "SAVERTI " + requestTag);
                save_RoadTraffic_Incident(body);
            } else if (requestTag == UrlFactory.SAVEINCIDENTPHOTOS) {
                Utils.showLog("OfflinePushData tag :", "SAVEINCIDENTPHOTOS " + requestTag);
                save_RoadTraffic_Incident_photos(body);
            } else if (requestTag == UrlFactory.SAVEVehicleDefectReport_TAG) {
                Utils.showLog("OfflinePushData tag :", "SAVEVehicleDefectReport_TAG " + requestTag);
                save_vehicle_defect_report_success(body);
            } else if (requestTag == UrlFactory.saveVehicleFuelReport_TAG) {
                Utils.showLog("OfflinePushData tag :", "saveVehicleFuelReport_TAG " + requestTag);
                save_vehicle_fuel_report_success(body);
            } else if (requestTag == UrlFactory.UPLOAD_ORDER_IMAGE_TAG) {
                Utils.showLog("OfflinePushData tag :", "UPLOAD_ORDER_IMAGE_TAG " + requestTag);
                uploadeImages(body);
            } else if (requestTag == UrlFactory.saveRouteOrder_TAG) {
                Utils.showLog("OfflinePushData tag :", "UPLOAD_ORDER_IMAGE_TAG " + requestTag);

                // The type-6 order reply carries the push id plus lists of drop ids and order ids
                // to clear locally.
                NewOrder_getVO parse = new Gson().fromJson(body, NewOrder_getVO.class);
                if (parse.getStatus()) {
                    DatabaseModel dataBaseModel = new DatabaseModel(this);
                    // Removes the status row whose local id was sent as PushId.
                    dataBaseModel.deleteNewOrderOnCompletepushID(parse.getData().getPushId());
                    // Each drop id clears both its completed-order rows and the boxes stored for
                    // that drop. Empty lists skip their loop; a null list throws and is caught.
                    if (parse.getData().getDropId().size() > 0) {
                        for (int i = 0; i < parse.getData().getDropId().size(); i++) {
                            dataBaseModel.deleteNewOrderOnCompletedropId(parse.getData().getDropId().get(i));
                            // also delete the boxes linked to this drop
                            dataBaseModel.deleteOnRouteToCollectionBox(parse.getData().getDropId().get(i));
                        }
                    }
                    if (parse.getData().getOrderId().size() > 0) {
                        for (int i = 0; i < parse.getData().getOrderId().size(); i++) {

                            dataBaseModel.deleteNewOrderOnCompleteorderId(parse.getData().getOrderId().get(i));
                        }
                    }

                    // Only a true status schedules the next run, so a rejected order stops the
                    // sync chain.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            syncLaterCalling();
                        }
                    }, timeCallService);
                }
            } else if (requestTag == UrlFactory.saveLogHours_TAG) {
                Utils.showLog("OfflinePushData tag :", "saveLogHours_TAG " + requestTag);
                save_loghours_success(body);
            } else if (requestTag == UrlFactory.saveRouteOrderType_TAG) {
                Utils.showLog("OfflinePushData tag :", "saveRouteOrderType_TAG " + requestTag);

                try {
                    // Expects data.pushId, the PushId that saveOrdersByOrderType sent. A missing
                    // key throws inside this inner try, so nothing is deleted and no restart is
                    // scheduled.
                    JSONObject json = new JSONObject(body);
                    json = json.getJSONObject("data");
                    DatabaseModel dataBaseModel = new DatabaseModel(this);
                    // The row matching pushId is deleted before the next run, so the same order is
                    // not picked up again.
                    dataBaseModel.deleteNewOrderOnCompletepushID(json.getInt("pushId"));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            syncLaterCalling();
                        }
                    }, timeCallService);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the order image reply. The image row is deleted and the next run scheduled only when
     * isSuccess is true.
     */
    void uploadeImages(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optBoolean returns false when the key is missing or not a boolean, which counts as a
            // failure here.
            boolean isSuccess = jsonObject.optBoolean("isSuccess");
            if (isSuccess) {

                // data is read as a string and parsed as an int. A non-numeric value throws, and
                // no restart is scheduled.
                String imageId = jsonObject.optString("data");
                if (imageId != null && imageId.length() > 0) {
                    deleteUploadedImageFromDatabase(Integer.parseInt(imageId));
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        syncLaterCalling();
                    }
                }, timeCallService);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Removes the confirmed image row by the id the server returned. Rows flagged 1 but never
     * confirmed stay in the table.
     */
    private void deleteUploadedImageFromDatabase(int imageId) {
        DatabaseModel dataBaseModel = new DatabaseModel(this);
        dataBaseModel.deleteUploadedImageFromDb(imageId);
    }

    /**
     * Failures are not handled, so a failed request neither deletes a row nor schedules the next
     * run.
     */
    @Override
    public void onFail(RetrofitError error) {

    }

}
