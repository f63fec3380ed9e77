/*
 * Stores and reads a driver's route locally in SQLite: orders, their collection and delivery
 * stops, and the boxes at each stop, in five tables. Save methods turn value objects into
 * ContentValues rows. Child rows are tied to an order through PARENT_ID, and stop rows keep their
 * drop IDs as bracketed text. Update methods stamp stage times, statuses and update flags onto
 * rows matched by those keys. Every method calls open() itself. Write methods close the helper in
 * finally. Query methods return a live Cursor and leave the database open.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.Order_NewVO;

import java.util.ArrayList;

/**
 * Reaches the database through db and DBHelper, which are not declared here and so come from
 * DatabaseConnectivity. One instance can serve many calls, because each method reopens the
 * database it needs.
 */
public class RouteOfOrdersDBAdapter extends DatabaseConnectivity {
    public RouteOfOrdersDBAdapter(Context context) {
        super(context);
    }

    /**
     * Column names shared across the tables. The same name, such as REF or ITEMS, appears in
     * several tables, so one constant fills every ContentValues that uses that column.
     */
    public final static String ORDERID = "orderID";
    public final static String STATUSID = "statusID";
    public final static String STATUS_DESCRIPTION = "statusDescription";
    public final static String DRIVERSTARTTIME = "driverStartTime";
    public final static String DRIVERENDTIME = "driverEndTime";
    public final static String PARENT_ID = "PARENT_ID";
    public final static String ORDERTYPE = "orderType";
    /**
     * The five table names. Collection and delivery rows point at an order through PARENT_ID, and
     * box rows are looked up by the drop value held in the "id" column.
     */
    public static final String TABLE_NAME_ROUTE_ORDERS = "RoutesOfOrder";
    public static final String TABLE_NAME_ROUTE_ORDERS_COLECTIONS = "RoutesOfOrderCollections";
    public static final String TABLE_NAME_ROUTE_ORDERS_DELIVERIES = "RoutesOfOrderDeliveries";
    public static final String TABLE_NAME_ROUTE_ORDERS_DELIVERIES_BOXES = "RoutesOfOrderDeliveries_Boxes";
    public static final String TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES = "RoutesOfOrderCollections_Boxes";
    public final static String ADDRESS_ID = "addressID";
    public final static String DROP_ID = "dropID";
    public final static String ADDRESS = "address";
    public final static String REF = "ref";
    public final static String CONTACT = "contact";
    public final static String ITEMS = "items";
    public final static String WEIGHT = "weight";
    public final static String ID = "ID";
    public final static String ID_BOXES = "ID_BOXES";
    /**
     * Column "id" in the box tables, filled from each box's getId() at save time. The box query
     * methods filter only on this column. The box update also matches ID_BOXES and PARENT_ID.
     */
    public final static String DROPID_BOXES = "id";
    public final static String IS_MAIN_ORDER_BOXES = "isMainOrder";

    /**
     * Stage timestamp columns on collection and delivery rows, stored as the caller's strings.
     * isOrderUpdated is a per-row flag that the save methods set to 0 and the ...ByOrders methods
     * overwrite.
     */
    public final static String routeToCollectionTime = "routeToCollectionTime";
    public final static String arrivedAtCollectionTime = "arrivedAtCollectionTime";
    public final static String goodsOnBoardTime = "goodsOnBoardTime";
    public final static String onRouteToDeliveryTime = "onRouteToDeliveryTime";
    public final static String arrivedAtDeliveryTime = "arrivedAtDeliveryTime";
    public final static String goodsDeliveredTme = "goodsDeliveredTme";
    public final static String isOrderUpdated = "isOrderUpdated";
    public final static String isCollection = "isCollection";
    public final static String FULL_ADDRESS = "full_address";


