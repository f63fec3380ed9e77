/*
 * Keeps vehicle fuel reports, with cost, liters, date and time, in a local table whose flag column
 * marks each row. saveVehicleFuelReport inserts one report, getVehicleFuelReportObj fetches a
 * single row with flag 0, and the update and delete methods then address a report by its keys.
 * Writes open and close the database within the call, while the two query methods return a cursor
 * on a database they leave open.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.VehicleFuelReportVO;

public class VehicleFuelReportDBAdapter extends DatabaseConnectivity
{

	public static final String TABLE_NAME 	= "VehicleFuelReport";
	
	public static final String ID 			= "ID";
	
	public static final String VEHICLEID 	= "VehicleID";
	public static final String DRIVERID 	= "DriverId";
	public static final String DEVICEID 	= "DeviceID";
	public static final String MILEAGE 		= "Mileage";
	public static final String DATE 		= "Date";
	public static final String TIME 		= "Time";
	public static final String COST			= "Cost";
	public static final String LITERS		= "Liters";
	public static final String FLAG 		= "flag";
	

	public VehicleFuelReportDBAdapter(Context mCtx) 
	{
		super(mCtx);
	}
	
	public VehicleFuelReportDBAdapter open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		DBHelper.close();
	}

	public Cursor getVehicleFuelReport()
	{
		open();
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME, null);
		return noteCursor;
	}
	
	public Cursor getVehicleFuelReportObj()
	{
		open();
		// At most one row with flag 0 comes back, and without an ORDER BY SQLite decides which.
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME + " WHERE " + FLAG + " = 0 " +"LIMIT 1" , null);
		return noteCursor;
	}
	
	public long saveVehicleFuelReport(VehicleFuelReportVO vo)
	{
		long retVal = 0;
		try
		{
			open();
			ContentValues initialValues = new ContentValues();
			initialValues.put(VEHICLEID, vo.getVehicleID());
			initialValues.put(DRIVERID, vo.getDriverId());
			initialValues.put(DEVICEID, vo.getDeviceID());
			initialValues.put(MILEAGE, vo.getMileage());
			initialValues.put(COST, vo.getCost());
			initialValues.put(LITERS, vo.getLiters());
			initialValues.put(DATE, vo.getDate());
			initialValues.put(TIME, vo.getTime());
			initialValues.put(FLAG, vo.getFlag());
			retVal = db.insert(TABLE_NAME, null, initialValues);
		}
		catch (Exception e) {e.printStackTrace();}
		finally {close();}
		return retVal;
	}
	
	/**
	 * The flag changes only on rows matching driver id, mileage, vehicle id and row id at once,
	 * all four bound as text arguments.
	 */
	public void updateVehicleFuelReport(String driverID, String vehicleId, String mileage, int id,int flag)
	{
		try 
		{
			open();
			ContentValues updateValues = new ContentValues();
			updateValues.put(FLAG, flag);

			String whereClause	= DRIVERID + "=? and "+MILEAGE+"=? and "+VEHICLEID+"=?  and "+ID+"=? ";			
			
		    db.update(TABLE_NAME, updateValues, whereClause,
		    		new String[]{String.valueOf(driverID), String.valueOf(mileage), String.valueOf(vehicleId), String.valueOf(id)});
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
	
	/**
	 * Uses the same four-key match as updateVehicleFuelReport; open() sits outside the try, so a
	 * failure to open reaches the caller.
	 */
	public void deleteVehicleFuelReport(String driverID, String vehicleId, String mileage, int id)
	{
		open();
		try 
		{

			String whereClause	= DRIVERID + "=? and "+MILEAGE+"=? and "+
								   VEHICLEID+"=?  and "+ID+"=? ";
				
			db.delete(TABLE_NAME, whereClause ,
					new String[]{String.valueOf(driverID), String.valueOf(mileage), String.valueOf(vehicleId), String.valueOf(id)});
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
	
	/**
	 * Matches on driver id, row id and vehicle id only, without mileage, writing the numbers into
	 * the clause in quotes: driverID 7, id 3 and vehicleId 12 give DriverId='7' and ID='3' and
	 * VehicleID='12'.
	 */
	public void deleteVehicleFuelReportObj(int driverID, int vehicleId, int id)
	{
		open();
		try 
		{
			String whereClause	= DRIVERID + "='" + driverID + "' and "+ID+"='"+id+"' and "+VEHICLEID+"='"+
								   vehicleId+"' ";
				
			db.delete(TABLE_NAME, whereClause , null);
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
