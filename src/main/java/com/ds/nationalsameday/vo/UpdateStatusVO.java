/*
 * Status update holder that can be built empty or filled from a JSON response. The JSONObject
 * constructor reads the nested "data" object and copies six fields from it. The time setters
 * record the moment each setter is called, not any time supplied by the caller, so the order in
 * which callers invoke them decides the recorded timeline. The remaining fields are plain get and
 * set pairs.
 */
package com.ds.nationalsameday.vo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatusVO{
	/**
	 * Starts at 0. No method in this class reads it apart from its own getter.
	 */
	private int arrivedAtCollection=0;
	public int getArrivedAtCollection() {
		return arrivedAtCollection;
	}
	public void setArrivedAtCollection(int arrivedAtCollection) {
		this.arrivedAtCollection = arrivedAtCollection;
	}
	
	/**
	 * Leaves every field at its default: ints 0, booleans false, strings and times null.
	 */
	public UpdateStatusVO()
	{
		
	}
	/**
	 * getJSONObject throws JSONException when "data" is missing or not an object; the catch only
	 * prints the trace, so the caller gets an object with default values and no error. The opt
	 * calls do not throw, so either all six fields are set or none are.
	 */
	public UpdateStatusVO(JSONObject response) {
		try {
			JSONObject jobject = response.getJSONObject("data");
			// Missing keys fall back to the org.json opt defaults: 0 for optInt, an empty string
			// for optString and false for optBoolean.
			setDropID(jobject.optInt("dropID"));
			setOrderID(jobject.optInt("orderID"));
			setPodName(jobject.optString("podName"));
			setStatusID(jobject.optInt("statusID"));
			setNextStatus(jobject.optInt("nextStatus"));
			setHasMoreOrders(jobject.optBoolean("hasMoreOrders"));
		} catch (JSONException e) {
			e.printStackTrace();

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private String updateTime;
	private String driverStartTime;
	private String driverEndTime;
	private String arrivedAtCollectionTime;
	private String arrivedAtDeliveryTime;
	private String driverSignatureTime;
	private String GoodsOnBoardTime;
	public String getDriverStartTime() {
		return driverStartTime;
	}
	public String getDriverEndTime() {
		return driverEndTime;
	}
	
	public String getDriverID() {
		return DriverID;
	}
	public void setDriverID(String driverID) {
		DriverID = driverID;
	}
	private String DriverID;
	private int Version;
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	// The time setters ignore their argument and record the current time.
	public void setDriverStartTime(String driverStartTime) {
		// The Date built first is replaced at once by the Calendar's current time, so the result
		// is simply now.
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		// A new SimpleDateFormat is built on each call, so no formatter is shared between calls.
		// The pattern gives a two-digit day, a month abbreviated in the default locale, the full
		// year, 24-hour time and a trailing space.
		this.driverStartTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public void setDriverEndTime(String driverEndTime) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		this.driverEndTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public String getArrivedAtCollectionTime() {
		return arrivedAtCollectionTime;
	}
	public String getGoodsOnBoardTime() {
		return GoodsOnBoardTime;
	}
	public void setGoodsOnBoardTime(String goodsOnBoardTime) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		GoodsOnBoardTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public void setArrivedAtCollectionTime(String arrivedAtCollectionTime) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		this.arrivedAtCollectionTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public void setRouteToCollectionTime(String routeToCollectionTime) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		RouteToCollectionTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public String getRouteToCollectionTime() {
		return RouteToCollectionTime;
	}
	private String RouteToCollectionTime;
	public String getArrivedAtDeliveryTime() {
		return arrivedAtDeliveryTime;
	}

	public String getOnRouteToDeliveryTime() {
		return OnRouteToDeliveryTime;
	}
	public void setOnRouteToDeliveryTime(String onRouteToDeliveryTime) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		OnRouteToDeliveryTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	private String OnRouteToDeliveryTime;
	/**
	 * The value parameter is unused; the field always gets the current time in the same pattern as
	 * the other time setters.
	 */
	public void setArrivedAtDeliveryTime(String value) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		this.arrivedAtDeliveryTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
	}
	public String getDriverSignatureTime() {
		return driverSignatureTime;
	}
	public void setDriverSignatureTime(String value) {
		Date date = new Date();
		date = Calendar.getInstance().getTime();
		// This pattern ends in " a" instead of a space, so an AM/PM marker follows the 24-hour
		// time, e.g. 14:07:09 PM, and the output differs in shape from the other time fields.
		this.driverSignatureTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss a").format(date);
	}
	
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	private String deviceId;	

    public String getUpdateTime() {
        return updateTime;
    }
    /**
     * Same behaviour as the other time setters: value is ignored and the current time is stored
     * with a trailing space.
     */
    public void setUpdateTime(String value) {
        Date date = new Date();
        date = Calendar.getInstance().getTime();

        this.updateTime = new SimpleDateFormat("dd-MMM-yyy HH:mm:ss ").format(date);
    }
    /**
     * Only dropID, orderID, podName, statusID, nextStatus and hasMoreOrders are filled by the JSON
     * constructor; signature has to be set separately.
     */
    private int orderID;
    private String podName;
    private String signature;
    private int statusID;
    private int nextStatus;
    private int dropID;
    private boolean hasMoreOrders;
    public int getOrderID() {
        return orderID;
    }
    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }
    public String getPodName() {
        return podName;
    }
    public void setPodName(String podName) {
        this.podName = podName;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public int getStatusID() {
        return statusID;
    }
    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }
    public int getNextStatus() {
        return nextStatus;
    }
    public void setNextStatus(int nextStatus) {
        this.nextStatus = nextStatus;
    }
    public int getDropID() {
        return dropID;
    }
    public void setDropID(int dropID) {
        this.dropID = dropID;
    }
    public boolean isHasMoreOrders() {
        return hasMoreOrders;
    }
    public void setHasMoreOrders(boolean hasMoreOrders) {
        this.hasMoreOrders = hasMoreOrders;
    }
}
