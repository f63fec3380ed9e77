/*
 * Stores delivery-run progress for orders in a local database through Android's database API,
 * using a status table of per-order, per-drop rows and a box table keyed by a parent order id. The
 * save* methods insert a fresh row that holds only the fields each one sets. The update* methods
 * rewrite fields of existing rows, matched by order id and, in most of them, drop id. Getters
 * build raw SELECT strings and return the live Cursor. Each write opens the database first and
 * closes the helper in its finally block, while getters open it and leave it open for the cursor
 * they return.
 */
package com.ds.nationalsameday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ds.nationalsameday.vo.UpdateOrderStatusVO;

import java.util.ArrayList;

/**
 * Uses the DBHelper and db members inherited from DatabaseConnectivity; every method reaches the
 * database through the db field that open() assigns.
 */
public class NewOrdersDBAdapter extends DatabaseConnectivity {

    /**
     * Status table. Each save* call adds a row here, so one order can own several rows, each
     * numbered by the ID column.
     */
    public static final String TABLE_NAME = "saveRouteOrder";
    /**
     * Box table. Each row links to an order through ParentOId and is picked out within it by the
     * Id column.
     */
    public static final String TABLE_NAME_BOX = "saveRouteOrder_Box";

    public static final String OrderID = "OrderID";
    public static final String DriverID = "DriverID";
    /**
     * Row key of the status table, used by updateDriverEndTime's MAX(ID) subquery and by
     * deleteAllOrdersPushID.
     */
    public static final String ID = "ID";
    public static final String DeviceID = "DeviceID";
    public static final String Version = "Version";
    public static final String PodSignature = "PodSignature";
    public static final String PodName = "PodName";
    public static final String DriverStartTime = "DriverStartTime";
    public static final String DriverEndTime = "DriverEndTime";
    public static final String GoodsDelivered = "GoodsDelivered";
    public static final String Data= "Data";
    public static final String ArrivedAtDeliveryTime = "ArrivedAtDeliveryTime";
    public static final String ArrivedAtCollectionTime = "ArrivedAtCollectionTime";
    public static final String GoodsOnBoardTime = "GoodsOnBoardTime";
    public static final String OnRouteToDeliveryTime = "OnRouteToDeliveryTime";
    public static final String RouteToCollectionTime = "RouteToCollectionTime";
    public static final String DropID = "dropID";

    /**
     * Written from a boolean and read back as an int compared with 1; getAllOrdersWOOrderID
     * selects the rows where it is 0.
     */
    public static final String Flag_New_order = "Flag";

    /**
     * Order id of each box row; box updates and box lookups match on it together with
     * COLLECTION_Id.
     */
    public static final String COLLECTION_P_Id = "ParentOId";
    public static final String COLLECTION_Id = "Id";
    public static final String COLLECTION_Weight = "Weight";
    public static final String COLLECTION_Items = "Items";
    public static final String COLLECTION_Ref = "Ref";


    /**
     * Every update on the status table rewrites this column from the VO's getOrderType(),
     * alongside the field it sets.
     */
    public static final String ORDERTYPE = "orderType";

    public static final String COLLECTIONownid = "ownid";

    /*--------------- Constructor -------------------*/

    public NewOrdersDBAdapter(Context context) {
        super(context);

    }
    public NewOrdersDBAdapter open() throws SQLException {
        // Reassigns the shared db field from the helper, so each method works on the handle
        // obtained by its own open() call.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    public void close(){
        // Closes through the helper rather than through db; each write calls this in its finally
        // block and opens again on its next call.
        DBHelper.close();
    }

    /**
     * Inserts the row that first records an order: device, version, order and driver ids, drop id,
     * order type and the new-order flag. It returns insert's result, which is a row id on success
     * or -1 if the row is rejected.
     */
    public long saveOrderIdwithFields(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();

            Values.put(DeviceID, updateOrderStatusVO.getDeviceId());
            Values.put(Version, updateOrderStatusVO.getVersion());
            Values.put(OrderID, updateOrderStatusVO.getOrderID());
            Values.put(DriverID,updateOrderStatusVO.getDriverID());
            Values.put(DropID,updateOrderStatusVO.getDropID());
            Values.put(ORDERTYPE,updateOrderStatusVO.getOrderType());
            // A false flag here makes the row a candidate for getAllOrdersWOOrderID's Flag = 0
            // query.
            Values.put(Flag_New_order, updateOrderStatusVO.is_new_order_flag());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        // Reached only after a caught exception, so 0 and insert's own -1 are two separate failure
        // results.
        return 0;
    }

