/*
 * Caches driver availability in two tables: one summary row per saved DriverAvailableVO in
 * DriverAvailability, and one row per available date in AvailableDriver. Each save and delete
 * opens and closes the database itself, while the two getters open it and return a cursor the
 * caller must close. Saves only insert and the deletes empty a whole table, so replacing cached
 * data means deleting before saving.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.DriverAvailableVO;

import java.util.ArrayList;

public class DriverAvailibilityDBAdapter extends DatabaseConnectivity {

	public static final String TABLE_NAME = "DriverAvailability";

	public static final String TABLE_NAME_AVAILABLE = "AvailableDriver";

	public static String driverId = "driverId";
	public static String availableNow = "availableNow";
	public static String availableDate = "availableDate";

	/**
	 * This id column takes the id of each Available entry as given.
	 */
	public static String Availability_id = "id";
	public static String Availability_date = "date";
	public static String inHours = "inHours";
	public static String outHours = "outHours";
	public static String onCall = "onCall";

	public static String OWNID = "OWNID";
	public static String ID = "ID";

	public DriverAvailibilityDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public DriverAvailibilityDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * To save the driver availability details
	 * 
	 * @param vo
	 */
	public long saveDriverAvailability(DriverAvailableVO vo) {
		// Returns the new row id or -1 for a failed insert; 0 means an exception was thrown, for
		// example by a null getData(). The finally block closes the database after the return
		// value is computed.
		try {
			open();

			ContentValues values = new ContentValues();
			values.put(driverId, vo.getData().getDriverId());
			values.put(availableNow, vo.getData().getAvailableNow());
			values.put(availableDate, vo.getData().getAvailableDate());
			return db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return 0;
	}

	/**
	 * To save availability dates
	 * 
	 * @param mAvailableList
	 */
	public long saveDriverAvailability_Available(
			ArrayList<DriverAvailableVO.Data.Available> mAvailableList) {

		long mValue = 0;
		try {
			open();

			// One ContentValues is reused for every date; each pass overwrites all five keys, so
			// no value from the previous entry carries over.
			ContentValues values = new ContentValues();

			DriverAvailableVO.Data.Available avb = null;

			for (int i = 0; i < mAvailableList.size(); i++) {
				avb = mAvailableList.get(i);

				values.put(Availability_id, avb.getId());
				values.put(Availability_date, avb.getDate());
				// These booleans are stored as 1 or 0.
				values.put(inHours, avb.isInHours());
				values.put(outHours, avb.isOutHours());
				values.put(onCall, avb.isOnCall());

				// Only the last row id is returned; an empty list returns 0.
				mValue = db.insert(TABLE_NAME_AVAILABLE, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return mValue;
	}

	/**
	 * To retrieve the driver availability details
	 */
	public Cursor getDriverAvailability() {
		open();
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	public Cursor getDriverAvailability_Available() {
		open();
		String query = "SELECT * from " + TABLE_NAME_AVAILABLE;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	/**
	 * To delete old data's
	 */
	public void deleteDriverAvailability() {
		try {
			open();
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * To delete old data's in available dates
	 */
	public void deleteDriverAvailability_Available() {
		try {
			open();
			db.delete(TABLE_NAME_AVAILABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
}
