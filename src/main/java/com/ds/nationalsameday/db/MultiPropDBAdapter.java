/*
 * Stores the drops of multi-drop orders in MultiDropTable and reads them back. saveDeliveryDrops
 * writes one row per MultiDropVO. The query methods filter by order id together with a delivery or
 * collection address id, or group by one of those ids to get one row per distinct address. The
 * delete methods remove a single drop or every row. Writes open and close the database around
 * their work, while queries open it and return a cursor with the connection still open.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.MultiDropVO;

import java.util.ArrayList;

public class MultiPropDBAdapter extends DatabaseConnectivity {

	public static final String	TABLE_NAME			= "MultiDropTable";
	public static final String	DROP_ID				= "dropId";
	public static final String	ORDER_ID			= "orderId";
	public static final String	ADDRESS_ID			= "addressId";
	public static final String	POD_ID				= "podId";
	public static final String	ARRIVAL_TIME		= "arrivalTime";
	public static final String	COMPANY_NAME		= "companyName";
	public static final String	DELIVERY_ADDRESS	= "deliveryAddress";
	public static final String	WEIGHT				= "weight";
	public static final String	REFERENCE			= "ref";
	public static final String	ITEMS				= "items";
	public static final String	COLLECTION_ID		= "collectionId";
	public static final String	COLLECTION_ADDRESS	= "collectionAddress";
	/**
	 * The stored column is named contactName, not collectionContactName, so readers must look it
	 * up through this constant.
	 */
	public static final String	COLLECTION_CONTACT_NAME		= "contactName";

	public MultiPropDBAdapter( Context context ) {
		super( context );
	}

	public MultiPropDBAdapter open( ) throws SQLException {
		this.db = DBHelper.getWritableDatabase( );
		return this;
	}

	public void close( ) {
		DBHelper.close( );
	}

	/**
	 * Inserts in a loop and overwrites status on each pass, so only the last insert's result is
	 * returned. For example, if the second of three inserts fails, the third row's id comes back.
	 * An empty list returns 0. An exception stops the loop, but rows already inserted stay.
	 */
	public long saveDeliveryDrops( ArrayList<MultiDropVO> dropVOList ) {

		long status = 0;

		try {
			this.open( );

			for ( int cnt = 0 ; cnt < dropVOList.size( ) ; cnt++ ) {
				ContentValues values = new ContentValues( );

				MultiDropVO dropVO = dropVOList.get( cnt );

				values.put( DROP_ID, dropVO.getDropId( ) );
				values.put( ORDER_ID, dropVO.getOrderID( ) );
				values.put( ADDRESS_ID, dropVO.getDeliveryAddessID( ) );
				values.put( POD_ID, dropVO.getPodId( ) );
				values.put( ARRIVAL_TIME, dropVO.getArrivalTime( ) );
				values.put( COMPANY_NAME, dropVO.getCompanyName( ) );
				values.put( DELIVERY_ADDRESS, dropVO.getDeliveryAddress( ) );
				values.put( REFERENCE, dropVO.getRef( ) );
				values.put( ITEMS, dropVO.getItems( ) );
				values.put( WEIGHT, dropVO.getWeight( ) );
				values.put( COLLECTION_ID, dropVO.getCollectionID( ) );
				values.put( COLLECTION_ADDRESS, dropVO.getCollectionAddress( ) );
				values.put( COLLECTION_CONTACT_NAME, dropVO.getContactCollectionName( ) );

				status = db.insert( TABLE_NAME, null, values );
			}
		} catch ( Exception e ) {
			e.printStackTrace( );
		} finally {
			this.close( );
		}
		return status;
	}

	/**
	 * GROUP BY with SELECT * yields one row per distinct collectionId within the order, so
	 * collections 1, 1 and 2 give two rows. SQLite picks which drop supplies each row's other
	 * columns.
	 */
	public Cursor getGroupCollectionAddress( int orderId ) {
		this.open( );

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "= '" + orderId + "' GROUP BY " + COLLECTION_ID + "";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;
	}

	/**
	 * Same grouping as getGroupCollectionAddress, but by addressId, giving one row per delivery
	 * address.
	 */
	public Cursor getGroupDeliveryAddress( int orderId ) {
		this.open( );

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "= '" + orderId + "' GROUP BY " + ADDRESS_ID + "";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;
	}

	/**
	 * Returns every drop of the order at one delivery address. The query is identical to the one
	 * in getAdressCount.
	 */
	public Cursor getSorted( int orderId, int id ) {
		this.open( );

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + " = '" + orderId + "' AND " + ADDRESS_ID + " = '" + id + "' ";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;
	}

	public Cursor getAdressCount( int orderId, int deliveryID ) {
		this.open( );

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + " = '" + orderId + "' AND " + ADDRESS_ID + " = '" + deliveryID + "' ";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;
	}

	/**
	 * Same filter as getAdressCount, applied to collectionId instead of addressId.
	 */
	public Cursor getCollectionCount( int orderId, int collectionID ) {
		this.open( );

		String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + " = '" + orderId + "' AND " + COLLECTION_ID + " = '" + collectionID + "' ";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;
	}

	public Cursor getDropOrders( ) {
		this.open( );

		String query = "SELECT * from MultiDropTable";

		Cursor cursor = db.rawQuery( query, null );

		return cursor;

	}

	/**
	 * open is called outside the try, so a failure to open reaches the caller. An exception inside
	 * the try is swallowed, and close then runs in both the catch and the finally.
	 */
	public void deleteOrder( int orderID, int addressId ) {

		this.open( );

		try {

			// The selection args bind in order: addressId goes to the dropId column and orderID to
			// orderId. The empty-string concatenation turns each int into a String argument.
			db.delete( TABLE_NAME, DROP_ID + " = ? AND " + ORDER_ID + " = ?", new String[] { "" + addressId, "" + orderID } );

		} catch ( Exception e ) {

			this.close( );

		} finally {
			this.close( );
		}
	}

	/**
	 * Empties MultiDropTable entirely and swallows any error after printing it.
	 */
	public void deleteRecords( ) {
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
