package com.ds.nationalsameday.vo;

import org.json.JSONObject;

/**
 * Reply of getDriverCheckin, read by Gson; the app also builds an empty one from a JSONObject and
 * fills data from the Checkin table. The driver counts as checked in when message is "success".
 */
public class DriverCheckinVO {

    private String message;
    private Data data;

    public DriverCheckinVO(JSONObject response) {
        message = response.optString("message");
        JSONObject dataObj = response.optJSONObject("data");
        if (dataObj != null) {
            data = new Data();
            data.setVehicleID(dataObj.optInt("vehicleID"));
            data.setDriverID(dataObj.optInt("driverID"));
            data.setMileage(dataObj.optLong("mileage"));
            data.setReg(dataObj.optString("reg"));
            data.setVehicleType(dataObj.optString("vehicleType"));
            data.setMessage(dataObj.optString("message"));
        }
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The vehicle the driver is checked in with. message is the check-in state kept in the
     * Checkin table ("success" or "failure").
     */
    public static class Data {
        private int vehicleID;
        private int driverID;
        private long mileage;
        private String reg;
        private String vehicleType;
        private String message;

        public int getVehicleID() {
            return vehicleID;
        }

        public void setVehicleID(int vehicleID) {
            this.vehicleID = vehicleID;
        }

        public int getDriverID() {
            return driverID;
        }

        public void setDriverID(int driverID) {
            this.driverID = driverID;
        }

        public long getMileage() {
            return mileage;
        }

        public void setMileage(long mileage) {
            this.mileage = mileage;
        }

        public String getReg() {
            return reg;
        }

        public void setReg(String reg) {
            this.reg = reg;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
