/*
 * Serializable holder for one day of availability: an id, a date string, a numeric form of the
 * date and three flags for out of hours, in hours and on call. The fields are public, so they can
 * be read and set directly as well as through the getters and setters.
 */
package com.ds.nationalsameday.entity;

import java.io.Serializable;

public class Availability implements Serializable
{

	public String id;
	public String dates;
	public String numberDate;
	public boolean OutHours;
	public boolean InHours;
	public boolean OnCall;
	 
	 
	public String getNumberDate() {
		return numberDate;
	}
	public void setNumberDate(String numberDate) {
		this.numberDate = numberDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDates() {
		return dates;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	public boolean isOutHours() {
		return OutHours;
	}
	public void setOutHours(boolean outHours) {
		OutHours = outHours;
	}
	public boolean isInHours() {
		return InHours;
	}
	public void setInHours(boolean inHours) {
		InHours = inHours;
	}
	public boolean isOnCall() {
		return OnCall;
	}
	public void setOnCall(boolean onCall) {
		OnCall = onCall;
	}
	 
	 
	 
}
