/*
 * Stores delivery jobs in the DeliveryJobs table and a per-order review flag in
 * DeliveryJobsReviewStatus, through the inherited DBHelper and db. Write methods and single-value
 * reads call open, do their work and close again, so each call stands alone. Methods that return a
 * Cursor open the database and leave it open, because the cursor reads from it lazily; the caller
 * must close the cursor and then call close. Orders are matched by orderId, and the statusId
 * column decides which status query returns an order.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.vo.DeliveryOrderVO;

import java.util.ArrayList;

public class DeliveryDBAdapter extends DatabaseConnectivity {

	public static final String TABLE_NAME = "DeliveryJobs";
	public static final String TABLE_NAME_REVIEWSTATUS = "DeliveryJobsReviewStatus";

	public static final String ORDER_ID = "orderId";
	public static final String COLLECTION_ADDRESS = "collectionAddress";
	public static final String DELIVERY_ADDRESS = "deliveryAddress";
	public static final String BOOKING_DATE = "bookingDate";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	public static final String STATUS_ID = "statusId";
	public static final String SCREEN_ID = "screenId";
	public static final String ARRIVE_AT_COLLECTION = "arriveAtCollection";
	public static final String COMPANY_NAME = "companyName";
	public static final String VERSION = "version";
	public static final String JOB_REF = "jobRef";
	public static final String ITEMS = "items";
	public static final String WEIGHT = "weight";
	public static final String POD_NAME = "podName";
	public static final String DELIVERY_TIME = "dTime";
	public static final String COLLECTION_ID = "collectionID";
	public static final String DELIVERY_ID = "deliveryID";
	public static final String COLLECTION_CONTACT_NAME = "contactName";
	public static final String ORDERTYPE = "orderType";
	public static final String ISBEGIN = "isBegin";
	public static final String ROUTENAME = "routeName";
	/**
	 * Used only with TABLE_NAME_REVIEWSTATUS, together with ORDER_ID; the other columns belong to
	 * DeliveryJobs.
	 */
	public static final String REVIEW_STATUS = "ReviewStatus";

	public DeliveryDBAdapter(Context context) {
		super(context);
	}

	/**
	 * To open the database for writing
	 * 
	 * @throws SQLException
	 */
	public DeliveryDBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * Inserts one row per order and returns the row id of the last insert.
	 */
	public long saveDeliveryOrders(ArrayList<DeliveryOrderVO> mStringList) {
		// Stays 0 when the list is empty; a failed insert returns -1, which a later successful row
		// overwrites.
		long id = 0;
		// Rows are inserted one by one without a transaction, so an exception keeps the rows
		// already written, stops the loop and is only printed.
		try {
			open();
			for (int i = 0; i < mStringList.size(); i++) {
				ContentValues values = new ContentValues();

				DeliveryOrderVO vo = mStringList.get(i);

				values.put(ORDER_ID, vo.getOrderID());
				values.put(COLLECTION_ADDRESS, vo.getCollection());
				values.put(DELIVERY_ADDRESS, vo.getDelivery());
				values.put(BOOKING_DATE, vo.getBookingDate());
				values.put(TYPE, vo.getType());
				values.put(STATUS, vo.getDeliveryStatus());
				values.put(STATUS_ID, vo.getStatusId());
				// The screen column starts out equal to the status id; updateTrackScreen replaces
				// it later.
				values.put(SCREEN_ID, vo.getStatusId());
				// Stored as 1 or 0; updateAtCollectionStatus can only move it to 1.
				if (vo.isArrivedAtCollection())
					values.put(ARRIVE_AT_COLLECTION, 1);
				else
					values.put(ARRIVE_AT_COLLECTION, 0);
				values.put(COMPANY_NAME, vo.getCompanyName());

				values.put(JOB_REF, vo.getJobReference());
				values.put(ITEMS, vo.getItems());
				values.put(WEIGHT, vo.getWeight());
				values.put(POD_NAME, vo.getPodName());
				values.put(DELIVERY_TIME, vo.getDeliveryTime());
				values.put(COLLECTION_ID, vo.getCollectionID());
				values.put(DELIVERY_ID, vo.getDeliveryID());
				values.put(VERSION, vo.getVersion());
				values.put(COLLECTION_CONTACT_NAME,
						vo.getContactCollectionName());
				values.put(ORDERTYPE, vo.getOrderType());
				values.put(ISBEGIN, vo.isBegin());
				values.put(ROUTENAME, vo.getRouteName());

				// Only the last row id survives: with three orders, the first two ids are
				// discarded and the third is returned.
				id = db.insert(TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return id;
	}

	public Cursor getOrderStatusID(int orderID) {
		open();
		String query = "SELECT * from " + TABLE_NAME + " WHERE " + ORDER_ID
				+ " =" + orderID;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	public Cursor getDeliveryJobs() {
		open();
		String query = "SELECT * from " + TABLE_NAME;
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	public Cursor getDeliveryJobsByStatus(int mStatus) {
		open();
		String query = "SELECT * from " + TABLE_NAME + " WHERE " + STATUS_ID
				+ " = '" + mStatus + "'";
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	/**
	 * Both bounds are exclusive, so DISPATCHED and COMPLETED rows are left out; together with
	 * getDeliveryJobsDispatched, no row at COMPLETED or above is returned by either query.
	 */
	public Cursor getDeliveryJobsInProgress() {
		open();
		String query = "SELECT * from " + TABLE_NAME + " WHERE " + STATUS_ID
				+ " > '" + DeliveryStatus.DISPATCHED.getStatus() + "'" + " AND "
				+ STATUS_ID + " < '" + DeliveryStatus.COMPLETED.getStatus() + "'";
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	/**
	 * Includes DISPATCHED itself and every lower status, so it never overlaps
	 * getDeliveryJobsInProgress.
	 */
	public Cursor getDeliveryJobsDispatched() {
		open();
		String query = "SELECT * from " + TABLE_NAME + " WHERE " + STATUS_ID
				+ " <= '" + DeliveryStatus.DISPATCHED.getStatus() + "'";
		Cursor cx = db.rawQuery(query, null);
		return cx;
	}

	/**
	 * To update status in order.
	 * 
	 * @param orderID
	 * @param statusID
	 */
	public void updateOrderStatus(int orderID, int statusID) {
		// Failures are swallowed without a trace; an orderId with no row simply updates nothing.
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(STATUS_ID, statusID);
			// Updates every row carrying this orderId, so duplicates saved for one order change
			// together.
			db.update(TABLE_NAME, cv, ORDER_ID + "=" + orderID, null);
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	/**
	 * To update pod name and pod delivery time
	 * 
	 * @param orderID
	 * @param podName
	 * @param pdTime
	 */
	public void updateDeliveryTimeWithPodName(int orderID, String podName,
			String pdTime) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(POD_NAME, podName);
			cv.put(DELIVERY_TIME, pdTime);
			db.update(TABLE_NAME, cv, ORDER_ID + "=" + orderID, null);
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	/**
	 * To update the screen to be tracked.
	 * 
	 * @param orderID
	 * @param screenID
	 */
	public void updateTrackScreen(int orderID, int screenID) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(SCREEN_ID, screenID);
			db.update(TABLE_NAME, cv, ORDER_ID + "=" + orderID, null);
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	/**
	 * To mark the order as arrived at collection.
	 *
	 * @param orderID
	 */
	public void updateAtCollectionStatus(int orderID) {
		try {
			open();
			ContentValues cv = new ContentValues();
			cv.put(ARRIVE_AT_COLLECTION, 1);
			db.update(TABLE_NAME, cv, ORDER_ID + "=" + orderID, null);
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	/**
	 * To delete the entered order from DB
	 * 
	 * @param orderID
	 */
	public void deleteOrder(int orderID) {
		// open runs outside the try, so a failure to open the database reaches the caller; the
		// delete binds the id as an argument.
		open();
		try {
			db.delete(TABLE_NAME, ORDER_ID + " = ?", new String[] { ""
					+ orderID });
		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	public void deleteRecords() {
		try {
			open();
			// A null where-clause removes every delivery job; the review-status table is not
			// touched.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Replaces the stored review status of the order.
	 * 
	 * @param orderID
	 * @param isReviewed
	 */
	public void updateOrderReviewStatus(int orderID, boolean isReviewed) {
		try {
			open();

			// Deleting before inserting keeps at most one review row per order: calling with true
			// and then false for order 42 leaves one row holding 0. The steps are not in a
			// transaction, so a failed insert leaves no row, which getOrderReviewStatus reads as
			// false.
			db.delete(TABLE_NAME_REVIEWSTATUS, ORDER_ID + " = ?",
					new String[] { "" + orderID });

			ContentValues cv = new ContentValues();
			cv.put(ORDER_ID, orderID);
			cv.put(REVIEW_STATUS, isReviewed);

			db.insert(TABLE_NAME_REVIEWSTATUS, null, cv);

		} catch (Exception e) {
			close();
		} finally {
			close();
		}
	}

	public boolean getOrderReviewStatus(int orderID) {
		open();
		Cursor cursor = null;
		boolean status = false;
		try {
			String query = "SELECT * from " + TABLE_NAME_REVIEWSTATUS
					+ " WHERE " + ORDER_ID + " = '" + orderID + "'";
			cursor = db.rawQuery(query, null);

			if (cursor != null) {
				// With no matching row, moveToFirst fails and getInt throws; the catch leaves
				// status false, so a missing row reads as not reviewed.
				cursor.moveToFirst();

				int value = cursor.getInt(cursor.getColumnIndex(REVIEW_STATUS));

				// Only a stored 1 counts as reviewed; updateOrderReviewStatus writes its boolean
				// as 1 or 0.
				if (value == 1)
					status = true;
				else
					status = false;
			}
		} catch (Exception e) {
			close();
		} finally {
			cursor.close();
			close();
		}

		return status;
	}

	public int getDeliveryJobsStstusID(int mOrderID) {
		open();
		Cursor cursor = null;
		int mStatusID = 0;
		try {

			String query = "SELECT " + STATUS_ID + " from " + TABLE_NAME
					+ " WHERE " + ORDER_ID + " = '" + mOrderID + "'";
			cursor = db.rawQuery(query, null);

			if (cursor != null) {
				// Only the first matching row is read; a missing order makes getInt throw, and the
				// caught exception leaves the result at 0.
				cursor.moveToFirst();

				mStatusID = cursor.getInt(cursor.getColumnIndex(STATUS_ID));
			}

		} catch (Exception e) {
			close();
		} finally {
			cursor.close();
			close();
		}
		return mStatusID;
	}

}
