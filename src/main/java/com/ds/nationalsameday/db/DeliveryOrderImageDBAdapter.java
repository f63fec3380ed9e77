/*
 * Keeps local image paths for delivery orders in the DeliveryOrderImage table, each row tagged
 * with its order id and a flag. Saves and deletes open and close the database themselves;
 * getDeliveryOrderImages leaves it open for the returned cursor, which the caller must close.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

public class DeliveryOrderImageDBAdapter extends DatabaseConnectivity {

	public static final String ORDER_ID = "orderId";
	public static final String TABLE_NAME = "DeliveryOrderImage";
	public static final String IMAGE_PATH = "imagePath";
	public static final String IMAGE_ID = "imageId";
	public static final String FLAG = "flag";

	public DeliveryOrderImageDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public DeliveryOrderImageDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Inserts one row per image path and returns the row id of the last insert.
	 */
	public long saveDeliveryOrdersImages(ArrayList<String> mStringList,
			int orderID) {
		// Stays 0 for an empty list; otherwise holds the row id of the last path inserted, or -1
		// if that insert failed.
		long id = 0;
		try {
			open();
			for (int i = 0; i < mStringList.size(); i++) {
				ContentValues values = new ContentValues();

				values.put(ORDER_ID, orderID);
				values.put(IMAGE_PATH, mStringList.get(i));
				// Every new image starts with flag 0.
				values.put(FLAG, 0);
				id = db.insert(TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return id;
	}

	public Cursor getDeliveryOrderImages() {
		open();
		// No filter: images of every order and every flag value come back.
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);
		return cx;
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
