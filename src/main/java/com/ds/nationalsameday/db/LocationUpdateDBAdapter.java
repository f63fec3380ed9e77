/*
 * Queues driver positions in the DriverLocation table, one row per saveDriverLocation call holding
 * order id, driver id, latitude and longitude. getAllSavedLocation returns the queue through a
 * cursor that keeps the database open until the caller closes it. deleteRecords then removes
 * either every row or a given number of rows through the inherited deleteOldestRows.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.DriverLocationUpdateVO;

public class  LocationUpdateDBAdapter extends DatabaseConnectivity {

	public static final String TABLE_NAME = "DriverLocation";
	public static final String ORDER_ID = "orderId";
	public static final String DRIVER_ID = "driverId";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	public LocationUpdateDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public LocationUpdateDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public long saveDriverLocation(DriverLocationUpdateVO vo) {
		// Returns the new row id, -1 if the insert fails, or 0 if an exception was thrown; close
		// still runs in finally.
		try {
			open();
			ContentValues values = new ContentValues();

			values.put(ORDER_ID, vo.getOrderId());
			values.put(DRIVER_ID, vo.getDriverId());
			values.put(LATITUDE, vo.getLatitude());
			values.put(LONGITUDE, vo.getLongitude());

			return db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return 0;
	}

	/**
	 * To get all saved location.
	 */
	public Cursor getAllSavedLocation() {
		open();
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	/**
	 * To delete all records.
	 */
	public void deleteRecords() {
		try {
			open();
			// A null where-clause empties the whole queue, including positions saved after the
			// last read.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Deletes the count oldest records, the ones that were read and sent; later ones stay.
	 */
	public void deleteRecords(int count) {
		deleteOldestRows(TABLE_NAME, count);
	}
}