    /**
     * Returns POD name, signature and goods-delivered text for one order and drop, skipping rows
     * where GoodsDelivered is null. For example, (42, 3) filters on OrderID= '42' AND dropID= '3'.
     * The database stays open for the cursor, and closing the cursor is left to the caller.
     */
    public Cursor getGoodsDeliveredFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT PodName,PodSignature,GoodsDelivered FROM "+TABLE_NAME+"  WHERE GoodsDelivered IS NOT NULL AND "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Rewrites order type, version, POD name, signature and goods-delivered on every row that
     * matches both ids. With no match nothing is inserted; saveGoodsDelivered is the insert
     * counterpart. Exceptions are swallowed and nothing is returned, so the caller cannot tell a
     * failure or a zero-row update from success.
     */
    public void updateGoodsDelivered(int orderId,int dropID,String podName, String signature_string, String goodsDelivered, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());

            Values.put(NewOrdersDBAdapter.Version, version);

            Values.put(NewOrdersDBAdapter.PodName, podName);
            Values.put(NewOrdersDBAdapter.PodSignature, signature_string);
            Values.put(NewOrdersDBAdapter.GoodsDelivered, goodsDelivered);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Inserts a separate row that carries order id, drop id and the POD fields. It leaves out
     * version, order type and flag, so those columns take the table's defaults for absent values.
     */
    public long saveGoodsDelivered(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(OrderID, updateOrderStatusVO.getOrderID());
            Values.put(DropID, updateOrderStatusVO.getDropID());
            Values.put(GoodsDelivered, updateOrderStatusVO.getGoodsDelivered());
            Values.put(PodName, updateOrderStatusVO.getPodName());
            Values.put(PodSignature, updateOrderStatusVO.getSignature());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Inserts only version and the on-route-to-delivery time. No OrderID or dropID is set, so
     * getters and updates keyed on those ids do not match this row.
     */
    public long saveOnRouteToDeliveryTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());

