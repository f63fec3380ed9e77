/*
 * Keeps vehicle check records in the Mileage table: saveMileage flattens the data object held by a
 * VehicleMileageVO into one row, getMileage returns every row, and deleteMileage clears the table.
 * Each method opens the writable database first. Save and delete close it in finally blocks, while
 * getMileage leaves it open so the returned cursor can still be read.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.VehicleMileageVO;

public class MileageDBAdapter extends DatabaseConnectivity {

	/**
	 * Used by insert and delete, but getMileage writes the table name literally in its query, so a
	 * rename must change both.
	 */
	public static final String	TABLE_NAME				= "Mileage";

	/**
	 * saveMileage never puts ID, so the stored value for this column is not set by this class.
	 */
	public static String		ID						= "ID";
	public static String		vehicleCheckLogId		= "vehicleCheckLogId";
	public static String		logTimeStamp			= "logTimeStamp";
	public static String		mileage					= "mileage";
	public static String		vehicleID				= "vehicleID";
	public static String		driverID				= "driverID";
	public static String		odometer				= "odometer";
	public static String		tyreAndWheelFixing		= "tyreAndWheelFixing";
	public static String		steering				= "steering";
	public static String		securityOfLoad			= "securityOfLoad";
	public static String		lights					= "lights";
	public static String		reflectors				= "reflectors";
	public static String		wipers					= "wipers";
	public static String		horn					= "horn";
	public static String		brakes					= "brakes";
	public static String		noDefects				= "noDefects";
	public static String		comments				= "comments";

	public MileageDBAdapter( Context context ) {
		super( context );
	}

	public MileageDBAdapter open( ) throws SQLException {
		this.db = DBHelper.getWritableDatabase( );
		return this;
	}

	public void close( ) {
		DBHelper.close( );
	}

	/**
	 * Returns the row id from insert, or -1 if the insert fails. It returns 0 if anything throws
	 * before insert returns, because the exception is only printed.
	 */
	public long saveMileage( VehicleMileageVO mileageVO ) {

		long status = 0;

		try {
			this.open( );

			ContentValues values = new ContentValues( );

			values.put( vehicleCheckLogId, mileageVO.getData( ).getVehicleCheckLogId( ) );
			values.put( logTimeStamp, mileageVO.getData( ).getLogTimeStamp( ) );
			values.put( mileage, mileageVO.getData( ).getMileage( ) );
			values.put( vehicleID, mileageVO.getData( ).getVehicleID( ) );
			values.put( driverID, mileageVO.getData( ).getDriverID( ) );
			values.put( odometer, mileageVO.getData( ).getOdometer( ) );

			// The check flags come from boolean is-getters and are stored as boolean values in the
			// row.
			values.put( tyreAndWheelFixing, mileageVO.getData( ).isTyreAndWheelFixing( ) );
			values.put( steering, mileageVO.getData( ).isSteering( ) );
			values.put( securityOfLoad, mileageVO.getData( ).isSecurityOfLoad( ) );
			values.put( lights, mileageVO.getData( ).isLights( ) );
			values.put( reflectors, mileageVO.getData( ).isReflectors( ) );
			values.put( wipers, mileageVO.getData( ).isWipers( ) );

			values.put( horn, mileageVO.getData( ).isHorn( ) );
			values.put( brakes, mileageVO.getData( ).isBrakes( ) );
			values.put( noDefects, mileageVO.getData( ).isNoDefects( ) );

			values.put( comments, mileageVO.getData( ).getComments( ) );

			status = db.insert( TABLE_NAME, null, values );

		} catch ( Exception e ) {
			e.printStackTrace( );
		} finally {
			// Runs on success and failure alike, so every save opens and closes its own
			// connection.
			this.close( );
		}
		return status;
	}

	/**
	 * Opens the database and leaves it open, because closing the adapter before the caller
	 * finishes reading would make the cursor unusable.
	 */
	public Cursor getMileage( ) {
		this.open( );

		String query = "SELECT * from Mileage";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;

	}

	/**
	 * A null where clause matches all rows, so the whole table is emptied. Errors are printed and
	 * not rethrown.
	 */
	public void deleteMileage( ) {
		try {
			this.open( );

			db.delete( TABLE_NAME, null, null );

		} catch ( Exception e ) {
			e.printStackTrace( );
		} finally {
			this.close( );
		}

	}

}
