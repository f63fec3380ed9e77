/*
 * Response object for a vehicle check log, built on BaseResponse. The JSON constructor hands the
 * whole response to BaseResponse and does not read any vehicle data itself, so data stays null
 * until setData is called. The nested Data class carries the log's ids, a timestamp string,
 * mileage and odometer readings, a set of boolean check results and free-text comments. Every
 * accessor only reads or writes its own field.
 */
package com.ds.nationalsameday.vo;

import org.json.JSONObject;

public class VehicleMileageVO extends BaseResponse {


    /**
     * Null after construction, so callers of getData must handle null unless setData has run.
     */
    private Data data;

    /**
     * Only delegates to BaseResponse; whatever the parent reads from the response, nothing here
     * copies a "data" object into the data field.
     */
    public VehicleMileageVO(JSONObject response) {
        super(response);
    }


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so a Data can be created on its own, e.g. new VehicleMileageVO.Data(),
     * filled through its setters, then attached with setData.
     */
    public static class Data {
        /**
         * Package-private unlike the other Data fields, so same-package code can reach it directly
         * as well as through getID and setID.
         */
        int ID;
        private int vehicleCheckLogId;
        /**
         * Kept as a string with no parsing, so its format is whatever the caller supplies.
         */
        private String logTimeStamp;
        /**
         * mileage is a long while odometer is an int, so mileage can hold values above 2147483647
         * but odometer cannot; casting a large mileage to int to fill odometer would overflow.
         */
        private long mileage;
        private int vehicleID;
        private int driverID;
        private int odometer;
        /**
         * Each check defaults to false, so a Data built without calling these setters reports
         * every item, including noDefects, as false.
         */
        private boolean tyreAndWheelFixing;
        private boolean steering;
        private boolean securityOfLoad;
        private boolean lights;
        private boolean reflectors;
        private boolean wipers;
        private boolean horn;
        private boolean brakes;
        /**
         * Nothing ties noDefects to the other check flags; a caller can set it true while some
         * individual checks are false.
         */
        private boolean noDefects;
        /**
         * Null until setComments is called.
         */
        private String comments;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getVehicleCheckLogId() {
            return vehicleCheckLogId;
        }

        public void setVehicleCheckLogId(int vehicleCheckLogId) {
            this.vehicleCheckLogId = vehicleCheckLogId;
        }

        public String getLogTimeStamp() {
            return logTimeStamp;
        }

        public void setLogTimeStamp(String logTimeStamp) {
            this.logTimeStamp = logTimeStamp;
        }

        public long getMileage() {
            return mileage;
        }

        public void setMileage(long mileage) {
            this.mileage = mileage;
        }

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

        public int getOdometer() {
            return odometer;
        }

        public void setOdometer(int odometer) {
            this.odometer = odometer;
        }

        public boolean isTyreAndWheelFixing() {
            return tyreAndWheelFixing;
        }

        public void setTyreAndWheelFixing(boolean tyreAndWheelFixing) {
            this.tyreAndWheelFixing = tyreAndWheelFixing;
        }

        public boolean isSteering() {
            return steering;
        }

        public void setSteering(boolean steering) {
            this.steering = steering;
        }

        public boolean isSecurityOfLoad() {
            return securityOfLoad;
        }

        public void setSecurityOfLoad(boolean securityOfLoad) {
            this.securityOfLoad = securityOfLoad;
        }

        public boolean isLights() {
            return lights;
        }

        public void setLights(boolean lights) {
            this.lights = lights;
        }

        public boolean isReflectors() {
            return reflectors;
        }

        public void setReflectors(boolean reflectors) {
            this.reflectors = reflectors;
        }

        public boolean isWipers() {
            return wipers;
        }

        public void setWipers(boolean wipers) {
            this.wipers = wipers;
        }

        public boolean isHorn() {
            return horn;
        }

        public void setHorn(boolean horn) {
            this.horn = horn;
        }

        public boolean isBrakes() {
            return brakes;
        }

        public void setBrakes(boolean brakes) {
            this.brakes = brakes;
        }

        public boolean isNoDefects() {
            return noDefects;
        }

        public void setNoDefects(boolean noDefects) {
            this.noDefects = noDefects;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }
    }
}
