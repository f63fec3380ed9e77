/*
 * Stores delivery status updates as rows in a local SQLite table and reads or removes them by
 * order id or all at once. Each write method opens the database through the inherited helper, does
 * one insert or delete, and closes it again in a finally block. The read methods open the database
 * and hand back a live Cursor without closing it, so the caller must finish with the cursor and
 * then call close().
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.UpdateStatusVO;

public class UpdateDeliveryStatusDBAdapter extends DatabaseConnectivity
{

	public static final String TABLE_NAME = "updateDeliveryStatus";
	
	public static final String ORDER_ID = "orderId";
	public static final String POD_NAME = "podName";
	public static final String SIGNATURE ="signature";
	public static final String STATUS_ID = "statusId";
	public static final String DROP_ID = "dropId";
	public static final String DEVICE_ID = "driverId";
	public static final String ARRIVE_AT_COLLECTION = "arriveAtCollection";
	public static final String UPDATE_TIME = "updateTime";

	

	public UpdateDeliveryStatusDBAdapter(Context mCtx) 
	{
		super(mCtx);
	}

	public UpdateDeliveryStatusDBAdapter open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		DBHelper.close();
	}

	/**
	 * Copies all eight fields of the update into one row and returns the new row id, or -1 if
	 * SQLite reports a failed insert; if an exception is thrown before the insert returns, the
	 * result stays at 0.
	 */
	public long updateDeliveryStatus(UpdateStatusVO update)
	{
		long returnId = 0;
		try
		{
			open();
			ContentValues values = new ContentValues();
			values.put(ORDER_ID, update.getOrderID());
			values.put(POD_NAME, update.getPodName());
			values.put(SIGNATURE, update.getSignature());
			values.put(STATUS_ID, update.getStatusID());
			values.put(DROP_ID, update.getDropID());
			// The device id is written to the column named driverId.
			values.put(DEVICE_ID, update.getDeviceId());
			values.put(ARRIVE_AT_COLLECTION, update.getArrivedAtCollection());
			values.put(UPDATE_TIME, update.getUpdateTime());
			returnId = db.insert(TABLE_NAME, null, values);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close();
		}
		return returnId;
	}
	
	public Cursor getAllDeliveryStatus(int orderId)
	{
		open();
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "= '" + orderId + "'";
		Cursor noteCursor = db.rawQuery(query, null);
		return noteCursor;
	}
	
	public Cursor getAllDeliveryStatus()
	{
		open();
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME, null);
		return noteCursor;
	}
	
	/**
	 * Runs the same query as getAllDeliveryStatus(int), so the cursor holds every row for the
	 * order, not only one.
	 */
	public Cursor getLastStatus(int orderId)
	{
		open();
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "= '" + orderId + "'";
		Cursor noteCursor = db.rawQuery(query, null);
		return noteCursor;
	}
	
	public void deleteOrder(int orderId)
	{
		open();
		try 
		{
			// The order id is bound as text, so 42 becomes the argument "42" for the placeholder.
			String[] args = new String[]{("" + orderId)};
			db.delete(TABLE_NAME, ORDER_ID + " = ?", args);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			close();
		}
	}
	
	public void deleteStatusRecords()
	{
		try 
		{
			open();
			db.delete(TABLE_NAME, null, null);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			close();
		}
	}

	/**
	 * Removes the count oldest rows, the ones a push has sent; rows stored since then stay.
	 */
	public void deleteStatusRecords(int count)
	{
		deleteOldestRows(TABLE_NAME, count);
	}
}
