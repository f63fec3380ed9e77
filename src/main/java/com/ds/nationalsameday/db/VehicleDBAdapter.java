/*
 * Caches the vehicle list in a local table: saveVehicles inserts one row per entry within a single
 * open and close, getVehicles returns a cursor on a database it leaves open, and deleteVehicles
 * clears the table.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.VehicleVO;

import java.util.ArrayList;

public class VehicleDBAdapter extends DatabaseConnectivity
{

	public static final String TABLE_NAME 	= "Vehicles";
	public static  String ID = "ID";
	public static  String VEHICLEID = "vehicleID";
	public static  String REG 		= "reg";
	public static  String VEHICLETYPE 	= "vehicleType";
	


	public VehicleDBAdapter(Context mCtx) 
	{
		super(mCtx);
	}
	
	public VehicleDBAdapter open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		DBHelper.close();
	}

	/**
	 * Returns only the row id of the last insert; for an empty list nothing is inserted and the
	 * result stays 0.
	 */
	public long saveVehicles(ArrayList<VehicleVO.Data> vehiclesData)
	{
		long retVal = 0;
		try
		{
			open();
			for (int i = 0; i < vehiclesData.size(); i++)
			{
				ContentValues initialValues = new ContentValues();
				VehicleVO.Data data = vehiclesData.get(i);
				initialValues.put(VEHICLEID, data.getVehicleID());
				initialValues.put(REG, data.getReg());
				initialValues.put(VEHICLETYPE, data.getVehicleType());
				retVal = db.insert(TABLE_NAME, null, initialValues);
			}
		}
		catch (Exception e) {e.printStackTrace();}
		finally {close();}
		return retVal;
	}
	
	/**
	 * The database is left open so the returned cursor stays readable; call close() once it has
	 * been read.
	 */
	public Cursor getVehicles()
	{
		open();
		Cursor noteCursor = db.rawQuery("SELECT * from " + TABLE_NAME, null);
		return noteCursor;
	}
		
	public void deleteVehicles()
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
}
