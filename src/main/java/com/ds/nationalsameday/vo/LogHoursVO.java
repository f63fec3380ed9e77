/*
 * Mutable holder of one log hours entry. The outer class only wraps the nested Data, which carries
 * every field through plain getters and setters and checks nothing.
 */
package com.ds.nationalsameday.vo;

/**
 * Holder of a log hours entry (Data), as kept in the LogHours table.
 */
public class LogHoursVO {

    /**
     * ID is the local row id, sent as LogId. Dates are "date time" text.
     */
    public static class Data {
        /**
         * ID reads 0 until setID is called, so an entry built without a row id carries 0.
         */
        private int ID;
        /**
         * Driver and device ids are text here. They are stored as given, with no numeric check.
         */
        private String driverID;
        private String deviceID;
        private String workType;
        /**
         * The from and to texts are stored as given. Nothing parses them or checks that the start
         * comes before the end.
         */
        private String dateFromTime;
        private String dateToTime;
        /**
         * No string field has a default, so each one reads null until its setter is called.
         */
        private String comment;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getDriverID() {
            return driverID;
        }

        public void setDriverID(String driverID) {
            this.driverID = driverID;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public String getWorkType() {
            return workType;
        }

        public void setWorkType(String workType) {
            this.workType = workType;
        }

        public String getDateFromTime() {
            return dateFromTime;
        }

        public void setDateFromTime(String dateFromTime) {
            this.dateFromTime = dateFromTime;
        }

        public String getDateToTime() {
            return dateToTime;
        }

        public void setDateToTime(String dateToTime) {
            this.dateToTime = dateToTime;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
