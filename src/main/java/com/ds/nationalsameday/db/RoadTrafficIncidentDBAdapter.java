/*
 * Stores and reads road traffic incident reports in the local SQLite database, along with their
 * witnesses, police attendance entries and photos. Each child row is keyed to its report through
 * the RTIID column. SaveRTIData writes a report with Flag 0, and the Flag 0 queries read it back
 * with its child lists. Photos become readable only after updateRTIPhotos stamps them with the
 * server side report id. The same adapter also reads and updates delivery order images, saved
 * route orders and their boxes, log hours, and the route collection and delivery tables; the query
 * methods use the db handle set by open, so open must come first.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.LogHoursVO;
import com.ds.nationalsameday.vo.OrderImageVO;
import com.ds.nationalsameday.vo.RTIIncidentPhotosVO;
import com.ds.nationalsameday.vo.RTIPoliceAttendanceVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.RTIWitnessesVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;

import java.util.ArrayList;

/**
 * The db handle and DBHelper used throughout are inherited from DatabaseConnectivity, not declared
 * here.
 */
public class RoadTrafficIncidentDBAdapter extends DatabaseConnectivity {
	public static final String TABLE_NAME = "RoadTrafficIncident";
	public static final String TABLE_NAME_INCIDENT_PHOTOS = "RTIIncidentPhotos";
	public static final String TABLE_NAME_WITNESS = "RTIWitness";
	public static final String TABLE_NAME_POLICE_ATTENDANCE = "RTIPoliceAttendance";

	/**
	 * Column names are shared constants, and several, such as NAME, LOCATIONNAME, DRIVERID and
	 * FLAG, are used in more than one table.
	 */
	public static final String ID = "ID";
	public static final String DRIVERID = "DriverId";
	public static final String INCIDENTTIME = "IncidentTime";
	public static final String LONGITUDE = "Longitude";
	public static final String LATITUDE = "Latitude";
	public static final String LOCATIONNAME = "LocationName";
	public static final String DETAILS = "Details";

	public static final String NAME = "Name";
	public static final String TEL = "Tel";
	public static final String EMAIL = "Email";
	public static final String NOTES = "Notes";
	public static final String RTIID = "RTIID";
	public static final String IMAGEBYTES = "ImageBytes";
	/**
	 * Holds the report id assigned by the server; it stays NULL until updateRTIPhotos sets it, and
	 * the photo queries return only rows where it is set.
	 */
	public static final String ACTUALDB_RTIID = "ACTUALDB_RTIID";
	/**
	 * SaveRTIData writes 0 here for both reports and photos, and the report queries select only
	 * Flag 0 rows.
	 */
	public static final String FLAG = "Flag";
	public static final String DEVICEID = "DeviceID";

	/**
	 * Constructor of the class
	 * 
	 * @param context
	 */
	public RoadTrafficIncidentDBAdapter(Context context) {
		super(context);
	}

