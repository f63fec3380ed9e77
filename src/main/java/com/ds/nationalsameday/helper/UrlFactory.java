package com.ds.nationalsameday.helper;

/**
 * Each URL is built at call time as BASE_URL plus a fixed path. BASE_URL is not final, so changing
 * it redirects every later call.
 */
public class UrlFactory {
	public static final boolean IS_DEBUG = false;
	/**
	 * Request tags run upward from 100001. Give a new tag the next unused value so that no two
	 * tags are equal.
	 */
	public static final int DRIVER_REGISTER_TAG = 100001;
	;
	public static final int DRIVER_VERIFICATION_TAG = 100002;
	public static final int REQUEST_ASSIGNED_ORDER_DRIVER = 100003;
	public static final int DRIVER_START_JOB_TAG = 100004;

	/**
	 * Method codes 11111 and 22222 lie outside the 100001+ tag range.
	 */
	public static final int POST_METHOD = 22222;
	public static final int GET_METHOD = 11111;
	public static final int UPDATE_LOCATION_TAG = 100005;
	public static final int REGISTER_TOKEN_TAG = 100006;
	public static final int UPLOAD_ORDER_IMAGE_TAG = 100007;
	public static final int VEHICLE_LIST_TAG = 100008;
	public static final int VEHICLE_MILEAGE_TAG = 100009;
	public static final int VEHICLE_SAVE_CHECK = 100010;
	public static final int SAVEDRIVERAVAILABILITY = 100011;
	public static final int GETDRIVERAVAILABILITY = 100012;
	public static final int SAVEINCIDENTPHOTOS = 100013;
	public static final int SAVERTI = 100014;
	public static final int GETDRIVERCHECKIN_TAG = 100015;
	public static final int SAVEVehicleDefectReport_TAG = 100016;
	public static final int saveVehicleFuelReport_TAG = 100017;
	public static final int saveDriverCheckOut_TAG = 100018;
	public static final int getVehicleAvailability_TAG = 100019;

	public static final int getRoutesOfOrder_TAG = 100020;
	public static final int saveRouteOrder_TAG = 100021;
	public static final int DISTANCE_TRACKING = 100022;
	public static final int getRouteOrderType_TAG = 100023;
	public static final int saveRouteOrderType_TAG = 100024;

	public static final int getWorkType_TAG = 100025;
	public static final int saveLogHours_TAG = 100026;
	public static final int getDriverType_TAG = 100027;

	public static final int GET_ORDER_DROP_COLLECTION_ITEMS_TAG = 100028;
	public static final int SAVE_ORDER_DROP_COLLECTION_ITEMS_STATUS_TAG = 100029;
	public static final int GET_ORDER_DROP_DELIVERY_ITEMS_TAG = 100030;

	public static final int GET_NETWORK_ITEMS_ADDRESS = 100031;
	public static final int GET_NETWORK_ITEMS_BY_COLLECTION_DELIVERY_ADDRESS = 100032;
	public static final int SAVE_NETWORK_ITEMS_QR_CODE_STATUS = 100033;
	public static final int SAVE_NETWORK_POD = 100034;
	public static final int REQUESTPHOTOSWITHORDERANDROID = 100035;

	/**
	 * The Google Cloud Messaging sender ID of this application.
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Ends with "/" so a path can be appended directly. For example, BASE_URL + "getVehicles"
	 * gives ".../service/getVehicles".
	 */
	public static String BASE_URL = "https://api.courier.example/service/";

	/**
	 * For Driver Login
	 * */
	public static String getLoginUrl() {
		return BASE_URL + "requestDriverRegistration";
	}

	public static String getVersionApp() {
		return BASE_URL + "AppVersion";
	}

	/**
	 * For updating the device token
	 * */
	public static String getRegisterToken() {
		return BASE_URL + "requestUpdateTokenDevice";
	}

	/**
	 * For Driver Verification
	 * */
	public static String getDriverVerificationUrl() {
		return BASE_URL + "requestDriverRegistrationConfirmationWithDriverid";
	}

	/**
	 * For Get Order items by address
	 * */
	public static String getNetworkItemsAddressUrl() {
		return BASE_URL + "GetNetworkItemsAddress";
	}

