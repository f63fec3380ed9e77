/*
 * Declares the server endpoints as a Retrofit 1 interface, which RestClient.execute turns into a
 * working proxy bound to UrlFactory.BASE_URL. Every method sends a POST with a JSON body given as
 * a TypedInput and a fixed Content-Type header. Each returns nothing: the result arrives later
 * through the Callback, so calls do not block the caller. The Callback is typed String because
 * RestClient's converter hands back the raw response text, leaving any JSON parsing to the caller.
 * Each path is joined to the endpoint exactly as written, including its spelling and case.
 */
package com.ds.nationalsameday.WebServicesRetrofit;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface Api {
    /**
     * The annotation adds this header only to requests of the method it sits on, so every method
     * repeats it.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/GetNetworkItemsAddress")
    void GetNetworkItemsAddress(@Body TypedInput param,
                                Callback<String> success);

    /**
     * The Java name and the path differ in spelling and case; renaming the method changes nothing
     * on the wire, while editing the path string changes the endpoint called.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/GetOrderDropColletionItems")
    void getOrderDropCollectionItems(@Body TypedInput param,
                                     Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getVehicleAvailability")
    void getVehicleAvailability(@Body TypedInput param,
                                Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getVehicleMileage")
    void getVehicleMileage(@Body TypedInput param,
                           Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getWorkType")
    void getWorkType(@Body TypedInput param,
                     Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getDriverCheckin")
    void getDriverCheckin(@Body TypedInput param,
                          Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getDriverType")
    void getDriverType(@Body TypedInput param,
                       Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/getDriverAvailability")
    void getDriverAvailability(@Body TypedInput param,
                               Callback<String> success);

   @Headers({"Content-Type:application/json"})
    @POST("/getRouteOrderType")
    void getRouteOrderType(@Body TypedInput param,
                               Callback<String> success);


    @Headers({"Content-Type:application/json"})
    @POST("/getVehicles")
    void getVehicles(@Body TypedInput param,
                     Callback<String> success);
    /**
     * The two address methods differ only in path; the body each expects is set by the server, not
     * by this interface.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/GetNetworkItemsByCollectionDeliveryAddress")
    void GetNetworkItemsByCollectionDeliveryAddress(@Body TypedInput param,
                                                    Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/SaveDriverAvailibity")
    void SaveDriverAvailibity(@Body TypedInput param,
                              Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/SaveNetworkItemsQRCodeStatus")
    void SaveNetworkItemsQRCodeStatus(@Body TypedInput param,
                                      Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/SaveNetworkPOD")
    void SaveNetworkPOD(@Body TypedInput param,
                        Callback<String> success);
    @Headers({"Content-Type:application/json"})
    @POST("/SaveOrderDropColletionItemsStatus")
    void saveOrderDropColletionItemsStatus(@Body TypedInput param,
                                           Callback<String> success);
    /**
     * Any image data travels as a field inside the JSON body, like everything else, since
     * application/json is the only content type declared.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/saveIncidentPhotos")
    void saveIncidentPhotos(@Body TypedInput param,
                            Callback<String> success);
    @Headers({"Content-Type:application/json"})
    @POST("/saveRouteOrderType")
    void saveRouteOrderType(@Body TypedInput param,
                            Callback<String> success);
    @Headers({"Content-Type:application/json"})
    @POST("/saveRouteOrder")
    void saveRouteOrder(@Body TypedInput param,
                        Callback<String> success);
    @Headers({"Content-Type:application/json"})
    @POST("/saveDriverCheckOut")
    void saveDriverCheckOut(@Body TypedInput param,
                            Callback<String> success);


   @Headers({"Content-Type:application/json"})
    @POST("/saveRTI")
    void saveRTI(@Body TypedInput param,
                    Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/saveLogHours")
    void saveLogHours(@Body TypedInput param,
                      Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/saveVehicleCheckLog")
    void saveVehicleCheckLog(@Body TypedInput param,
                             Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/saveVehicleFuelReport")
    void saveVehicleFuelReport(@Body TypedInput param,
                               Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/saveVehicleDefectReport")
    void saveVehicleDefectReport(@Body TypedInput param,
                                 Callback<String> success);

    @Headers({"Content-Type:application/json"})
    @POST("/requestPhotosWithOrder")
    void requestPhotosWithOrder(@Body TypedInput param,
                                Callback<String> success);
    @Headers({"Content-Type:application/json"})
    @POST("/getRoutesOfOrder")
    void getRoutesOfOrder(@Body TypedInput param,
                          Callback<String> success);
    /**
     * Shares its signature with requestPhotosWithOrder but posts to its own path, so callers pick
     * the endpoint only by which method they call.
     */
    @Headers({"Content-Type:application/json"})
    @POST("/requestPhotosWithOrderandroid")
        void requestPhotosWithOrderandroid(@Body TypedInput param,
                                Callback<String> success);

}
