/*
 * Tracks incident image paths in the IncidentImage table with a Flag column used as a pending
 * marker. New images are saved with 0, getIncidentImages returns the rows still at 0, and
 * updateIncidentImages moves all of them to 1. Reading and then updating therefore handles each
 * saved image once, provided nothing is saved between the two calls.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

public class IncidentImageDBAdapter extends DatabaseConnectivity {

	public static final String Flag = "Flag";
	public static final String TABLE_NAME = "IncidentImage";
	public static final String IMAGE_PATH = "imagePath";
	public static final String IMAGE_ID = "imageId";

	public IncidentImageDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public IncidentImageDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Inserts one row per image path and returns the row id of the last insert.
	 */
	public long saveIncidentImages(ArrayList<String> mStringList) {
		// Holds the last row id; 0 for an empty list.
		long id = 0;
		try {
			open();
			for (int i = 0; i < mStringList.size(); i++) {
				ContentValues values = new ContentValues();

				values.put(IMAGE_PATH, mStringList.get(i));
				values.put(Flag, 0);

				id = db.insert(TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return id;
	}

	public Cursor getIncidentImages(int mFlag) {
		open();
		// The filter is fixed at flag 0, so only images not yet marked by updateIncidentImages are
		// returned.
		String query = "SELECT * from " + TABLE_NAME + " WHERE " + Flag
				+ " = '0'";
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	public void updateIncidentImages() {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(Flag, 1);
			// Marks every pending image at once: three rows at 0 all become 1, and the next
			// getIncidentImages call returns nothing until new images are saved.
			db.update(TABLE_NAME, cv, Flag + "= 0", null);
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	/**
	 * To delete the entered image from DB
	 * 
	 * @param imageID
	 */
	public void deleteImage(int imageID) {
		open();
		try {
			db.delete(TABLE_NAME, IMAGE_ID + " = ?",
					new String[] { "" + imageID });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}
}