    /**
     * Assigns a writable database to db on every call. Each method here calls it first, so callers
     * never need to. Returns this so that calls can be chained.
     */
    public RouteOfOrdersDBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper and the database it opened. Read any Cursor returned by a query method
     * before this runs, or before any write method runs, since each write method ends here.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * Deletes every row from all five tables by passing a null where clause. If one delete throws,
     * the later tables are left untouched and the error is only printed. The database is closed
     * either way.
     */
    public void deleteRecordsROUTE_ORDERS() {
        try {
            open();
            db.delete(TABLE_NAME_ROUTE_ORDERS, null, null);
            db.delete(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, null, null);
            db.delete(TABLE_NAME_ROUTE_ORDERS_DELIVERIES, null, null);
            db.delete(TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES, null, null);
            db.delete(TABLE_NAME_ROUTE_ORDERS_DELIVERIES_BOXES, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Removes only order rows whose orderID equals id. Collection, delivery and box rows with that
     * PARENT_ID stay. open() sits outside the try, so a failure to open reaches the caller, while
     * a failed delete is silently ignored.
     */
    public void deleteOrder(int id) {
        open();
        try {
            db.delete(TABLE_NAME_ROUTE_ORDERS, ORDERID + " = ?",
                    new String[]{id + ""});
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Query methods follow one pattern: open, run a raw SELECT and hand back the Cursor without
     * closing anything. The caller owns the Cursor and must close it.
     */
    public Cursor getRouteOfOrders() {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS;
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrdersByOrders(int id) {
        open();
        // The int is spliced in quotes. For id 42 the clause is orderID= '42', which matches every
        // order row saved with that ID, duplicates included.
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS + "  WHERE " + ORDERID + "= '" + id + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_collection() {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_COLECTIONS;
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_collectionByOrders(int id) {
        open();
        // Filters on PARENT_ID, the same int passed as parent to saveRouteOfOrders_collection, so
        // this returns the stops saved under that call.
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_COLECTIONS + "  WHERE " + PARENT_ID + "= '" + id + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_deliveriesByOrders(int id) {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_DELIVERIES + "  WHERE " + PARENT_ID + "= '" + id + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_deliveries_BoxesByOrders(int id) {
        open();
        // Matches on the box "id" column, not PARENT_ID. For id 9 it returns every delivery box
        // saved with getId() 9, whichever order it was saved under.
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_DELIVERIES_BOXES + "  WHERE " + DROPID_BOXES + "= '" + id + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_collection_BoxesByOrders(int id) {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES + "  WHERE " + DROPID_BOXES + "= '" + id + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_deliveries() {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_DELIVERIES;
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_deliveries_Boxes() {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_DELIVERIES_BOXES;
        return db.rawQuery(selectQuery, null);
    }

    /**
     * Returns order rows whose statusID equals status. updateOrderStatus is the method here that
     * changes that column.
     */
    public Cursor getRouteOfOrdersDeliveryJobsByStatus(int status) {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS + " WHERE " + STATUSID + " = '" + status + "'";
        return db.rawQuery(selectQuery, null);
    }

    public Cursor getRouteOfOrders_collection_Boxes() {
        open();
        String selectQuery = "SELECT * from " + TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES;
        return db.rawQuery(selectQuery, null);
    }

    /**
     * The orderID goes into the clause unquoted, so orderID=42 updates every row with that ID. Any
     * failure is swallowed with no log, leaving the status unchanged and the caller unaware.
     */
    public void updateOrderStatus(int orderID, int status) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(STATUSID, status);
            db.update(TABLE_NAME_ROUTE_ORDERS, values,
                    ORDERID + "=" + orderID, null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }


    }

    /**
     * Inserts each element of the list while one connection stays open, with no transaction. If an
     * insert throws partway, the rows already inserted stay. Returns the row ID of the last
     * insert: 0 for an empty list or an early exception.
     */
    public long saveRouteOfOrders1(ArrayList<Order_NewVO.Data> orders, int id) {
        long lastRowID = 0;
        try {
            open();
            for (int i = 0; i < orders.size(); i++) {
                ContentValues values = new ContentValues();
                Order_NewVO.Data lstRouteOfOrders = orders.get(i);
                values.put(ORDERID, lstRouteOfOrders.getOrderID());
                values.put(STATUSID, lstRouteOfOrders.getStatusID());
                values.put(STATUS_DESCRIPTION, lstRouteOfOrders.getStatusDescription());
                values.put(DRIVERENDTIME, lstRouteOfOrders.getDriverEndTime());
                values.put(DRIVERSTARTTIME, lstRouteOfOrders.getDriverStartTime());
                values.put(ORDERTYPE, lstRouteOfOrders.getOrderType());
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so the loop continues and lastRowID can end as -1.
                lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lastRowID;
    }

    /**
     * Overwrites the status, description, times and type of order rows whose orderID equals id.
     * The orderID column itself is not written, and nothing is inserted when no row matches.
     */
    public void updateOrders(int id, Order_NewVO.Data orders) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(STATUSID, orders.getStatusID());
            values.put(STATUS_DESCRIPTION, orders.getStatusDescription());
            values.put(DRIVERENDTIME, orders.getDriverEndTime());
            values.put(DRIVERSTARTTIME, orders.getDriverStartTime());
            values.put(ORDERTYPE, orders.getOrderType());
            db.update(TABLE_NAME_ROUTE_ORDERS, values,
                    ORDERID + "=" + id, null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }


    /**
     * Single-row form of saveRouteOfOrders1, writing the same six columns. It returns the new row
     * ID, -1 if the insert failed, or 0 if an exception was thrown first.
     */
    public long saveRouteOfOrders(Order_NewVO.Data lstRouteOfOrders, int id) {
        long lastRowID = 0;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(ORDERID, lstRouteOfOrders.getOrderID());
            values.put(STATUSID, lstRouteOfOrders.getStatusID());
            values.put(STATUS_DESCRIPTION, lstRouteOfOrders.getStatusDescription());
            values.put(DRIVERENDTIME, lstRouteOfOrders.getDriverEndTime());
            values.put(DRIVERSTARTTIME, lstRouteOfOrders.getDriverStartTime());
            values.put(ORDERTYPE, lstRouteOfOrders.getOrderType());
            lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lastRowID;
    }

    /**
     * Each box becomes one row in the collection box table, stamped with the caller's parent as
     * PARENT_ID and the box's own getId() in the "id" column. Returns the last row ID, or 0 for an
     * empty list.
     */
    public long saveRouteOfOrders_collection_Boxes(ArrayList<Order_NewVO.Data.Collections_order.Boxes> orders, int parent) {
        long lastRowID = 0;
        try {
            open();
            for (int i = 0; i < orders.size(); i++) {
                ContentValues values = new ContentValues();
                Order_NewVO.Data.Collections_order.Boxes lstRouteOfOrders = orders.get(i);
                values.put(PARENT_ID, parent);
                values.put(REF, lstRouteOfOrders.getRef());
                values.put(ITEMS, lstRouteOfOrders.getItems());
                values.put(WEIGHT, lstRouteOfOrders.getWeight());
                values.put(DROPID_BOXES, lstRouteOfOrders.getId());
                values.put(IS_MAIN_ORDER_BOXES, lstRouteOfOrders.getIsMainOrder());
                lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lastRowID;
    }

    /**
     * Same as the collection box save, but rows go to the delivery box table.
     */
    public long saveRouteOfOrders_deliveries_Boxes(ArrayList<Order_NewVO.Data.Deliveries.Boxes> orders, int parent) {
        long lastRowID = 0;
        try {
            open();
            for (int i = 0; i < orders.size(); i++) {
                ContentValues values = new ContentValues();
                Order_NewVO.Data.Deliveries.Boxes lstRouteOfOrders = orders.get(i);
                values.put(PARENT_ID, parent);
                values.put(REF, lstRouteOfOrders.getRef());
                values.put(ITEMS, lstRouteOfOrders.getItems());
                values.put(WEIGHT, lstRouteOfOrders.getWeight());
                values.put(DROPID_BOXES, lstRouteOfOrders.getId());
                values.put(IS_MAIN_ORDER_BOXES, lstRouteOfOrders.getIsMainOrder());
                lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS_DELIVERIES_BOXES, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return lastRowID;
    }

    /**
     * Inserts one collection row per stop. Each row gets parent as PARENT_ID, the encoded drop
     * list, all stage times as given, and isOrderUpdated set to 0. Returns the last row ID. A
     * failure stops the loop, and the earlier rows are kept.
     */
    public long saveRouteOfOrders_collection(ArrayList<Order_NewVO.Data.Collections_order> lstRouteOfOrders_collection, int parent) {
        long lastRowID = 0;
        try {

            open();
            for (int i = 0; i < lstRouteOfOrders_collection.size(); i++) {
                ContentValues values = new ContentValues();
                Order_NewVO.Data.Collections_order lstRouteOfOrders = lstRouteOfOrders_collection.get(i);
                // drop ids are stored as a bracketed, comma-separated list
                String dropID = "[";
                try {
                    // For a drop list of 3 and 17: k=0 gives "[3", k=1 adds ",17", and the "]"
                    // below makes "[3,17]". An empty list yields "[]". A null list throws
                    // NullPointerException here, which is caught and printed, so "[]" is still
                    // stored.
                    for (int k = 0; k < lstRouteOfOrders.getDropID().size(); k++) {
                        if (k > 0) {
                            dropID = dropID + ",";
                        }

                        dropID = dropID + lstRouteOfOrders.getDropID().get(k);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The closing bracket is appended outside the inner try, so the stored text is
                // bracketed even when reading the list failed partway through.
                dropID = dropID + "]";
                values.put(ADDRESS_ID, lstRouteOfOrders.getAddressID());
                values.put(PARENT_ID, parent);
                values.put(DROP_ID, dropID);
                values.put(ADDRESS, lstRouteOfOrders.getAddress());
                values.put(REF, lstRouteOfOrders.getRef());
                values.put(CONTACT, lstRouteOfOrders.getContact());

                values.put(ITEMS, lstRouteOfOrders.getItems());
                values.put(WEIGHT, lstRouteOfOrders.getWeight());
                values.put(routeToCollectionTime, lstRouteOfOrders.getRouteToCollectionTime());
                values.put(arrivedAtCollectionTime, lstRouteOfOrders.getArrivedAtCollectionTime());
                values.put(goodsOnBoardTime, lstRouteOfOrders.getGoodsOnBoardTime());
                values.put(onRouteToDeliveryTime, lstRouteOfOrders.getOnRouteToDeliveryTime());
                values.put(arrivedAtDeliveryTime, lstRouteOfOrders.getArrivedAtDeliveryTime());
                values.put(goodsDeliveredTme, lstRouteOfOrders.getGoodsDeliveredTme());
                // New stops start as not updated (0). updateRouteOfOrders_collectionByOrders later
                // sets the flag for a single row.
                values.put(isOrderUpdated, 0);
                values.put(isCollection, lstRouteOfOrders.isCollection());
                values.put(FULL_ADDRESS, lstRouteOfOrders.getFullAddress());
                lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            close();
        }

        return lastRowID;
    }

    /**
     * Mirrors the collection save for the deliveries table, with the same columns except
     * isCollection.
     */
    public long saveRouteOfOrders_deliveries(ArrayList<Order_NewVO.Data.Deliveries> lstRouteOfOrders_deliveries, int parent) {
        long lastRowID = 0;
        try {

            open();
            for (int i = 0; i < lstRouteOfOrders_deliveries.size(); i++) {
                ContentValues values = new ContentValues();
                Order_NewVO.Data.Deliveries lstRouteOfOrders = lstRouteOfOrders_deliveries.get(i);
                values.put(ADDRESS_ID, lstRouteOfOrders.getAddressID());
                values.put(PARENT_ID, parent);
                // Same "[a,b]" encoding as the collection rows, so the LIKE matching on DROP_ID
                // works the same way for both tables.
                String dropID = "[";
                try {
                    for (int k = 0; k < lstRouteOfOrders.getDropID().size(); k++) {
                        if (k > 0) {
                            dropID = dropID + ",";
                        }
                        dropID = dropID + lstRouteOfOrders.getDropID().get(k);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dropID = dropID + "]";
                values.put(DROP_ID, dropID);
                values.put(ADDRESS, lstRouteOfOrders.getAddress());
                values.put(REF, lstRouteOfOrders.getRef());
                values.put(CONTACT, lstRouteOfOrders.getContact());

                values.put(ITEMS, lstRouteOfOrders.getItems());
                values.put(WEIGHT, lstRouteOfOrders.getWeight());
                values.put(routeToCollectionTime, lstRouteOfOrders.getRouteToCollectionTime());
                values.put(arrivedAtCollectionTime, lstRouteOfOrders.getArrivedAtCollectionTime());
                values.put(goodsOnBoardTime, lstRouteOfOrders.getGoodsOnBoardTime());
                values.put(onRouteToDeliveryTime, lstRouteOfOrders.getOnRouteToDeliveryTime());
                values.put(arrivedAtDeliveryTime, lstRouteOfOrders.getArrivedAtDeliveryTime());
                values.put(goodsDeliveredTme, lstRouteOfOrders.getGoodsDeliveredTme());
                values.put(isOrderUpdated, 0);
                values.put(FULL_ADDRESS, lstRouteOfOrders.getFullAddress());
                lastRowID = db.insert(TABLE_NAME_ROUTE_ORDERS_DELIVERIES, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            close();
        }

        return lastRowID;
    }

    /**
     * Rewrites the address, drop list, counts, stage times and full address of one collection row.
     * PARENT_ID and isOrderUpdated are left as they were.
     */
    public void updateRouteOfOrdersCollections(int id, Order_NewVO.Data.Collections_order lstRouteOfOrders, int parentId) {
        try {
            open();
            ContentValues values = new ContentValues();
            String dropID = "[";
            try {
                for (int k = 0; k < lstRouteOfOrders.getDropID().size(); k++) {
                    if (k > 0) {
                        dropID = dropID + ",";
                    }
                    dropID = dropID + lstRouteOfOrders.getDropID().get(k);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropID = dropID + "]";
            values.put(ADDRESS_ID, lstRouteOfOrders.getAddressID());
            values.put(DROP_ID, dropID);
            values.put(ADDRESS, lstRouteOfOrders.getAddress());
            values.put(REF, lstRouteOfOrders.getRef());
            values.put(CONTACT, lstRouteOfOrders.getContact());

            values.put(ITEMS, lstRouteOfOrders.getItems());
            values.put(WEIGHT, lstRouteOfOrders.getWeight());
            values.put(routeToCollectionTime, lstRouteOfOrders.getRouteToCollectionTime());
            values.put(arrivedAtCollectionTime, lstRouteOfOrders.getArrivedAtCollectionTime());
            values.put(goodsOnBoardTime, lstRouteOfOrders.getGoodsOnBoardTime());
            values.put(onRouteToDeliveryTime, lstRouteOfOrders.getOnRouteToDeliveryTime());
            values.put(arrivedAtDeliveryTime, lstRouteOfOrders.getArrivedAtDeliveryTime());
            values.put(goodsDeliveredTme, lstRouteOfOrders.getGoodsDeliveredTme());
            values.put(FULL_ADDRESS, lstRouteOfOrders.getFullAddress());

            // The row is picked by PARENT_ID from id and ID from parentId. For id 7 and parentId 3
            // the clause is PARENT_ID='7' AND ID = '3', and no match means no change.
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, values,
                    PARENT_ID + "='" + id
                            + "' AND " + ID
                            + " = '" + parentId + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Copies the same fields onto the deliveries row matched by PARENT_ID = id and ID = parentId.
     * Unlike most update methods here, a failure is printed before the database is closed.
     */
    public void updateRouteOfOrdersDeliveryies(int id, Order_NewVO.Data.Collections_order lstRouteOfOrders, int parentId) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(ADDRESS_ID, lstRouteOfOrders.getAddressID());
            String dropID = "[";
            try {
                for (int k = 0; k < lstRouteOfOrders.getDropID().size(); k++) {
                    if (k > 0) {
                        dropID = dropID + ",";
                    }

                    dropID = dropID + lstRouteOfOrders.getDropID().get(k);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropID = dropID + "]";
            values.put(DROP_ID, dropID);
            values.put(ADDRESS, lstRouteOfOrders.getAddress());
            values.put(REF, lstRouteOfOrders.getRef());
            values.put(CONTACT, lstRouteOfOrders.getContact());

            values.put(ITEMS, lstRouteOfOrders.getItems());
            values.put(WEIGHT, lstRouteOfOrders.getWeight());
            values.put(routeToCollectionTime, lstRouteOfOrders.getRouteToCollectionTime());
            values.put(arrivedAtCollectionTime, lstRouteOfOrders.getArrivedAtCollectionTime());
            values.put(goodsOnBoardTime, lstRouteOfOrders.getGoodsOnBoardTime());
            values.put(onRouteToDeliveryTime, lstRouteOfOrders.getOnRouteToDeliveryTime());
            values.put(arrivedAtDeliveryTime, lstRouteOfOrders.getArrivedAtDeliveryTime());
            values.put(goodsDeliveredTme, lstRouteOfOrders.getGoodsDeliveredTme());
            values.put(FULL_ADDRESS, lstRouteOfOrders.getFullAddress());

            db.update(TABLE_NAME_ROUTE_ORDERS_DELIVERIES, values,
                    PARENT_ID + "='" + id
                            + "' AND " + ID
                            + " = '" + parentId + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Sets the isOrderUpdated flag on the collection row with PARENT_ID id and ID addressID.
     * Failures are swallowed.
     */
    public void updateRouteOfOrders_collectionByOrders(int id, int addressID, int isOrderUpdated) {
        try {
            open();

            ContentValues values = new ContentValues();
            // The int parameter isOrderUpdated hides the column-name constant, so the class name
            // is needed to reach the String key.
            values.put(RouteOfOrdersDBAdapter.isOrderUpdated, isOrderUpdated);
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS,
                    values,
                    PARENT_ID + "='" + id
                            + "' AND " + ID
                            + " = '" + addressID + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * All four conditions must hold: parent order, address, row ID and a drop list whose text
     * contains dropID. If nothing matches, nothing changes.
     */
    public void updateRouteOfOrders_collection(int orderId, int addressID, int
            rowId, String orderTime,
                                               String type, int dropID) {
        // type chooses one collection-stage column. An unrecognised type leaves values empty, and
        // SQLiteDatabase.update rejects empty values with an exception. A null type throws from
        // the switch. The catch absorbs both, so no row is changed.
        try {
            open();
            ContentValues values = new ContentValues();
            switch (type) {
                case "RouteToCollection":
                    values.put(routeToCollectionTime, orderTime);
                    break;
                case "ArrivedAtCollection":
                    values.put(arrivedAtCollectionTime, orderTime);
                    break;
                case "GoodsOnBoard":
                    values.put(goodsOnBoardTime, orderTime);
                    break;
            }
            // rowId is compared unquoted against ID, whereas orderId and addressID are quoted.
            // That is harmless here because all of them are ints.
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, values,
                    PARENT_ID + "='" + orderId
                            + "'" + " AND " + ADDRESS_ID + " = '" + addressID + "'" + " AND " + ID + " = " + rowId + " AND " +
                            DROP_ID + "  LIKE '%" + dropID + "%'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Stamps stage times on every collection row of order id whose drop list text contains either
     * dropID or dropID2. type chooses which of the six time columns receive orderTime.
     */
    public void updateRouteOfOrders_collectionAndDelivery(int id, String dropID, String orderTime, String type, int dropID2) {
        try {
            open();
            ContentValues values = new ContentValues();

            switch (type) {
                case "RouteToCollection":
                    values.put(routeToCollectionTime, orderTime);
                    break;

                case "ArrivedAtCollection":
                    values.put(arrivedAtCollectionTime, orderTime);
                    break;

                case "GoodsOnBoard":
                    values.put(goodsOnBoardTime, orderTime);
                    break;

                case "RouteToDelivery":
                    values.put(onRouteToDeliveryTime, orderTime);
                    break;

                case "ArrivedAtDelivery":
                    values.put(arrivedAtDeliveryTime, orderTime);
                    break;

                case "goodsDeliveredTme":
                    values.put(goodsDeliveredTme, orderTime);
                    break;

                // "Collection" fills all three collection-stage times with one value, and "All"
                // fills all six. Labels are matched exactly and are case-sensitive:
                // "goodsDeliveredTme" must be passed in that spelling.
                case "Collection":
                    values.put(routeToCollectionTime, orderTime);
                    values.put(arrivedAtCollectionTime, orderTime);
                    values.put(goodsOnBoardTime, orderTime);
                    break;

                case "All":
                    values.put(routeToCollectionTime, orderTime);
                    values.put(arrivedAtCollectionTime, orderTime);
                    values.put(goodsOnBoardTime, orderTime);
                    values.put(onRouteToDeliveryTime, orderTime);
                    values.put(arrivedAtDeliveryTime, orderTime);
                    values.put(goodsDeliveredTme, orderTime);
                    break;
            }


            // The LIKE patterns travel as selection arguments. With dropID "12" and dropID2 4 they
            // become "%12%" and "%4%". Because the match is on text, a stored "[14]" also matches
            // "%4%".
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, values,
                    PARENT_ID + "='" + id
                            + "'" +
                            " AND ( " +
                            DROP_ID + "  LIKE ?" +
                            " OR " +
                            DROP_ID + "  LIKE ?" +
                            " )"

                    , new String[]{"%" + dropID + "%", "%" + dropID2 + "%"});
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Matches the same columns as updateRouteOfOrders_collection.
     */
    public void updateRouteOfOrders_delivery(int orderId, int addressID, String orderTime, int
            rowId, String type, int dropID) {
        // Maps type to one of the three delivery-stage time columns. The behaviour for an unknown
        // or null type matches the collection variant: the update is skipped and the error is
        // swallowed.
        try {
            open();
            ContentValues values = new ContentValues();
            switch (type) {
                case "RouteToDelivery":
                    values.put(onRouteToDeliveryTime, orderTime);
                    break;

                case "ArrivedAtDelivery":
                    values.put(arrivedAtDeliveryTime, orderTime);
                    break;

                case "goodsDeliveredTme":
                    values.put(goodsDeliveredTme, orderTime);
                    break;
            }
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS, values,
                    PARENT_ID + "='" + orderId
                            + "'" + " AND " + ADDRESS_ID + " = '" + addressID + "'" + " AND " + ID + " = " + rowId + " AND " +
                            DROP_ID + "  LIKE '%" + dropID + "%'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Sets isOrderUpdated on the deliveries row with PARENT_ID id and ID collectionID. Failures
     * are swallowed.
     */
    public void updateRouteOfOrders_deliveryByOrders(int id, int
            collectionID, int isOrderUpdated) {
        try {
            open();
            ContentValues values = new ContentValues();
            // As in the collection variant, the parameter hides the column constant, hence the
            // qualified name.
            values.put(RouteOfOrdersDBAdapter.isOrderUpdated, isOrderUpdated);
            db.update(TABLE_NAME_ROUTE_ORDERS_DELIVERIES,
                    values,
                    PARENT_ID + "='" + id
                            + "' and " + ID
                            + " = '" + collectionID + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Writes driverStartTime to every order row whose orderID equals id, quoted in the clause.
     * Nothing happens when no row matches, and errors are silently ignored.
     */
    public void updateRouteOfOrdersStartTime(int id, String driverStartTime) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(DRIVERSTARTTIME, driverStartTime);
            db.update(TABLE_NAME_ROUTE_ORDERS, values,
                    ORDERID + "='" + id + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * End-time counterpart of the start-time update, with the same matching and the same failure
     * behaviour.
     */
    public void updateRouteOfOrdersendTime(int id, String driverEndTime) {
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(DRIVERENDTIME, driverEndTime);
            db.update(TABLE_NAME_ROUTE_ORDERS, values,
                    ORDERID + "='" + id + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    /**
     * Replaces the item count of the collection box row matched on all three of ID_BOXES,
     * PARENT_ID and the "id" drop column. If any one of them differs, nothing is updated.
     */
    public void updateRouteOfOrders_BoxesCollections(int id, int parentId, int
            items, int dropID) {

        try {
            open();

            ContentValues values = new ContentValues();
            values.put(ITEMS, items);
            db.update(TABLE_NAME_ROUTE_ORDERS_COLECTIONS_BOXES,
                    values,
                    ID_BOXES + " ='" + id + "'" +
                            " AND " + PARENT_ID + " ='" + parentId + "'" +
                            " AND " + DROPID_BOXES + "='" + dropID
                            + "'", null);
        } catch (Exception e) {
            close();
        } finally {
            close();
        }
    }

    public void insertCollectionData() {

    }
}
