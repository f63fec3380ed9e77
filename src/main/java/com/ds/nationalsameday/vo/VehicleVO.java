package com.ds.nationalsameday.vo;

import java.util.ArrayList;

/**
 * Reply of getVehicles, read by Gson: the "data" array lists the vehicles to check in with.
 */
public class VehicleVO {

    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One vehicle. ID is the local row id of the Vehicles table; vehicleID is the server's id,
     * kept as text like the VEHICLEID column.
     */
    public static class Data {
        private int ID;
        private String vehicleID;
        private String reg;
        private String vehicleType;

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getVehicleID() {
            return vehicleID;
        }

        public void setVehicleID(String vehicleID) {
            this.vehicleID = vehicleID;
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
    }
}
