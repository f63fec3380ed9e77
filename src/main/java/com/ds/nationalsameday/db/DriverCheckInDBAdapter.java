package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.DriverCheckinVO;

/**
 * @ClassName DriverCheckInDBAdapter
 * @Description Contains query for saving and retreive driver checkin details
 * 		from DB - "Checkin" table.
 */
public class DriverCheckInDBAdapter extends DatabaseConnectivity {

	public static final String TABLE_NAME = "Checkin";

	public static final String VEHICLEID = "vehicleID";
	public static final String VEHICLEREG = "vehicleReg";
	public static final String MILEAGE = "mileage";
	public static final String VEHICLETYPE = "vehicleType";
	public static final String DRIVERID = "driverId";
	public static final String MESSAGE = "Message";
	public static final String ID = "ID";

	public DriverCheckInDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public DriverCheckInDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Get the Check-In details from the table
	 */
	public Cursor getCheckin_details() {
		// The caller owns the returned cursor and closes it.
		open();
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);

		return cx;
	}

	/**
	 * To save the Driver Check details in DB
	 * 
	 * @param mCheckinList
	 */
	public long saveDriverCheckinVO(
			DriverCheckinVO.Data mCheckinList) {
		// Stays 0 if the insert threw, and becomes -1 if SQLite rejected the row.
		long value = 0;
		try {
			open();

			ContentValues values = new ContentValues();

			values.put(VEHICLEID, mCheckinList.getVehicleID());
			values.put(VEHICLEREG, mCheckinList.getReg());
			values.put(MILEAGE, mCheckinList.getMileage());
			values.put(VEHICLETYPE, mCheckinList.getVehicleType());
			values.put(DRIVERID, mCheckinList.getDriverID());
			values.put(MESSAGE, mCheckinList.getMessage());

			value = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return value;
	}

	/**
	 * To delete checkin user
	 * 
	 * @param driverID
	 */
	public void deleteCheckin(String driverID) {
		open();
		try {

			// The driver id is bound as an argument, so every check-in row for that driver is
			// removed.
			db.delete(TABLE_NAME, DRIVERID + "= ?", new String[] { driverID });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * To update the checkin details
	 * 
	 * @param driverID
	 * @param mileage
	 * @param vehicleID
	 * @param vehicleReg
	 * @param vehicleType
	 * @param message
	 */
	public void updateCheckin(int driverID, long mileage, int vehicleID,
			String vehicleReg, String vehicleType, String message) {
		try {
			open();

			ContentValues cv = new ContentValues();
			cv.put(VEHICLEREG, vehicleReg);
			cv.put(MILEAGE, mileage);
			cv.put(VEHICLETYPE, vehicleType);
			cv.put(MESSAGE, message);

			// Rows are matched on driver and vehicle together, and neither id is changed here.
			db.update(TABLE_NAME, cv, DRIVERID + "=" + driverID + " and "
					+ VEHICLEID + "=" + vehicleID, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
}
