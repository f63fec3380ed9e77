/*
 * Keeps vehicle defect reports in a local table, each row carrying a flag column. Reports are
 * inserted by saveVehicleDefectReport, one report with flag 0 can be fetched at a time, and a
 * report is then re-flagged or deleted by matching driver id, vehicle id and row id together.
 * Write methods open and close the database within the call, while the query methods leave it open
 * for the returned cursor.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.SaveVehicleDefectReportVO;

public class VehicleDefectReportDBAdapter extends DatabaseConnectivity
{

	public static final String TABLE_NAME 	= "VehicleDefectReport";
	
	public static final String ID 			= "ID";
	
	public static final String VEHICLEID 	= "VehicleID";
	public static final String DRIVERID 	= "DriverId";
	public static final String DEVICEID 	= "DeviceID";
	public static final String MILEAGE 		= "Mileage";
	public static final String DATE 		= "Date";
	public static final String DEFECTTYPE 	= "DefectType";
	public static final String DETAILS		= "Details";
	public static final String FLAG 		= "flag";
	

	public VehicleDefectReportDBAdapter(Context mCtx) 
	{
		super(mCtx);
	}
	
	public VehicleDefectReportDBAdapter open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		DBHelper.close();
	}

	public Cursor getVehicleDefectReport()
	{
		open();
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME, null);
		return noteCursor;
	}
	
	/**
	 * Returns at most one row with flag 0; with no ORDER BY, SQLite decides which matching row
	 * comes back.
	 */
	public Cursor getVehicleDefectReportObject()
	{
		open();
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME + " WHERE " + FLAG + " = 0 LIMIT 1" , null);
		return noteCursor;
	}
	
	/**
	 * Returns the new row id, -1 if SQLite rejects the insert, or 0 if an exception stops the
	 * method before the insert returns.
	 */
	public long saveVehicleDefectReport(SaveVehicleDefectReportVO.Data data)
	{
		long retVal = 0;
		try
		{
			open();
			ContentValues initialValues = new ContentValues();
			initialValues.put(VEHICLEID, data.getVehicleID());
			initialValues.put(DRIVERID, data.getDriverID());
			initialValues.put(DEVICEID, data.getDeviceID());
			initialValues.put(MILEAGE, data.getMileage());
			initialValues.put(DATE, data.getDate());
			initialValues.put(FLAG, data.getFlag());
			initialValues.put(DEFECTTYPE, data.getDefectType());
			initialValues.put(DETAILS, data.getDetails());
			retVal = db.insert(TABLE_NAME, null, initialValues);
		}
		catch (Exception e) {e.printStackTrace();}
		finally {close();}
		return retVal;
	}
	
	/**
	 * Only rows matching all three keys change; String.valueOf turns a null driverID or vehicleID
	 * into the text "null", which is then matched literally.
	 */
	public void updateVehicleDefectReport(String driverID, String vehicleID,  int id,int flag)
	{
		try 
		{
			open();
			ContentValues updateValues = new ContentValues();
			updateValues.put(FLAG, flag);

			String whereClause	= DRIVERID + "=? and "+VEHICLEID+"=?  and "+
		                 			ID+"=? ";			
			
		    db.update(TABLE_NAME, updateValues, whereClause,
		    		new String[]{String.valueOf(driverID), String.valueOf(vehicleID), String.valueOf(id)});
		}
		catch (Exception e) 
		{
			close();
		}
		finally
		{
			close();
		}
	}

	public void deleteVehicleDefectReport(String driverID, String vehicleID, int id)
	{
		// Opening happens before the try, so an SQLException from open() reaches the caller and
		// the finally block does not run.
		open();
		try 
		{
			String whereClause	= DRIVERID + "= ? and "+VEHICLEID+"=? and "+
                 					ID+"=?";
			
			db.delete(TABLE_NAME, whereClause,
					new String[]{String.valueOf(driverID), String.valueOf(vehicleID), String.valueOf(id)});
		} 
		catch (Exception e)
		{
			close();
		}
		finally
		{
			close();
		}
	} 
}
