/*
 * Stores logged working periods in the LogHours table and maps rows back to LogHoursVO.Data
 * objects. getLogHours opens the database and returns a raw cursor; the two detail methods build
 * on it, one mapping only the first row and one mapping every row, and both close the cursor after
 * reading. saveLogHours and deleteLogHours open and close the database themselves.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.LogHoursVO;

import java.util.ArrayList;

public class LogHoursDBAdapter extends DatabaseConnectivity {
	public static final String TABLE_NAME = "LogHours";

	public static final String ID = "ID";
	public static final String DRIVERID = "DriverID";
	public static final String DEVICEID = "DeviceID";
	public static final String DATEFROMTIME = "DateFromTime";
	public static final String DATETOTIME = "DateToTime";
	public static final String WORKTYPE = "WorkType";
	public static final String COMMENT = "Comment";

	public LogHoursDBAdapter(Context context) {
		super(context);
	}

	public LogHoursDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public Cursor getLogHours() {
		open();
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	public long saveLogHours(LogHoursVO.Data mLoghours) {
		// Stays 0 only when an exception is thrown; otherwise it holds the new row id or -1.
		long value = 0;
		try {
			open();

			ContentValues values = new ContentValues();

			values.put(DRIVERID, mLoghours.getDriverID());
			values.put(DEVICEID, mLoghours.getDeviceID());
			values.put(DATEFROMTIME, mLoghours.getDateFromTime());
			values.put(DATETOTIME, mLoghours.getDateToTime());
			values.put(WORKTYPE, mLoghours.getWorkType());
			values.put(COMMENT, mLoghours.getComment());

			value = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return value;
	}

	public void deleteLogHours(int id) {
		open();
		try {
			// Removes only the row whose ID matches; an id with no row deletes nothing.
			String queryValues = ID + "='" + id + "'";
			db.delete(TABLE_NAME, queryValues, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Only the first row is mapped; with an empty table the freshly constructed Data object is
	 * returned unchanged, so callers get default fields rather than null.
	 */
	public LogHoursVO.Data getLogHoursDetails() {
		LogHoursVO.Data vo = new LogHoursVO.Data();

		try {
			Cursor c = getLogHours();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				vo.setID(c.getInt(c.getColumnIndex(ID)));
				vo.setComment(c.getString(c.getColumnIndex(COMMENT)));
				vo.setDriverID(c.getString(c.getColumnIndex(DRIVERID)));
				vo.setDeviceID(c.getString(c.getColumnIndex(DEVICEID)));
				vo.setWorkType(c.getString(c.getColumnIndex(WORKTYPE)));
				vo.setDateToTime(c.getString(c.getColumnIndex(DATETOTIME)));
				vo.setDateFromTime(c.getString(c.getColumnIndex(DATEFROMTIME)));
			}

			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return vo;
	}

	public ArrayList<LogHoursVO.Data> getLogHoursDetailsArray() {
		// Stays null only if the cursor is null or an exception occurs before the list is created;
		// an empty table yields an empty list.
		ArrayList<LogHoursVO.Data> mLogHours_List = null;

		try {
			Cursor c = getLogHours();
			if (c != null) {
				mLogHours_List = new ArrayList<LogHoursVO.Data>();

				if (c.getCount() > 0) {
					c.moveToFirst();

					// The do-while cannot start on an empty cursor because getCount() > 0 was
					// checked; each pass builds a new Data object, so list entries share no state.
					do {
						LogHoursVO.Data vo = new LogHoursVO.Data();

						vo.setID(c.getInt(c.getColumnIndex(ID)));
						vo.setComment(c.getString(c.getColumnIndex(COMMENT)));
						vo.setDriverID(c.getString(c.getColumnIndex(DRIVERID)));
						vo.setDeviceID(c.getString(c.getColumnIndex(DEVICEID)));
						vo.setWorkType(c.getString(c.getColumnIndex(WORKTYPE)));
						vo.setDateToTime(c.getString(c
								.getColumnIndex(DATETOTIME)));
						vo.setDateFromTime(c.getString(c
								.getColumnIndex(DATEFROMTIME)));

						mLogHours_List.add(vo);
					} while (c.moveToNext());
				}
			}

			c.close();

		} catch (Exception e) {
			// An exception in the middle of the loop still returns the rows mapped so far.
			e.printStackTrace();
		}

		return mLogHours_List;
	}
}
