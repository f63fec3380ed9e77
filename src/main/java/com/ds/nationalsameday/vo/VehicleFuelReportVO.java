/*
 * Holds one fuel report entry: device, driver and vehicle ids, mileage, cost, litres, date and
 * time, all kept as strings, plus an int flag and an int ID. The string fields start empty, so
 * getters return non-null until a caller sets null. flag starts at 2 and ID at 0; every accessor
 * only reads or writes its field.
 */
package com.ds.nationalsameday.vo;

public class VehicleFuelReportVO {

    /**
     * Numeric values such as mileage, cost and litres are stored as text, so callers must format
     * and parse them themselves; nothing here checks the contents.
     */
    String DeviceID = "";
    String DriverId = "";
    String VehicleID = "";
    String Mileage = "";
    String Cost = "";
    String Liters = "";
    String Date = "";
    String Time = "";
    /**
     * Defaults to 2 rather than the int default 0, so a new report already carries that flag
     * value.
     */
    int flag = 2;
    int ID=0;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    public String getMileage() {
        return Mileage;
    }

    public void setMileage(String mileage) {
        Mileage = mileage;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getLiters() {
        return Liters;
    }

    public void setLiters(String liters) {
        Liters = liters;
    }

    /**
     * Date and time are separate strings with no enforced format, so joining them into one instant
     * is left to the caller.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }
}
