package com.ds.nationalsameday.vo;

/**
 * Reply of saveVehicleDefectReport, read by Gson. data echoes the driver, vehicle and report id
 * of the local row to delete; the same Data also holds a row of the VehicleDefectReport table.
 */
public class SaveVehicleDefectReportVO {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Ids, mileage and date are text as in the table. ID is the local row id when read as a list;
     * reportId is the local row id sent as ReportId and echoed back by the server. The strings
     * start as "": with no pending report, getVehicleDefectReportObj returns a blank Data and the
     * offline queue tests getDeviceID().equals("").
     */
    public static class Data {
        private int ID;
        private int reportId;
        private int flag;
        private String driverID = "";
        private String vehicleID = "";
        private String deviceID = "";
        private String mileage = "";
        private String date = "";
        private String details = "";
        private String defectType = "";

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getReportId() {
            return reportId;
        }

        public void setReportId(int reportId) {
            this.reportId = reportId;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getDriverID() {
            return driverID;
        }

        public void setDriverID(String driverID) {
            this.driverID = driverID;
        }

        public String getVehicleID() {
            return vehicleID;
        }

        public void setVehicleID(String vehicleID) {
            this.vehicleID = vehicleID;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getDefectType() {
            return defectType;
        }

        public void setDefectType(String defectType) {
            this.defectType = defectType;
        }
    }
}
