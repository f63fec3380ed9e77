/*
 * Mutable holder of an incident report: scalar details plus three child lists for witnesses,
 * police attendance and photos. Local code fills it through the setters. rtiId has no setter, so
 * only a reader that writes fields directly, such as Gson, can give it a value.
 */
package com.ds.nationalsameday.vo;

import java.util.ArrayList;

/**
 * A road traffic incident report. Built from the RoadTrafficIncident tables, and read by Gson as
 * the data of the saveRTI reply, where id is the local report id sent and rtiId the server's id.
 */
public class RTIVO {

    private int id;
    /**
     * Has a getter only; within this class it keeps 0 unless set by reflection.
     */
    private int rtiId;
    /**
     * The driver id is an int while the device id is text, each stored as given.
     */
    private int driverId;
    private String deviceID;
    /**
     * Time and coordinates are text, stored without parsing or range checks.
     */
    private String incidentTime;
    private String latitude;
    private String longitude;
    private String locationName;
    private String details;
    /**
     * The lists start empty, so a report without witnesses, police or photos saves no such rows.
     */
    private ArrayList<RTIWitnessesVO> witnesses = new ArrayList<RTIWitnessesVO>();
    private ArrayList<RTIPoliceAttendanceVO> policeAttendance = new ArrayList<RTIPoliceAttendanceVO>();
    /**
     * incidentPhotos has no setter, so callers add photos to the list that getIncidentPhotos
     * returns rather than replacing it.
     */
    private ArrayList<RTIIncidentPhotosVO> incidentPhotos = new ArrayList<RTIIncidentPhotosVO>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRtiId() {
        return rtiId;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getIncidentTime() {
        return incidentTime;
    }

    public void setIncidentTime(String incidentTime) {
        this.incidentTime = incidentTime;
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

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this report.
     */
    public ArrayList<RTIWitnessesVO> getWitnesses() {
        return witnesses;
    }

    /**
     * Replaces the list outright. Passing null makes getWitnesses return null instead of the empty
     * default.
     */
    public void setWitnesses(ArrayList<RTIWitnessesVO> witnesses) {
        this.witnesses = witnesses;
    }

    public ArrayList<RTIPoliceAttendanceVO> getPoliceAttendance() {
        return policeAttendance;
    }

    /**
     * Same as setWitnesses: the list is replaced, and null replaces the empty default.
     */
    public void setPoliceAttendance(ArrayList<RTIPoliceAttendanceVO> policeAttendance) {
        this.policeAttendance = policeAttendance;
    }

    public ArrayList<RTIIncidentPhotosVO> getIncidentPhotos() {
        return incidentPhotos;
    }
}