	/**
	 * 
	 * This method used to open the writable database
	 * 
	 * @return this instance of the class
	 * @throws SQLException
	 */
	public RoadTrafficIncidentDBAdapter open() throws SQLException {

		// Must run before any query or update method, since they all go through this db field.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 
	 * This method used to close the database helper
	 */
	public void close() {
		// Closes the helper rather than db; after this, open must be called again before further
		// queries.
		this.DBHelper.close();
	}

	/**
	 *
	 * save the RTI report together with its witnesses, police attendance
	 * and photos
	 * 
	 * @param rtiVO
	 * @return row ID of the saved RTI report
	 */
	public long SaveRTIData(RTIVO rtiVO) {
		// Stays 0 if an exception happens before the report insert, and becomes -1 if the insert
		// itself fails, since SQLiteDatabase.insert returns -1 on error.
		long rti_id = 0;
		try {

			ContentValues values = new ContentValues();
			values.put(DRIVERID, rtiVO.getDriverId());
			values.put(INCIDENTTIME, rtiVO.getIncidentTime());
			values.put(LATITUDE, rtiVO.getLatitude());
			values.put(LONGITUDE, rtiVO.getLongitude());
			values.put(LOCATIONNAME, rtiVO.getLocationName());
			values.put(DETAILS, rtiVO.getDetails());
			values.put(FLAG, 0);
			// The returned row ID links every witness, police attendance and photo row below
			// through RTIID; no transaction wraps these inserts, so rows written before an
			// exception stay in the database.
			rti_id = db.insert(TABLE_NAME, null, values);
			
			// getWitnesses must not return null; a null list throws here, is caught below, and
			// skips police attendance and photos.
			ArrayList<RTIWitnessesVO> witnessList = rtiVO.getWitnesses();
			for (int i = 0; i < witnessList.size(); i++) {
				RTIWitnessesVO witnessesVO = witnessList.get(i);
				ContentValues valuesWitness = new ContentValues();
				valuesWitness.put(NAME, witnessesVO.getName());
				valuesWitness.put(TEL, witnessesVO.getTel());
				valuesWitness.put(EMAIL, witnessesVO.getEmail());
				valuesWitness.put(NOTES, witnessesVO.getNotes());
				valuesWitness.put(RTIID, rti_id);
				db.insert(TABLE_NAME_WITNESS, null, valuesWitness);
			}
			
			ArrayList<RTIPoliceAttendanceVO> attendanceList = rtiVO.getPoliceAttendance();
			for (int i = 0; i < attendanceList.size(); i++) {
				RTIPoliceAttendanceVO policeAttendance = attendanceList.get(i);
				ContentValues valuesPoliceAttendance = new ContentValues();
				valuesPoliceAttendance.put(NAME, policeAttendance.getName());
				valuesPoliceAttendance.put(NOTES, policeAttendance.getNotes());
				// The police entry's location goes into the shared LocationName column.
				valuesPoliceAttendance.put(LOCATIONNAME, policeAttendance.getLocation());
				valuesPoliceAttendance.put(RTIID, rti_id);
				db.insert(TABLE_NAME_POLICE_ATTENDANCE, null, valuesPoliceAttendance);
			}

			ArrayList<RTIIncidentPhotosVO> photos = rtiVO.getIncidentPhotos();

			for (int i = 0; i < photos.size(); i++) {
				RTIIncidentPhotosVO image = photos.get(i);

				ContentValues valuesImage = new ContentValues();
				valuesImage.put(IMAGEBYTES, image.getImageBytes());
				valuesImage.put(RTIID, rti_id);
				valuesImage.put(FLAG, 0);
				// Device and driver ids are copied from the report onto each photo, so
				// getRTIPhotos and getRTIPhotoObject can read them from the photo row alone.
				valuesImage.put(DEVICEID, rtiVO.getDeviceID());
				valuesImage.put(DRIVERID, rtiVO.getDriverId());
				db.insert(TABLE_NAME_INCIDENT_PHOTOS, null, valuesImage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a report with one witness and two photos writes one report row, one witness row
		// and two photo rows, with all three children carrying RTIID equal to this returned id.
		return rti_id;

	}

	/**
	 * delete SQLite Data
	 * 
	 * @param id
	 */
	public void deleteRTIData(String id) {
		try {
			// Removes the report row by its ID, plus the police attendance and witness rows whose
			// RTIID equals that same id; any failure is ignored without logging.
			db.delete(TABLE_NAME, "" + ID + "= ?", new String[] { id });
			db.delete(TABLE_NAME_POLICE_ATTENDANCE, RTIID + "= ?", new String[] { id });
			db.delete(TABLE_NAME_WITNESS, "" + RTIID + "= ?", new String[] { id });
		} catch (Exception e) {
		}
	}

	/**
	 * delete SQLite Data (RTI photo)
	 * 
	 * @param id
	 *            ID of the RTI photo which needs to be deleted
	 */
	public void deleteRTIPhoto(String id) {
		try {

			// Deletes by the photo's own ID column, not by RTIID, so one call removes one photo.
			db.delete(TABLE_NAME_INCIDENT_PHOTOS, "" + ID + "= ?",
					new String[] { id });
		} catch (Exception e) {
		}
	}

	/**
	 * store the server side RTI id on the photos of a locally saved RTI report
	 * 
	 * @param rtiid
	 *            local RTI id
	 * @param actual_rtiID
	 *            RTI id returned by the server
	 */
	public void updateRTIPhotos(int rtiid,int actual_rtiID) {
		try {
			ContentValues args = new ContentValues();
			args.put(ACTUALDB_RTIID, actual_rtiID);
			// Every photo whose RTIID equals the local report id gets the server id. For example,
			// rtiid 5 and actual_rtiID 812 stamp 812 on all photos saved with RTIID 5, which makes
			// them visible to getRTIPhotos.
			db.update(TABLE_NAME_INCIDENT_PHOTOS, args, RTIID + "='" + rtiid +"' ", null);
		} catch (Exception e) {
		}
	}
	/**
	 * get available RTI photos
	 * 
	 * @return list of RTI photos which have a server side RTI id
	 */
	public ArrayList<RTIIncidentPhotosVO> getRTIPhotos() {
		RTIIncidentPhotosVO photoVO = null;
		ArrayList<RTIIncidentPhotosVO> photoArray = new ArrayList<RTIIncidentPhotosVO>();
		// Only photos already stamped with a server id are returned.
		Cursor cursor = db.rawQuery("SELECT * from " + TABLE_NAME_INCIDENT_PHOTOS+" WHERE "+ACTUALDB_RTIID +" NOT NULL", null);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				// An empty result gives an empty list rather than null.
				if (count > 0) {
					cursor.moveToFirst();
					do {
						photoVO = new RTIIncidentPhotosVO();
						photoVO.setImageBytes(cursor.getString(cursor.getColumnIndex(IMAGEBYTES)));
						// The rtiid set here is the server side id from ACTUALDB_RTIID, not the
						// local RTIID.
						photoVO.setRtiid(cursor.getInt(cursor.getColumnIndex(ACTUALDB_RTIID)));
						photoVO.setId(cursor.getInt(cursor.getColumnIndex(ID)));
						photoVO.setDriverId(cursor.getInt(cursor.getColumnIndex(DRIVERID)));
						photoVO.setDeviceID(cursor.getString(cursor.getColumnIndex(DEVICEID)));
						photoArray.add(photoVO);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				// An exception, such as a missing column making getColumnIndex return -1, stops
				// the loop and returns the photos read so far.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return photoArray;
	}

	
	/**
	 * get available RTI witnesses
	 * 
	 * @return list of witnesses of the given RTI report
	 */
	public ArrayList<RTIWitnessesVO> getRTIWitness(int rti_id) {
		RTIWitnessesVO witnessVO = null;
		ArrayList<RTIWitnessesVO> witnessArray = new ArrayList<RTIWitnessesVO>();
		// rti_id is the local report id that SaveRTIData stored in RTIID.
		String query = "SELECT * from " + TABLE_NAME_WITNESS +" WHERE "+RTIID +" = '"+rti_id+"'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					// Errors in this loop are swallowed silently, and the witnesses read before
					// the error are still returned.
					do {
						witnessVO = new RTIWitnessesVO();
						witnessVO.setName(cursor.getString(cursor.getColumnIndex(NAME)));
						witnessVO.setTel(cursor.getString(cursor.getColumnIndex(TEL)));
						witnessVO.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL)));
						witnessVO.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
						witnessVO.setRtiid(cursor.getInt(cursor.getColumnIndex(RTIID)));
						witnessArray.add(witnessVO);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return witnessArray;
	}


	/**
	 * get available RTI police Attendance
	 * 
	 * @return list of police attendance entries of the given RTI report
	 */
	public ArrayList<RTIPoliceAttendanceVO> getRTIPoliceAttandence(int rti_id) {
		RTIPoliceAttendanceVO attendanceVO = null;
		ArrayList<RTIPoliceAttendanceVO> attendanceArray = new ArrayList<RTIPoliceAttendanceVO>();
		// Returns an empty list when the report has no attendance rows.
		String query = "SELECT * from " + TABLE_NAME_POLICE_ATTENDANCE +" WHERE "+RTIID +" = '"+rti_id+"'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					do {
						attendanceVO = new RTIPoliceAttendanceVO();
						attendanceVO.setName(cursor.getString(cursor.getColumnIndex(NAME)));
						attendanceVO.setNotes(cursor.getString(cursor.getColumnIndex(NOTES)));
						// The location is read back from LocationName, where SaveRTIData put it.
						attendanceVO.setLocation(cursor.getString(cursor.getColumnIndex(LOCATIONNAME)));
						attendanceVO.setRtiid(cursor.getInt(cursor.getColumnIndex(RTIID)));
						attendanceArray.add(attendanceVO);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return attendanceArray;
	}

	/**
	 * get all RTI reports with Flag 0, including their witnesses and
	 * police attendance
	 * 
	 * @return list of RTI reports
	 */
	public ArrayList<RTIVO> getRTIArray() {
		RTIVO rtiVO = null;
		ArrayList<RTIVO> rtiArray = new ArrayList<RTIVO>();
		// Each report read here triggers further queries for its witnesses and police attendance
		// while this cursor is still open.
		Cursor cursor = db.rawQuery("SELECT * from " + TABLE_NAME +" WHERE Flag= 0", null);
		if (cursor != null) {
			try {
				int count = cursor.getCount();
				if (count > 0) {
					cursor.moveToFirst();
					do {
						rtiVO = new RTIVO();
						rtiVO.setDriverId(cursor.getInt(cursor.getColumnIndex(DRIVERID)));
						rtiVO.setIncidentTime(cursor.getString(cursor.getColumnIndex(INCIDENTTIME)));
						rtiVO.setLatitude(cursor.getString(cursor.getColumnIndex(LATITUDE)));
						rtiVO.setLongitude(cursor.getString(cursor.getColumnIndex(LONGITUDE)));
						rtiVO.setLocationName(cursor.getString(cursor.getColumnIndex(LOCATIONNAME)));
						rtiVO.setDetails(cursor.getString(cursor.getColumnIndex(DETAILS)));
						// The local ID must be read before the child lookups, which use it as
						// their RTIID key.
						rtiVO.setId(cursor.getInt(cursor.getColumnIndex(ID)));
						rtiVO.setWitnesses(getRTIWitness(rtiVO.getId()));
						rtiVO.setPoliceAttendance(getRTIPoliceAttandence(rtiVO.getId()));
						rtiVO.setWitnesses(getRTIWitness(rtiVO.getId()));
						
						
						
						rtiArray.add(rtiVO);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return rtiArray;
	}

	/**
	 * get the first RTI report with Flag 0, including its witnesses and
	 * police attendance
	 * 
	 * @return the RTI report, or null if there is none
	 */
	public RTIVO getRTIObject() {
		Cursor c = null;
		RTIVO rtiVO = null;
		// LIMIT 1 with no ORDER BY takes whichever Flag 0 row SQLite returns first.
		String query = " SELECT " + " * " + " from "
				+ RoadTrafficIncidentDBAdapter.TABLE_NAME + " WHERE FLAG = 0"
				+ " LIMIT 1";
		c = db.rawQuery(query, null);
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					int count = c.getCount();
					rtiVO = new RTIVO();
					rtiVO.setDriverId(c.getInt(c.getColumnIndex(DRIVERID)));
					rtiVO.setIncidentTime(c.getString(c.getColumnIndex(INCIDENTTIME)));
					rtiVO.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
					rtiVO.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));
					rtiVO.setLocationName(c.getString(c.getColumnIndex(LOCATIONNAME)));
					rtiVO.setDetails(c.getString(c.getColumnIndex(DETAILS)));
					rtiVO.setId(c.getInt(c.getColumnIndex(ID)));
					rtiVO.setWitnesses(getRTIWitness(rtiVO.getId()));
					rtiVO.setPoliceAttendance(getRTIPoliceAttandence(rtiVO.getId()));
					rtiVO.setWitnesses(getRTIWitness(rtiVO.getId()));
					
                    // Returning inside try still runs the finally block, which closes the cursor.
                    return rtiVO;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}
		// The isClosed guard avoids closing twice, since the finally block may already have closed
		// the cursor.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		// Null when no Flag 0 report exists; if reading fails after the object is created, that
		// partly filled object is returned instead.
		return rtiVO;
	}

	/**
	 * get the first RTI photo which has a server side RTI id
	 * 
	 * @return photoVO
	 */
	public RTIIncidentPhotosVO getRTIPhotoObject() {
		Cursor c = null;
		RTIIncidentPhotosVO photoVO = null;
		// Picks one photo that already has a server id, again with no ordering.
		String query = " SELECT " + " * " + " from "
				+ RoadTrafficIncidentDBAdapter.TABLE_NAME_INCIDENT_PHOTOS +" WHERE "+ACTUALDB_RTIID +" NOT NULL" 
				+ " LIMIT 1";
		try {
			c = db.rawQuery(query, null);
			if (c != null) {

				if (c.getCount() > 0) {
					c.moveToFirst();
					int count = c.getCount();
					photoVO = new RTIIncidentPhotosVO();

					photoVO.setImageBytes(c.getString(c.getColumnIndex(IMAGEBYTES)));
					// As in getRTIPhotos, rtiid carries the server id.
					photoVO.setRtiid(c.getInt(c.getColumnIndex(ACTUALDB_RTIID)));
					photoVO.setId(c.getInt(c.getColumnIndex(ID)));
					photoVO.setDriverId(c.getInt(c.getColumnIndex(DRIVERID)));
					photoVO.setDeviceID(c.getString(c.getColumnIndex(DEVICEID)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// c is still null if rawQuery threw, so close sits in its own try, which logs that
			// case instead of letting it escape.
			try {
				c.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return photoVO;
	}
	/**
	 * Returns the first image row that has an orderId and flag 0 (not yet picked for upload), or
	 * null when there is none.
	 */
	public OrderImageVO getDeliveryOrderImages() {
		Cursor c = null;
		OrderImageVO orderImageVO = null;
		// The table and column names here are literals rather than class constants, and flag 0
		// marks images not yet picked.
		String query = " SELECT " + " * " + " from "
				+ "DeliveryOrderImage" +" WHERE "+ "orderId" +" NOT NULL AND flag = 0"
				+ " LIMIT 1";
		try {
			c = db.rawQuery(query, null);
			if (c != null) {

				if (c.getCount() > 0) {
					c.moveToFirst();
					orderImageVO = new OrderImageVO();
					orderImageVO.setImageId(c.getInt(c.getColumnIndex("imageId")));
					orderImageVO.setOrderId(c.getInt(c.getColumnIndex("orderId")));
					orderImageVO.setImagePath(c.getString(c.getColumnIndex("imagePath")));
					orderImageVO.setFlag(c.getInt(c.getColumnIndex("flag")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return orderImageVO;
	}
	/**
	 * Sets the flag of the image row matching the image id; moving it away from 0 removes the row
	 * from getDeliveryOrderImages, so flag 1 makes the next call return the following unflagged
	 * image.
	 */
	public void updateDeliveryOrderImages(OrderImageVO orderImageVO,int flag) {
		try {
			ContentValues args = new ContentValues();
			args.put("flag", flag);
			db.update("DeliveryOrderImage", args, "imageId" + "='" + orderImageVO.getImageId()+"'", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UpdateOrderStatusVO getAllOrdersWOOrderID() {
		Cursor c = null;
		// Created up front, so with no Flag 0 row the caller gets an object with default field
		// values rather than null.
		UpdateOrderStatusVO updateOrderStatusVO  = new  UpdateOrderStatusVO();
		try {
			c = db.rawQuery("SELECT  * FROM saveRouteOrder "
					+ " WHERE Flag = 0"
					+ " LIMIT 1", null);
			if (c != null && c.getCount() > 0 ) {
				c.moveToFirst();
				updateOrderStatusVO.setOrderType(c.getInt(c.getColumnIndex("orderType")));
				updateOrderStatusVO.setId(c.getInt(c.getColumnIndex("ID")));
				updateOrderStatusVO.setOrderID(c.getInt(c.getColumnIndex("OrderID")));
				updateOrderStatusVO.setVersion(c.getInt(c.getColumnIndex("Version")));
				updateOrderStatusVO.setDropID(c.getInt(c.getColumnIndex("dropID")));
				updateOrderStatusVO.setPodName(c.getString(c.getColumnIndex("PodName")));
				// The PodSignature column is read into the signature field.
				updateOrderStatusVO.setSignature(c.getString(c.getColumnIndex("PodSignature")));
				updateOrderStatusVO.setDeviceId(c.getString(c.getColumnIndex("DeviceID")));
				updateOrderStatusVO.setDriverID(c.getString(c.getColumnIndex("DriverID")));
				updateOrderStatusVO.setDriverStartTime(c.getString(c.getColumnIndex("DriverStartTime")));
				updateOrderStatusVO.setDriverEndTime(c.getString(c.getColumnIndex("DriverEndTime")));
				updateOrderStatusVO.setArrivedAtCollectionTime(c.getString(c.getColumnIndex("ArrivedAtCollectionTime")));
				updateOrderStatusVO.setArrivedAtDeliveryTime(c.getString(c.getColumnIndex("ArrivedAtDeliveryTime")));
				updateOrderStatusVO.setGoodsOnBoardTime(c.getString(c.getColumnIndex("GoodsOnBoardTime")));
				updateOrderStatusVO.setRouteToCollectionTime(c.getString(c.getColumnIndex("RouteToCollectionTime")));
				updateOrderStatusVO.setGoodsDelivered(c.getString(c.getColumnIndex("GoodsDelivered")));
				updateOrderStatusVO.setOnRouteToDeliveryTime(c.getString(c.getColumnIndex("OnRouteToDeliveryTime")));
				updateOrderStatusVO.setIs_new_order_flag(c.getInt(c.getColumnIndex("Flag")) == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			c.close();
		}
		return updateOrderStatusVO;
	}
	public LogHoursVO.Data getLogHoursDetails() {
		Cursor c = null;
		// Returns a Data with default values when LogHours is empty; otherwise only the first row
		// is read, in whatever order SQLite gives.
		LogHoursVO.Data data  = new  LogHoursVO.Data();
		try {
			c = db.rawQuery("SELECT  * FROM LogHours", null);
			if (c != null && c.getCount() > 0 ) {
				c.moveToFirst();
				data.setID(c.getInt(c.getColumnIndex("ID")));
				data.setComment(c.getString(c.getColumnIndex("Comment")));
				data.setDriverID(c.getString(c.getColumnIndex("DriverID")));
				data.setDeviceID(c.getString(c.getColumnIndex("DeviceID")));
				data.setWorkType(c.getString(c.getColumnIndex("WorkType")));
				data.setDateToTime(c.getString(c.getColumnIndex("DateToTime")));
				data.setDateFromTime(c.getString(c.getColumnIndex("DateFromTime")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			c.close();
		}
		return data;
	}


	/**
	 * Rows are matched on the box's Id column. On failure the helper is closed, so open must be
	 * called again before this adapter is used.
	 */
	public void deleteBoxByDropId(int ID) {
		try {
			db.delete("saveRouteOrder_Box", "Id" + " = '" + ID + "'", null);
		} catch (Exception e) {
			close();
		}
	}
	/**
	 * Both ParentOId and Id must match. An empty result gives an empty list, and the list is
	 * created only after the cursor exists.
	 */
	public ArrayList<UpdateOrderStatusVO.Boxes> getOnRouteToCollection_Boxes(int parentID,int ID) {
		Cursor c = null;
		ArrayList<UpdateOrderStatusVO.Boxes> boxes = null;
		try {
			String query = "SELECT  * from "
					+ "saveRouteOrder_Box" + " WHERE "
					+ "ParentOId" + " = '" + parentID + "' and Id" + " ='" + ID+ "'";
			c = db.rawQuery(query, null);
			if (c != null) {
				boxes = new ArrayList<UpdateOrderStatusVO.Boxes>();

				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						UpdateOrderStatusVO.Boxes  box = new UpdateOrderStatusVO.Boxes();
						box.setParentID(c.getInt(c.getColumnIndex("ParentOId")));
						box.setOwnid(c.getInt(c.getColumnIndex("ownid")));
						box.setId(c.getInt(c.getColumnIndex("Id")));
						box.setWeight(c.getInt(c.getColumnIndex("Weight")));
						box.setItems(c.getInt(c.getColumnIndex("Items")));
						box.setRef(c.getString(c.getColumnIndex("Ref")));
						boxes.add(box);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return boxes;
	}

	public void updateRouteOfOrdersAllFromOffline(UpdateOrderStatusVO orderStatusVO) {
		try {
			ContentValues args = new ContentValues();
			// Each stage column stores the text true or false, depending on whether the matching
			// time in the VO is set, not the time itself; goodsDeliveredTme takes its value from
			// getGoodsDelivered.
			args.put("routeToCollectionTime",orderStatusVO.getRouteToCollectionTime() == null?"false":"true");
			args.put("arrivedAtCollectionTime",orderStatusVO.getArrivedAtCollectionTime() == null?"false":"true");
			args.put("goodsOnBoardTime",orderStatusVO.getGoodsOnBoardTime() == null?"false":"true");
			args.put("onRouteToDeliveryTime",orderStatusVO.getOnRouteToDeliveryTime() == null?"false":"true");
			args.put("arrivedAtDeliveryTime",orderStatusVO.getArrivedAtDeliveryTime() == null?"false":"true");
			args.put("goodsDeliveredTme",orderStatusVO.getGoodsDelivered() == null?"false":"true");
			// The LIKE pattern wraps the drop id in %, so the row's dropID only has to contain it.
			// For example, OrderID 42 and DropID 7 give the arguments 42 and %7%, which match a
			// dropID of 3,7,9 under PARENT_ID 42.
			String[] whereArgs = { "" + orderStatusVO.getOrderID(), "%" + orderStatusVO.getDropID() + "%" };
			// The same values and filter are applied to both the collections and the deliveries
			// tables, and neither update depends on the other's result.
			db.update("RoutesOfOrderCollections", args, "PARENT_ID=? AND dropID LIKE ?", whereArgs);
			db.update("RoutesOfOrderDeliveries", args, "PARENT_ID=? AND dropID LIKE ?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
