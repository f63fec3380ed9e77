/*
 * Defines the schema of one local SQLite database and opens it through a single SQLiteOpenHelper
 * shared by every instance of the class. The constructor builds that helper only once, from the
 * first Context it is given; later instances reuse it and keep their own Context only for deleting
 * the file. The helper's onCreate runs every CREATE TABLE IF NOT EXISTS statement below, and
 * onUpgrade reruns them and then adds the full_address columns that older files lack.
 * deleteOldestRows opens the shared helper, trims a table from its lowest rowid, and closes the
 * helper again, so the next caller reopens the database.
 */
package com.ds.nationalsameday.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseConnectivity {
	private static final String TAG = "DataBase Connectivity";
	/**
	 * Static, so one helper serves every instance in the process; it is assigned only in the
	 * constructor, and only while it is still null.
	 */
	protected static DatabaseHelper DBHelper;
	/**
	 * Per-instance handle set by getWritableDatabase in deleteOldestRows; once DBHelper.close
	 * runs, this handle belongs to a closed helper and must be fetched again before use.
	 */
	protected SQLiteDatabase db;
	private final Context context;

	/**
	 * File name given to both SQLiteOpenHelper and Context.deleteDatabase; changing it makes the
	 * app open a fresh, empty file and leaves the old one behind.
	 */
	private static final String DATABASE_NAME = "National_Sameday";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older file is opened;
	 * lowering it makes it call onDowngrade, whose default implementation throws.
	 */
	private static final int DATABASE_VERSION = 14;

	// Delivery
	private static final String DELIVERY_TABLE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS DeliveryJobs"
			+ "("
			+ "orderId INTEGER, "
			+ "statusId INTEGER, "
			+ "screenId INTEGER, "
			+ "collectionAddress VARCHAR, "
			+ "deliveryAddress VARCHAR, "
			+ "bookingDate VARCHAR, "
			+ "type VARCHAR, "
			+ "companyName VARCHAR, "
			+ "jobRef VARCHAR, "
			+ "podName VARCHAR, "
			+ "dTime VARCHAR, "
			+ "items INTEGER, "
			+ "weight VARCHAR, "
			+ "arriveAtCollection INTEGER, "
			+ "status VARCHAR ,"
			+ "contactName VARCHAR ,"
			+ "collectionID INTEGER, "
			+ "version INTEGER, "
			+ "deliveryID INTEGER, "
			+ "orderType INTEGER, "
			+ "isBegin BOOLEAN, "
			+ "routeName VARCHAR "

			+ ")";

	// Delivery
	private static final String UPDATE_STATUS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS updateDeliveryStatus"
			+ "("
			+ "orderId INTEGER, "
			+ "statusId INTEGER, "
			+ "dropId INTEGER, "
			+ "signature VARCHAR, "
			+ "podName VARCHAR, "
			+ "driverId VARCHAR, "
			+ "arriveAtCollection INTEGER, "
			+ "updateTime VARCHAR "
			+ ")";

	// Multi Drop
	private static final String DELIVERY_DROPS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS MultiDropTable"
			+ "("
			+ "dropId INTEGER, "
			+ "orderId INTEGER, "
			+ "addressId INTEGER, "
			+ "podId INTEGER, "
			+ "arrivalTime VARCHAR, "
			+ "companyName VARCHAR, "
			+ "deliveryAddress VARCHAR, "
			+ "items INTEGER, "
			+ "weight VARCHAR, "
			+ "ref VARCHAR, "
			+ "contactName VARCHAR, "

			+ "collectionId INTEGER, "
			+ "collectionAddress VARCHAR "
			+ ")";

	// Driver location data
	private static final String DRIVER_LOCATION_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS DriverLocation"
			+ "("
			+ "driverId INTEGER, "
			+ "orderId INTEGER, "
			+ "latitude VARCHAR, "
			+ "longitude VARCHAR "
			+ ")";

	// Image Taken for the order
	private static final String DRIVER_ORDER_IMAGE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS DeliveryOrderImage"
			+ "("
			+ "imageId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "orderId INTEGER, "
			+ "imagePath VARCHAR,"
			+ "flag INTEGER "
			+ ")";

	// Driver Checkin
	private static final String DRIVER_CHECKIN_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS Checkin"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "vehicleID INTEGER, "
			+ "mileage INTEGER, "
			+ "vehicleReg VARCHAR, "
			+ "driverId VARCHAR, "
			+ "Message VARCHAR, "
			+ "vehicleType VARCHAR "
			+ ")";

	// Driver fuel report
	private static final String VEHICLE_FUEL_REPORT_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS VehicleFuelReport"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "DriverId INTEGER, "
			+ "VehicleID INTEGER, "
			+ "DeviceID VARCHAR, "
			+ "Mileage VARCHAR, "
			+ "Liters VARCHAR, "
			+ "Date VARCHAR, "
			+ "Time VARCHAR, "
			+ "flag INTEGER, "
			+ "Cost VARCHAR "
			+ ")";

	// Vechicle defect report
	private static final String VEHICLE_DEFECT_REPORT_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS VehicleDefectReport"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "DriverId INTEGER, "
			+ "Mileage VARCHAR, "
			+ "VehicleID VARCHAR, "
			+ "DefectType VARCHAR, "
			+ "DeviceID VARCHAR, "
			+ "Date VARCHAR, "
			+ "flag INTEGER, "
			+ "Details VARCHAR "
			+ ")";

	// Road Traffic Incidents
	private static final String ROADTRAFFIC_INCIDENT_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoadTrafficIncident"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "DriverId INTEGER, "
			+ "IncidentTime VARCHAR, "
			+ "Latitude VARCHAR, "
			+ "Longitude VARCHAR, "
			+ "LocationName VARCHAR, "
			+ "Flag INTEGER, "
			+ "Details VARCHAR "
			+ ")";

	// Road Traffic Incidents Photos
	private static final String ROADTRAFFIC_INCIDENT_PHOTOS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RTIIncidentPhotos"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "RTIID INTEGER, "
			+ "ACTUALDB_RTIID INTEGER, "
			+ "DeviceID VARCHAR, "
			+ "ImageBytes VARCHAR, "
			+ "DriverId VARCHAR, "
			+ "Flag INTEGER "
			+ " )";

	// Road Traffic Incidents PoliceAttendance
	private static final String ROADTRAFFIC_INCIDENT_POLICEATTENDANCE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RTIPoliceAttendance"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "RTIID INTEGER, "
			+ "Name VARCHAR, "
			+ "Notes VARCHAR, "
			+ "LocationName VARCHAR "
			+ ")";

	// Road Traffic Incidents Witness
	private static final String ROADTRAFFIC_INCIDENT_WITNESS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RTIWitness"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "RTIID INTEGER, "
			+ "Name VARCHAR, "
			+ "Tel VARCHAR, "
			+ "Email VARCHAR, "
			+ "Notes VARCHAR "
			+ ")";

	// NEW DB TABLES FOR ORDER
	private static final String RouteOfOrders_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoutesOfOrder"
			+ "("
			+ "ID INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "orderID INTEGER, "
			+ "statusID VARCHAR, "
			+ "statusDescription VARCHAR, "
			+ "driverStartTime VARCHAR, "
			+ "driverEndTime VARCHAR ,"
			+ "orderType INTEGER "
			+ " )";
	// Route of Order -> Collections
	private static final String RouteOfOrders_COLECTIONS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoutesOfOrderCollections"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "dropID VARCHAR , "
			+ "PARENT_ID INTEGER , "
			+ "addressID INTEGER, "
			+ "ref VARCHAR, "
			+ "contact VARCHAR, "
			+ "items INTEGER, "
			+ "weight INTEGER, "
			+ "address VARCHAR , "
			+ "routeToCollectionTime VARCHAR , "
			+ "arrivedAtCollectionTime VARCHAR , "
			+ "goodsOnBoardTime VARCHAR , "
			+ "onRouteToDeliveryTime VARCHAR , "
			+ "goodsDeliveredTme VARCHAR, "
			+ "arrivedAtDeliveryTime VARCHAR, "
			+ "full_address VARCHAR, "
			+ "isOrderUpdated INTEGER, "
			+ "isCollection BOOLEAN "
			+ ") ";

	// Route of Order -> Deliveries
	private static final String RouteOfOrders_DELIVERIES_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoutesOfOrderDeliveries"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "dropID VARCHAR , "
			+ "PARENT_ID INTEGER , "
			+ "addressID INTEGER, "
			+ "ref VARCHAR, "
			+ "contact VARCHAR, "
			+ "items INTEGER, "
			+ "weight INTEGER, "
			+ "address VARCHAR , "
			+ "routeToCollectionTime VARCHAR , "
			+ "arrivedAtCollectionTime VARCHAR , "
			+ "goodsOnBoardTime VARCHAR , "
			+ "onRouteToDeliveryTime VARCHAR , "
			+ "goodsDeliveredTme VARCHAR, "
			+ "arrivedAtDeliveryTime VARCHAR, "
			+ "full_address VARCHAR, "
			+ "isOrderUpdated INTEGER "
			+ ")";


	/**
	 * PARENT_ID is a plain INTEGER with no FOREIGN KEY clause, so SQLite enforces no link and
	 * deleting a parent row leaves its box rows in place.
	 */
	private static final String RouteOfOrders_DELIVERIES_BOXES_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoutesOfOrderDeliveries_Boxes"
			+ "("
			+ "ID_BOXES INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PARENT_ID INTEGER , "
			+ "ref VARCHAR, "
			+ "items INTEGER, "
			+ "weight INTEGER, "
			+ "id INTEGER, "
			+ "isMainOrder VARCHAR "
			+ ")";

	/**
	 * Same columns as the deliveries box table but a separate table, so a schema change to one has
	 * to be repeated here by hand.
	 */
	private static final String RouteOfOrders_COLECTION_BOXES_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS RoutesOfOrderCollections_Boxes"
			+ "("
			+ "ID_BOXES INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "PARENT_ID INTEGER , "
			+ "ref VARCHAR, "
			+ "items INTEGER, "
			+ "weight INTEGER, "
			+ "id INTEGER, "
			+ "isMainOrder VARCHAR "
			+ ")";

	// PhotosTaken for Incident
	private static final String INCIDENT_IMAGE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS IncidentImage"
			+ "("
			+ "imageId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "imagePath VARCHAR ,"
			+ "Flag INTEGER "
			+ ")";

	/**
	 * Column names come from constants on MileageDBAdapter. Renaming one there changes only new
	 * installs, because existing files keep their columns and onUpgrade adds only full_address. By
	 * SQLite's affinity rules LONG and BOOLEAN both get NUMERIC affinity.
	 */
	private static final String MILEAGE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS Mileage"
			+ "("
			+ MileageDBAdapter.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

			+ MileageDBAdapter.vehicleCheckLogId + " INTEGER , "
			+ MileageDBAdapter.logTimeStamp + " VARCHAR , "
			+ MileageDBAdapter.mileage + " LONG,"
			+ MileageDBAdapter.vehicleID + " INTEGER , "
			+ MileageDBAdapter.driverID + " INTEGER , "
			+ MileageDBAdapter.odometer + " INTEGER , "
			+ MileageDBAdapter.tyreAndWheelFixing + " BOOLEAN , "
			+ MileageDBAdapter.steering + " BOOLEAN , "
			+ MileageDBAdapter.securityOfLoad + " BOOLEAN , "
			+ MileageDBAdapter.lights + " BOOLEAN , "
			+ MileageDBAdapter.reflectors + " BOOLEAN , "
			+ MileageDBAdapter.wipers + " BOOLEAN , "
			+ MileageDBAdapter.horn + " BOOLEAN , "
			+ MileageDBAdapter.brakes + " BOOLEAN , "
			+ MileageDBAdapter.noDefects + " BOOLEAN , "
			+ MileageDBAdapter.comments + " VARCHAR "
			+ ")";

	/**
	 * Column names come from DriverAvailibilityDBAdapter. All three value columns are VARCHAR, so
	 * they have TEXT affinity and any number written to them is stored as text.
	 */
	private static final String DRIVERAVAILABILITY_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS DriverAvailability"
			+ "("
			+ DriverAvailibilityDBAdapter.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

			+ DriverAvailibilityDBAdapter.driverId + " VARCHAR , "
			+ DriverAvailibilityDBAdapter.availableNow + " VARCHAR , "
			+ DriverAvailibilityDBAdapter.availableDate + " VARCHAR "
			+ ")";
	/**
	 * Shares DriverAvailibilityDBAdapter with the table above but uses its own key column, OWNID;
	 * the three BOOLEAN flags have NUMERIC affinity and hold numbers.
	 */
	private static final String DRIVER_AVAILABLE_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS AvailableDriver"
			+ "("
			+ DriverAvailibilityDBAdapter.OWNID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

			+ DriverAvailibilityDBAdapter.Availability_id + " VARCHAR , "
			+ DriverAvailibilityDBAdapter.Availability_date + " VARCHAR , "
			+ DriverAvailibilityDBAdapter.inHours + " BOOLEAN , "
			+ DriverAvailibilityDBAdapter.outHours + " BOOLEAN , "
			+ DriverAvailibilityDBAdapter.onCall + " BOOLEAN "
			+ ")";

	/**
	 * VEHICLEID is VARCHAR, so an integer id written here is stored as text, for example 42
	 * becomes '42', and comes back as a string.
	 */
	private static final String VEHICLES_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS Vehicles"
			+ "("
			+ VehicleDBAdapter.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ VehicleDBAdapter.VEHICLEID + " VARCHAR , "
			+ VehicleDBAdapter.REG + " VARCHAR , "
			+ VehicleDBAdapter.VEHICLETYPE + " VARCHAR "
			+ ")";
	/**
	 * ownid is the table's own key; ParentOId carries no constraint, so the database does not
	 * enforce a matching parent row.
	 */
	private static final String NEWORDERBOX_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS saveRouteOrder_Box"
			+ "("
			+ "ownid INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "ParentOId INTEGER , "
			+ "Id INTEGER , "
			+ "Weight INTEGER , "
			+ "Items INTEGER , "
			+ "Ref VARCHAR "
			+ ")";

	/**
	 * There is no primary key or UNIQUE constraint, so the same orderId can be inserted more than
	 * once and a lookup returns every copy.
	 */
	private static final String DELIVERY_TABLE_REVIEW_STATUS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS DeliveryJobsReviewStatus"
			+ "("
			+ "orderId INTEGER, "
			+ "ReviewStatus BOOLEAN "
			+ ") ";

	/**
	 * SQLite has no boolean type; Flag gets NUMERIC affinity and stores whatever number or value
	 * is written.
	 */
	private static final String NEWORDER_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS saveRouteOrder"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "Version INTEGER , "
			+ "OrderID INTEGER , "
			+ "dropID INTEGER , "
			+ "PodName VARCHAR , "
			+ "PodSignature VARCHAR , "
			+ "DeviceID VARCHAR , "
			+ "DriverID VARCHAR , "
			+ "DriverStartTime VARCHAR , "
			+ "DriverEndTime VARCHAR , "
			+ "ArrivedAtCollectionTime VARCHAR , "
			+ "ArrivedAtDeliveryTime VARCHAR , "
			+ "GoodsOnBoardTime VARCHAR , "
			+ "RouteToCollectionTime VARCHAR , "
			+ "GoodsDelivered VARCHAR , "
			+ "Flag BOOLEAN , "
			+ "OnRouteToDeliveryTime VARCHAR, "
			+ "orderType INTEGER "
			+ ")";

	/**
	 * The date and time columns are VARCHAR, so ORDER BY on them compares strings and matches time
	 * order only when the stored format sorts lexically.
	 */
	private static final String LOGHOURS_CREATE_QUERY = "CREATE TABLE IF NOT EXISTS LogHours"
			+ "("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "

			+ "DeviceID VARCHAR , "
			+ "DriverID VARCHAR , "
			+ "DateFromTime VARCHAR , "
			+ "DateToTime VARCHAR , "
			+ "WorkType VARCHAR , "
			+ "Comment VARCHAR "
			+ ")";




	/**
	 * Does not open the database; the file is created or upgraded on the first getWritableDatabase
	 * call.
	 */
	public DatabaseConnectivity(Context context) {
		this.context = context;
		if (DBHelper == null) {
			System.out.println("Database Context Called");
			// DatabaseHelper is an inner class, so the helper also keeps a reference to the
			// instance that created it.
			DBHelper = new DatabaseHelper(context);
		}
	}

	/**
	 * Uses this instance's Context; returns true only when the file was removed, and
	 * Context.deleteDatabase also removes its journal files.
	 */
	public boolean deleteDataBase() {
		return context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Deletes the count oldest rows of a queue table, the ones that were read and sent; rows
	 * stored since then stay. The helper is closed in every case.
	 */
	protected void deleteOldestRows(String table, int count) {
		try {
			// The first open in the process creates the file or upgrades it through
			// DatabaseHelper.
			db = DBHelper.getWritableDatabase();
			// The table name is spliced into the SQL text because SQLite cannot bind identifiers,
			// so it must be a plain table name. Example: with rowids 5, 6, 9 and 12 and a count of
			// 3, the subquery picks 5, 6 and 9, leaving 12. A count of 0 deletes nothing; a
			// negative count means no limit in SQLite and deletes every row.
			db.delete(table, "rowid IN (SELECT rowid FROM " + table + " ORDER BY rowid LIMIT ?)", new String[]{"" + count});
		} catch (Exception e) {
			// The error is printed and swallowed, so the caller cannot tell whether any rows were
			// deleted.
			e.printStackTrace();
		} finally {
			// Runs even after an exception and closes the database of the shared helper, affecting
			// every instance, not just this one.
			DBHelper.close();
		}
	}

	/**
	 * Inner rather than static, so it can only be built from a DatabaseConnectivity instance, as
	 * the constructor does.
	 */
	protected class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// A null CursorFactory makes SQLite return its default cursors.
			super(context,DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this once, when the file has no tables yet, inside a transaction.
		 * Each of the 26 table constants above is executed here. A new table constant has to be
		 * added here too, and because onUpgrade reuses this method, raising DATABASE_VERSION then
		 * creates that table on existing installs. No table has foreign keys, so the order of
		 * these statements does not matter.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {

			_db.execSQL(DELIVERY_TABLE_CREATE_QUERY);
			_db.execSQL(UPDATE_STATUS_CREATE_QUERY);
			_db.execSQL(DELIVERY_DROPS_CREATE_QUERY);
			_db.execSQL(DRIVER_LOCATION_CREATE_QUERY);
			_db.execSQL(DRIVER_ORDER_IMAGE_CREATE_QUERY);
			_db.execSQL(DRIVER_CHECKIN_CREATE_QUERY);
			_db.execSQL(VEHICLE_FUEL_REPORT_CREATE_QUERY);
			_db.execSQL(VEHICLE_DEFECT_REPORT_CREATE_QUERY);
			_db.execSQL(ROADTRAFFIC_INCIDENT_CREATE_QUERY);
			_db.execSQL(ROADTRAFFIC_INCIDENT_POLICEATTENDANCE_CREATE_QUERY);
			_db.execSQL(ROADTRAFFIC_INCIDENT_WITNESS_CREATE_QUERY);
			_db.execSQL(ROADTRAFFIC_INCIDENT_PHOTOS_CREATE_QUERY);
			_db.execSQL(RouteOfOrders_CREATE_QUERY);
			_db.execSQL(RouteOfOrders_COLECTIONS_CREATE_QUERY);
			_db.execSQL(RouteOfOrders_DELIVERIES_CREATE_QUERY);
			_db.execSQL(RouteOfOrders_DELIVERIES_BOXES_CREATE_QUERY);
			_db.execSQL(RouteOfOrders_COLECTION_BOXES_CREATE_QUERY);

			_db.execSQL(VEHICLES_CREATE_QUERY);
			_db.execSQL(MILEAGE_CREATE_QUERY);
			_db.execSQL(DRIVERAVAILABILITY_CREATE_QUERY);
			_db.execSQL(DRIVER_AVAILABLE_CREATE_QUERY);

			_db.execSQL(INCIDENT_IMAGE_CREATE_QUERY);
			_db.execSQL(NEWORDER_CREATE_QUERY);
			_db.execSQL(NEWORDERBOX_CREATE_QUERY);
			_db.execSQL(DELIVERY_TABLE_REVIEW_STATUS_CREATE_QUERY);
			_db.execSQL(LOGHOURS_CREATE_QUERY);
		}

		/**
		 * Example: a file stored at version 13 opened with version 14 runs onCreate, then the two
		 * full_address checks below.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if(newVersion>oldVersion){

				// Every create statement uses IF NOT EXISTS, so this adds only tables missing from
				// the old file. Existing tables keep their old columns, which is why new columns
				// need their own ALTER below.
				onCreate(db);
				// These run on every upgrade whatever oldVersion is. SQLite throws on ADD COLUMN
				// when the column already exists, so each column is added only when missing.
				if (!hasColumn(db, "RoutesOfOrderCollections", "full_address")) {
					// Rows that already exist get null in the new column.
					db.execSQL("ALTER TABLE RoutesOfOrderCollections ADD COLUMN full_address VARCHAR DEFAULT null");
				}
				if (!hasColumn(db, "RoutesOfOrderDeliveries", "full_address")) {
					db.execSQL("ALTER TABLE RoutesOfOrderDeliveries ADD COLUMN full_address VARCHAR DEFAULT null");
				}
			}
		}

		private boolean hasColumn(SQLiteDatabase db, String table, String column) {
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				while (cursor.moveToNext()) {
					if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
						return true;
					}
				}
				return false;
			} finally {
				// Also runs when the loop returns true early, so the cursor is closed on every
				// path.
				cursor.close();
			}
		}
	}
}
