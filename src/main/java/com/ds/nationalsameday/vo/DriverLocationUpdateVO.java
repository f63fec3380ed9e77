/*
 * Mutable holder of one driver position tied to an order. Setters fill it and getters read it
 * back, with no checks or conversion.
 */
package com.ds.nationalsameday.vo;

/**
 * One tracked position of the driver, as kept in the DriverLocation table.
 */
public class DriverLocationUpdateVO {

    private int orderId;
    private int driverId;
    /**
     * Latitude and longitude are kept as text, exactly as the caller supplies them. Nothing here
     * parses them or checks their range, and the ids read 0 until they are set.
     */
    private String latitude;
    private String longitude;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
