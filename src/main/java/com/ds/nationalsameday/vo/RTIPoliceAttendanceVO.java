package com.ds.nationalsameday.vo;

/**
 * One police attendance entry of a road traffic incident; rtiid is the local id of its report.
 */
public class RTIPoliceAttendanceVO {

    private String name;
    private String location;
    private String notes;
    private int rtiid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setRtiid(int rtiid) {
        this.rtiid = rtiid;
    }
}