	/**
	 * For Driver request assigned order
	 * */
	public static String getRequestAssignedOrdersDriver() {
		return BASE_URL + "requestAssignedOrdersDriver";
	}

	/**
	 * For updating order status
	 * */
	public static String getOrderStatusUpdateUrl() {
		return BASE_URL + "requestOrderStatusUpdate";
	}

	/**
	 * For updating driver location
	 * */
	public static String getLocationUpdateUrl() {
		return BASE_URL + "requestUpdateLocationDriver";
	}

	/**
	 * For uploading order image
	 * */
	public static String getUpdateOrderImageUrl() {
		return BASE_URL + "requestPhotosWithOrder";
	}

	/**
	 * For uploading order photos from android
	 * */
	public static String getrequestPhotosWithOrderandroid() {
		// This is a different endpoint from getUpdateOrderImageUrl(). The two paths differ only by
		// the "android" suffix.
		return BASE_URL + "requestPhotosWithOrderandroid";
	}

	/**
	 * For Vehicle list
	 * */
	public static String getVehicle() {
		return BASE_URL + "getVehicles";
	}

	/**
	 * For vehicle mileage
	 * */
	public static String getMileage() {
		return BASE_URL + "getVehicleMileage";
	}

	/**
	 * Vehicle check log api
	 * */
	public static String saveVehicleCheckLog() {
		return BASE_URL + "saveVehicleCheckLog";
	}

	/**
	 * Save driver availability api
	 * */
	public static String getSaveDriverAvailibity() {
		// Paths are sent exactly as written, so their spelling and case must match the server, as
		// in "SaveDriverAvailibity".
		return BASE_URL + "SaveDriverAvailibity";
	}

	/**
	 * Get driver availability api
	 * */
	public static String getgetDriverAvailability() {
		return BASE_URL + "getDriverAvailability";
	}

	/**
	 * save incident Photos Api
	 * */
	public static String getsaveIncidentPhotos() {
		return BASE_URL + "saveIncidentPhotos";
	}

	/**
	 * save RTI api
	 * */
	public static String getsaveRTI() {
		return BASE_URL + "saveRTI";
	}

	/**
	 * Get driver checkin api
	 * */
	public static String getDriverCheckin() {
		return BASE_URL + "getDriverCheckin";
	}

	/**
	 * Vehicle defect report api
	 * */
	public static String saveVehicleDefectReport() {
		return BASE_URL + "saveVehicleDefectReport";
	}

	/**
	 * Vehicle fuel report api
	 * */
	public static String saveVehicleFuelReport() {
		return BASE_URL + "saveVehicleFuelReport";
	}

	/**
	 * Save driver check out api
	 * */
	public static String saveDriverCheckOut() {
		return BASE_URL + "saveDriverCheckOut";
	}

	/**
	 * Get vehicle availability api
	 * */
	public static String getVehicleAvailability() {
		return BASE_URL + "getVehicleAvailability";
	}

	/**
	 * Get routes on order api
	 * */
	public static String getRoutesOfOrder() {
		return BASE_URL + "getRoutesOfOrder";
	}

	/**
	 * Save order route
	 * */
	public static String getsaveRouteOrder() {
		return BASE_URL + "saveRouteOrder";
	}

	/**
	 * Get tracked distance
	 * */
	public static String getTrackDistance() {
		// The method name and the path differ: this method returns the "getDistance" endpoint.
		return BASE_URL + "getDistance";
	}

	/**
	 * For get route Order type
	 * */
	public static String getRouteOrderType() {
		return BASE_URL + "getRouteOrderType";
	}

	/**
	 * Save route Order type
	 * */
	public static String saveRouteOrderType() {
		return BASE_URL + "saveRouteOrderType";
	}

	/**
	 * Get work type
	 * */
	public static String getWorkType() {
		return BASE_URL + "getWorkType";
	}

	public static String saveLogHours() {
		return BASE_URL + "saveLogHours";
	}

	/**
	 * Get Driver Type
	 * */
	public static String getDriverType() {
		return BASE_URL + "getDriverType";
	}

	/**
	 * To get order drop collection items url
	 * */
	public static String GetOrderDropColletionItems() {
		// The path is spelled "Colletion", the same as in the method name.
		return BASE_URL + "GetOrderDropColletionItems";
	}
}