            Values.put(OnRouteToDeliveryTime, updateOrderStatusVO.getOnRouteToDeliveryTime());

            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Inserts order id, drop id and the arrival-at-delivery time, so
     * getArrivedAtDeliveryTimeFileds can find the new row by those two ids.
     */
    public long saveArrivedAtDeliveryTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(OrderID, updateOrderStatusVO.getOrderID());
            Values.put(DropID, updateOrderStatusVO.getDropID());
            Values.put(ArrivedAtDeliveryTime, updateOrderStatusVO.getArrivedAtDeliveryTime());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Sets version, collection-route time and drop id but no order id. Lookups keyed on both order
     * and drop skip this row, while deleteAllOrdersDropID still removes it.
     */
    public long saveRouteToCollectionTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());

            Values.put(RouteToCollectionTime, updateOrderStatusVO.getRouteToCollectionTime());
            Values.put(DropID, updateOrderStatusVO.getDropID());

            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Same shape as saveOnRouteToDeliveryTime: version plus goods-on-board time, with no order or
     * drop id on the new row.
     */
    public long saveGoodsOnBoardTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());

            Values.put(GoodsOnBoardTime, updateOrderStatusVO.getGoodsOnBoardTime());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Inserts version plus the arrival-at-collection time only; the row carries no order or drop
     * id.
     */
    public long saveArrivedAtCollectionTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());

            Values.put(ArrivedAtCollectionTime, updateOrderStatusVO.getArrivedAtCollectionTime());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Sets version, order id and end time but no drop id. getDriverEndTimeFileds filters by order
     * alone, so it can still see this row, and updateDriverEndTime picks the row if it has the
     * order's highest ID.
     */
    public long saveDriverEndTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());
            Values.put(OrderID, updateOrderStatusVO.getOrderID());
            Values.put(DriverEndTime, updateOrderStatusVO.getDriverEndTime());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    /**
     * Inserts version plus start time only. updateDriverStartTime matches by order id, so it does
     * not reach this row.
     */
    public long saveDriverStartTime(UpdateOrderStatusVO updateOrderStatusVO){
        try{
            open();
            ContentValues Values =new ContentValues();
            Values.put(Version, updateOrderStatusVO.getVersion());
            Values.put(DriverStartTime, updateOrderStatusVO.getDriverStartTime());
            return db.insert(TABLE_NAME, null, Values);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return 0;
    }

    // Returns the row id of the last inserted box
    public long saveNewOrderBoxes(ArrayList<UpdateOrderStatusVO.Boxes> box_list, int order_id){
        // Holds the latest insert result. It stays 0 for an empty list, and if the loop throws
        // partway it keeps the value from the last completed insert. For example, three boxes
        // stored as rows 10, 11 and 12 give 12, and a rejected final box gives -1.
        long res = 0;
        try{
            open();
            // All boxes go in under the same order_id through one open handle with no transaction,
            // so boxes already inserted stay stored if a later one fails.
            for (int ix = 0;ix<box_list.size();ix ++) {
                ContentValues Values = new ContentValues();

                Values.put(COLLECTION_P_Id,order_id);
                Values.put(COLLECTION_Id, box_list.get(ix).getId());
                Values.put(COLLECTION_Weight, box_list.get(ix).getWeight());
                Values.put(COLLECTION_Items, box_list.get(ix).getItems());
                Values.put(COLLECTION_Ref, box_list.get(ix).getRef());
                res = db.insert(TABLE_NAME_BOX, null, Values);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            close();
        }
        return res;
    }

    /**
     * Updates weight, items and ref of each listed box whose Id is already stored under order_id.
     * Listed boxes that are not yet stored are not inserted, and exceptions are swallowed.
     */
    public void updateNewOrderBoxes(ArrayList<UpdateOrderStatusVO.Boxes> box_list, int order_id, int boxID){

        try{
            open();
            for (int ix = 0;ix<box_list.size();ix ++) {
                ContentValues Values = new ContentValues();

                Values.put(COLLECTION_Weight, box_list.get(ix).getWeight());
                Values.put(COLLECTION_Items, box_list.get(ix).getItems());
                Values.put(COLLECTION_Ref, box_list.get(ix).getRef());
                // Each element writes to its own stored row, matched by its own Id.
                db.update(TABLE_NAME_BOX, Values, COLLECTION_P_Id + "='" + order_id + "' AND " + COLLECTION_Id + "= '" + box_list.get(ix).getId() + "'", null);

            }

        }catch (Exception e){
            close();
        }
        finally {
            close();
        }

    }

    /**
     * Returns every column of the box rows for one order and box id; the database stays open for
     * the cursor.
     */
    public Cursor getOnRouteToCollection_Boxes(int order_id,int boxID) {
        open();

        String selectquery="SELECT * from "+TABLE_NAME_BOX + " WHERE "+COLLECTION_P_Id
                +" = '"+order_id+"' AND "+COLLECTION_Id+"= '"+boxID+"'";

        Cursor result= db.rawQuery(selectquery, null);

        return result;

    }

    /**
     * Returns RouteToCollectionTime for the order and drop without excluding nulls. Rows written
     * by other events for the same pair come back with a null value in this column.
     */
    public Cursor getOnRouteToCollectionFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT RouteToCollectionTime FROM "+TABLE_NAME+"  WHERE "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Same filter as the collection-route getter, returning ArrivedAtCollectionTime with nulls
     * included.
     */
    public Cursor getArrivedAtCollectionTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT ArrivedAtCollectionTime FROM "+TABLE_NAME+"  WHERE "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Same pattern for GoodsOnBoardTime, with nulls included.
     */
    public Cursor getGoodsOnBoardTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT GoodsOnBoardTime FROM "+TABLE_NAME+"  WHERE "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Returns all columns of each row for the order and drop, in the order the database produces
     * them.
     */
    public Cursor getCollectionDetails(int order_id,int dropID) {
        open();
        String selectquery="SELECT * FROM "+TABLE_NAME+"  WHERE "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Sets order type, version and collection-route time on all rows that match both ids; a
     * zero-row match writes nothing.
     */
    public void updateOnRouteToCollection(int orderId,int dropID,String onRouteToCollectionTime,  int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);

            Values.put(NewOrdersDBAdapter.RouteToCollectionTime, onRouteToCollectionTime);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Returns true when at least one row has this order id and drop id. The cursor is closed
     * before either return, but the database opened here stays open.
     */
    public boolean CheckIsDataAlreadyInDBorNot(int dbField_ID, int dropID)

    {

        open();

        String Query =
                "Select * from " + TABLE_NAME + " where "+ OrderID + "= '"+dbField_ID +"' AND "+DropID+"= '"+dropID+"'";

        Cursor cursor = db.rawQuery(Query, null);

        // An empty result has a count of 0, so (42, 3) with no such row returns false.
        if(cursor.getCount() <= 0){

            cursor.close();

            return false;

        }

        cursor.close();

        return true;

    }


    /**
     * Same update pattern as updateOnRouteToCollection, writing the arrival-at-collection time.
     */
    public void updateArrivedAtCollectionTime(int orderId,int dropID,String arrivedAtCollectionTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);

            Values.put(NewOrdersDBAdapter.ArrivedAtCollectionTime, arrivedAtCollectionTime);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Same update pattern, writing the goods-on-board time with order type and version.
     */
    public void updateGoodsOnBoardTime(int orderId,int dropID,String goodsOnBoardTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);

            Values.put(NewOrdersDBAdapter.GoodsOnBoardTime, goodsOnBoardTime);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Skips rows where the arrival time is null, so an empty cursor means the time was never
     * recorded for that order and drop.
     */
    public Cursor getArrivedAtDeliveryTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT ArrivedAtDeliveryTime FROM "+TABLE_NAME+"  WHERE ArrivedAtDeliveryTime IS NOT NULL AND "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Writes arrival time, version and order type to every row that matches both ids.
     */
    public void updateArrivedAtDeliveryTime(int orderId,int dropID,String arrivedAtDeliveryTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);

            Values.put(NewOrdersDBAdapter.ArrivedAtDeliveryTime, arrivedAtDeliveryTime);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Nulls are excluded. Rows from saveOnRouteToDeliveryTime lack order and drop ids, so they
     * never appear here.
     */
    public Cursor getOnRouteToDeliveryTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT OnRouteToDeliveryTime FROM "+TABLE_NAME+"  WHERE OnRouteToDeliveryTime IS NOT NULL AND "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Writes version, order type and on-route-to-delivery time to every row that matches both ids.
     */
    public void updateOnRouteToDeliveryTime(int orderId,int dropID,String onRouteToDeliveryTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());

            Values.put(NewOrdersDBAdapter.Version, version);
            Values.put(NewOrdersDBAdapter.OnRouteToDeliveryTime, onRouteToDeliveryTime);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "' AND " + DropID + "= '" + dropID + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }


    /**
     * Matches on order id alone, so every row of the order, across all drops, gets the flag.
     * Setting it to true moves those rows out of getAllOrdersWOOrderID's Flag = 0 selection.
     */
    public void updateFlag(int orderId, int dropId,boolean flag_value, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(Flag_New_order, flag_value);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Keyed on order id alone, so every row of the order gets the new version and order type.
     */
    public void updateVersion(int orderId,int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }


    /**
     * Returns the start time for the order and drop, excluding nulls.
     */
    public Cursor getDriverStartTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT DriverStartTime FROM "+TABLE_NAME+"  WHERE DriverStartTime IS NOT NULL AND "+OrderID+"= '"+order_id+"' AND "+DropID+"= '"+dropID+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    /**
     * Matches on order id only, so all of the order's rows get the start time, version and order
     * type, whichever drop they belong to.
     */
    public void updateDriverStartTime(int orderId,String driverStartTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(NewOrdersDBAdapter.Version, version);
            Values.put(NewOrdersDBAdapter.DriverStartTime, driverStartTime);
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            db.update(TABLE_NAME, Values, OrderID + "='" + orderId + "'", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }

    /**
     * Filters only on order id and a non-null end time, so the end time can come from any of the
     * order's rows.
     */
    public Cursor getDriverEndTimeFileds(int order_id,int dropID) {
        open();
        String selectquery="SELECT DriverEndTime FROM "+TABLE_NAME+"  WHERE DriverEndTime IS NOT NULL AND "+OrderID+"= '"+order_id+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    // Only the most recent row of the order gets the end time
    public void updateDriverEndTime(int orderId,String driverEndTime, int version, UpdateOrderStatusVO updateORDERstatusVO) {
        // For example, order 42 with rows ID 7 (drop 1) and ID 9 (drop 2) updates only row 9. With
        // no rows for 42, MAX yields NULL, ID = NULL matches nothing, and the call writes nothing.
        try {
            open();
            ContentValues Values = new ContentValues();
            Values.put(ORDERTYPE, updateORDERstatusVO.getOrderType());
            Values.put(NewOrdersDBAdapter.Version, version);
            Values.put(NewOrdersDBAdapter.DriverEndTime, driverEndTime);
            // Each save* call inserts a new row, so one order can own several rows. The subquery
            // picks the highest ID among that order's rows, whatever its dropID, and orderId is
            // compared here without quotes.
            db.update(TABLE_NAME, Values, "ID = (SELECT MAX(ID) FROM saveRouteOrder WHERE "+OrderID+" = "+ orderId +")", null);

        } catch (Exception e) {
            close();
        }finally{
            close();
        }

    }


    /**
     * Returns all columns of every row for the order across drops; the database stays open for the
     * cursor.
     */
    public Cursor getAllOrders(int ORDERid){
        open();
        String selectquery="SELECT * FROM "+TABLE_NAME+"  WHERE "+OrderID+"= '"+ORDERid+"'";
        Cursor result= db.rawQuery(selectquery, null);
        return result;
    }

    // Reads the first row whose flag is not yet set
    public UpdateOrderStatusVO getAllOrdersWOOrderID(){
        // The database opened here is not closed in this method; the finally block closes only the
        // cursor.
        open();

        UpdateOrderStatusVO vo = new UpdateOrderStatusVO();
        Cursor res = null;
        try {
            // There is no ORDER BY, so which unflagged row comes back depends on the database's
            // scan order.
            String selectQuery = "SELECT * FROM " + TABLE_NAME + "  WHERE " + Flag_New_order + " = 0 LIMIT 1";
            res = db.rawQuery(selectQuery, null);
            // With no matching row the VO is returned as constructed, so the caller gets its
            // default field values rather than null.
            if (res != null && res.getCount() > 0) {
                res.moveToFirst();
                // The ID read here is the row key that deleteAllOrdersPushID takes to remove this
                // exact row.
                vo.setId(res.getInt(res.getColumnIndex(ID)));
                vo.setOrderID(res.getInt(res.getColumnIndex(OrderID)));
                vo.setVersion(res.getInt(res.getColumnIndex(Version)));
                vo.setDropID(res.getInt(res.getColumnIndex(DropID)));
                vo.setPodName(res.getString(res.getColumnIndex(PodName)));
                vo.setSignature(res.getString(res.getColumnIndex(PodSignature)));
                vo.setDeviceId(res.getString(res.getColumnIndex(DeviceID)));
                vo.setDriverID(res.getString(res.getColumnIndex(DriverID)));
                vo.setDriverStartTime(res.getString(res.getColumnIndex(DriverStartTime)));
                vo.setDriverEndTime(res.getString(res.getColumnIndex(DriverEndTime)));
                vo.setArrivedAtCollectionTime(res.getString(res.getColumnIndex(ArrivedAtCollectionTime)));
                vo.setArrivedAtDeliveryTime(res.getString(res.getColumnIndex(ArrivedAtDeliveryTime)));
                vo.setGoodsOnBoardTime(res.getString(res.getColumnIndex(GoodsOnBoardTime)));
                vo.setRouteToCollectionTime(res.getString(res.getColumnIndex(RouteToCollectionTime)));
                vo.setGoodsDelivered(res.getString(res.getColumnIndex(GoodsDelivered)));
                vo.setOnRouteToDeliveryTime(res.getString(res.getColumnIndex(OnRouteToDeliveryTime)));
                // The query selected Flag = 0, so this comparison is false for any row found here.
                vo.setIs_new_order_flag(res.getInt(res.getColumnIndex(Flag_New_order)) == 1);
            }
        }catch (Exception e){
        }finally {
            res.close();
        }
        return vo;
    }

    /**
     * Clears the status table only; rows in the box table are left as they are.
     */
    public void deleteAllOrdersFromDB(){
        open();
        try {
            db.delete(TABLE_NAME, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }

    }

    /**
     * Deletes every status row of the order across all drops; its boxes stay in the box table.
     */
    public void deleteAllOrders(int ORDERID){
        open();
        try {
            db.delete(TABLE_NAME, OrderID +" = '"+ ORDERID +"'", null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }

    }

    /**
     * Deletes every row with this drop id, whatever order it belongs to, including rows from
     * saveRouteToCollectionTime that carry no order id.
     */
    public void deleteAllOrdersDropID(int dropID){
        open();
        try {
            db.delete(TABLE_NAME, DropID +" = '"+ dropID +"'", null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }

    }

    /**
     * Deletes the single row whose ID key matches, such as the ID read back by
     * getAllOrdersWOOrderID.
     */
    public void deleteAllOrdersPushID(int pushid){
        open();
        try {
            db.delete(TABLE_NAME, ID +" = '"+ pushid +"'", null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }

    }

    /**
     * Matches the box Id only, not ParentOId, so boxes with that Id under any order are removed.
     */
    public void deleteOnRouteToCollectionBox(int boxID){
        open();
        try {
            db.delete(TABLE_NAME_BOX, COLLECTION_Id+" = '"+ boxID +"'", null);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            close();
        }

    }


}
