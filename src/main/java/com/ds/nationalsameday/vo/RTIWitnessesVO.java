/*
 * Mutable holder of one witness's name, phone, email and notes, plus the id of the report it
 * belongs to. Plain setters and getters, with no format checks.
 */
package com.ds.nationalsameday.vo;

/**
 * One witness of a road traffic incident; rtiid is the local id of its report.
 */
public class RTIWitnessesVO {

    private String name;
    /**
     * Phone and email are stored as given text. Nothing validates their format.
     */
    private String tel;
    private String email;
    private String notes;
    /**
     * rtiid has a setter but no getter in this class, and reads 0 until it is set.
     */
    private int rtiid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
