/*
 * Represents the response to saving a vehicle fuel report; its constructor passes the JSON object
 * to BaseResponse. The report values live in a nested Data object, which is set only through
 * setData or by assigning the public field.
 */
package com.ds.nationalsameday.vo;

import org.json.JSONObject;

public class SaveVehicleFuelReportVO extends BaseResponse {
	
	public Data data;
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Only forwards objdata to the BaseResponse constructor; data is not filled here and stays
	 * null until setData is called.
	 */
	public SaveVehicleFuelReportVO(JSONObject objdata) {
		super(objdata);
	}

	/**
	 * Int fields start at 0 and String fields at "", so a Data that was never filled returns those
	 * values rather than null; comments is an int field here, while cost, odoMeter and liters are
	 * kept as Strings.
	 */
	public static class Data {

		int reportId = 0;
		int vehicleFuelLogID = 0;
		int driverID = 0;
		int mileage = 0;
		int vehicleID = 0;
		String cost = "";
		int comments = 0;
		String odoMeter = "";
		String liters = "";
		String date = "";
		String due = "";
		String time = "";

		public int getReportId() {
			return reportId;
		}

		public void setReportId(int reportId) {
			this.reportId = reportId;
		}

		public int getVehicleFuelLogID() {
			return vehicleFuelLogID;
		}

		public void setVehicleFuelLogID(int vehicleFuelLogID) {
			this.vehicleFuelLogID = vehicleFuelLogID;
		}

		public int getDriverID() {
			return driverID;
		}

		public void setDriverID(int driverID) {
			this.driverID = driverID;
		}

		public int getMileage() {
			return mileage;
		}

		public void setMileage(int mileage) {
			this.mileage = mileage;
		}

		public int getVehicleID() {
			return vehicleID;
		}

		public void setVehicleID(int vehicleID) {
			this.vehicleID = vehicleID;
		}

		public String getCost() {
			return cost;
		}

		public void setCost(String cost) {
			this.cost = cost;
		}

		public int getComments() {
			return comments;
		}

		public void setComments(int comments) {
			this.comments = comments;
		}

		public String getOdoMeter() {
			return odoMeter;
		}

		public void setOdoMeter(String odoMeter) {
			this.odoMeter = odoMeter;
		}

		public String getLiters() {
			return liters;
		}

		public void setLiters(String liters) {
			this.liters = liters;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getDue() {
			return due;
		}

		public void setDue(String due) {
			this.due = due;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

	}
}
