/*
 * Holds the data for one photo attached to a numbered record: its own ids, the driver and device,
 * the image as a String and as a path, a parent id, and an int flag that starts at 2 instead of 0.
 */
package com.ds.nationalsameday.vo;

public class RTIIncidentPhotosVO {
	
	private int id, rtiid, photoId, driverId;
	private String imageBytes,imagePath,DeviceID;
	private int ParentID;
	
	/**
	 * Starts at 2, so a new instance already reports 2 from getFlag before setFlag is ever called.
	 */
	private int flag = 2;

	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRtiid() {
		return rtiid;
	}
	public void setRtiid(int rtiid) {
		this.rtiid = rtiid;
	}
	public String getImageBytes() {
		return imageBytes;
	}
	public void setImageBytes(String imageBytes) {
		this.imageBytes = imageBytes;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getDeviceID() {
		return DeviceID;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public int getDriverId() {
		return driverId;
	}
	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}
	public int getParentID() {
		return ParentID;
	}
	public void setParentID(int parentID) {
		ParentID = parentID;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}
