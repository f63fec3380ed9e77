/*
 * Mirrors the availability reply as nested plain classes for Gson: the top level holds a Data
 * object, and Data holds the driver's current availability plus a list of per-day Available
 * entries. Gson fills fields by their names, so each field name has to match its JSON key. The
 * setters let code fill the same shape by hand.
 */
package com.ds.nationalsameday.vo;

import java.util.ArrayList;

/**
 * Reply of getDriverAvailability and of SaveDriverAvailibity, read by Gson.
 */
public class DriverAvailableVO {

    /**
     * Stays null when the JSON has no "data" key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * availableNow is text so that Boolean.valueOf can read it; Gson turns a JSON true or false
     * into "true" or "false". ID is the local row id of the DriverAvailability table.
     */
    public static class Data {
        /**
         * Gson leaves it 0 unless the JSON carries an "ID" key.
         */
        private int ID;
        private String driverId;
        private String availableNow;
        private String availableDate;
        /**
         * Null, not empty, when the JSON has no availability array; otherwise Gson builds one
         * Available per array element.
         */
        private ArrayList<Available> availability;

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }

        public String getAvailableNow() {
            return availableNow;
        }

        public void setAvailableNow(String availableNow) {
            this.availableNow = availableNow;
        }

        public String getAvailableDate() {
            return availableDate;
        }

        public void setAvailableDate(String availableDate) {
            this.availableDate = availableDate;
        }

        public ArrayList<Available> getAvailability() {
            return availability;
        }

        public void setAvailability(ArrayList<Available> availability) {
            this.availability = availability;
        }

        /**
         * One day of availability. date is "yyyy-MM-dd'T'HH:mm:ss"; ownid is the local row id of
         * the AvailableDriver table.
         */
        public static class Available {
            private int ownid;
            /**
             * Text id taken from the reply, separate from ownid.
             */
            private String id;
            private String date;
            /**
             * A missing key leaves false, Gson's default for a primitive boolean; the same holds
             * for outHours and onCall.
             */
            private boolean inHours;
            private boolean outHours;
            private boolean onCall;

            public int getOwnid() {
                return ownid;
            }

            public void setOwnid(int ownid) {
                this.ownid = ownid;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public boolean isInHours() {
                return inHours;
            }

            public void setInHours(boolean inHours) {
                this.inHours = inHours;
            }

            public boolean isOutHours() {
                return outHours;
            }

            public void setOutHours(boolean outHours) {
                this.outHours = outHours;
            }

            public boolean isOnCall() {
                return onCall;
            }

            public void setOnCall(boolean onCall) {
                this.onCall = onCall;
            }
        }
    }
}
