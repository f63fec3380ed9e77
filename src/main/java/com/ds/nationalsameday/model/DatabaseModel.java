/*
 * Moves delivery, route, vehicle, driver and report data between the app's value objects and local
 * database tables, through one adapter class per table. Every method builds a fresh adapter from
 * the stored context, so the only state the class holds is that context. Write methods hand their
 * arguments straight to an adapter, and several of them delete the table's rows before inserting,
 * so the new data replaces the old. Read methods get a Cursor, copy each row into a value object
 * by column position or column name, then close the cursor and the adapter. Most read methods
 * swallow exceptions and return whatever they had built so far.
 */
package com.ds.nationalsameday.model;

import android.content.Context;
import android.database.Cursor;

import com.ds.nationalsameday.db.DeliveryDBAdapter;
import com.ds.nationalsameday.db.DeliveryOrderImageDBAdapter;
import com.ds.nationalsameday.db.DriverAvailibilityDBAdapter;
import com.ds.nationalsameday.db.DriverCheckInDBAdapter;
import com.ds.nationalsameday.db.IncidentImageDBAdapter;
import com.ds.nationalsameday.db.LocationUpdateDBAdapter;
import com.ds.nationalsameday.db.LogHoursDBAdapter;
import com.ds.nationalsameday.db.MileageDBAdapter;
import com.ds.nationalsameday.db.MultiPropDBAdapter;
import com.ds.nationalsameday.db.NewOrdersDBAdapter;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.db.UpdateDeliveryStatusDBAdapter;
import com.ds.nationalsameday.db.VehicleDBAdapter;
import com.ds.nationalsameday.db.VehicleDefectReportDBAdapter;
import com.ds.nationalsameday.db.VehicleFuelReportDBAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.DriverAvailableVO;
import com.ds.nationalsameday.vo.DriverCheckinVO;
import com.ds.nationalsameday.vo.DriverLocationUpdateVO;
import com.ds.nationalsameday.vo.LogHoursVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.OrderImageVO;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.SaveVehicleDefectReportVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.ds.nationalsameday.vo.VehicleFuelReportVO;
import com.ds.nationalsameday.vo.VehicleMileageVO;
import com.ds.nationalsameday.vo.VehicleVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Read methods return one of three shapes, and callers must handle the right one. List getters
 * backed by most adapters return null when the adapter gives no cursor and an empty list when
 * there are no rows. The multi-drop and incident-image getters return null for zero rows as well.
 * The single-record getters such as getOrderStatusID, getLogHoursDetails and getDriverCheckin
 * always return an object, with default field values when no row exists.
 */
public class DatabaseModel {
  /**
   * Kept only so that each method can construct its own adapter on demand. No adapter or cursor is
   * held between calls.
   */
  private Context context;


  /**
   * Stores the context that every adapter in this class is built from. No database work happens
   * here.
   */
  public DatabaseModel(Context context) {
    this.context = context;
  }

  /**
   * Deletes before saving, so the delivery table holds only this list afterwards. Passing an empty
   * list leaves the table empty. Reversing the two calls would delete the orders just saved.
   */
  public void saveDeliveryJobs(ArrayList<DeliveryOrderVO> deliveryList) {
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);
    dbAdp.deleteRecords();
    dbAdp.saveDeliveryOrders(deliveryList);
  }

  /**
   * Replaces the whole vehicle table with the given list, using the same delete-then-save order as
   * saveDeliveryJobs.
   */
  public void saveVehicles(ArrayList<VehicleVO.Data> checkinVehicles) {
    VehicleDBAdapter dbAdp = new VehicleDBAdapter(context);
    dbAdp.deleteVehicles();
    dbAdp.saveVehicles(checkinVehicles);
  }

  /**
   * Copies each vehicle row into a VehicleVO.Data by position: column 0 is the row id, 1 the
   * vehicle id, 2 the registration and 3 the vehicle type. The result is null when the adapter
   * returns no cursor and an empty list when it returns zero rows. An exception is swallowed, and
   * the rows already mapped are still returned.
   */
  public ArrayList<VehicleVO.Data> getVehicles() {
    Cursor cursor = null;
    ArrayList<VehicleVO.Data> vehicles = null;
    VehicleDBAdapter dbAdp = new VehicleDBAdapter(context);
    try {
      cursor = dbAdp.getVehicles();
      if (cursor != null) {
        vehicles = new ArrayList<VehicleVO.Data>();
        // The count check is needed because the do/while body reads columns before it tests
        // moveToNext. On an empty cursor moveToFirst fails, and reading a column there would
        // throw.
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            VehicleVO.Data vehicle = new VehicleVO.Data();
            vehicle.setID(cursor.getInt(0));
            vehicle.setVehicleID(cursor.getString(1));
            vehicle.setReg(cursor.getString(2));
            vehicle.setVehicleType(cursor.getString(3));
            vehicles.add(vehicle);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      // The adapter is closed in finally, so it is released even when mapping a row throws.
      dbAdp.close();
    }
    return vehicles;
  }

  /**
   * Clears the mileage table before saving, so only the latest record is kept. getMileage reads
   * only the first row, which matches this.
   */
  public void saveMileage(VehicleMileageVO result) {
    MileageDBAdapter mileageDbAdp = new MileageDBAdapter(context);
    mileageDbAdp.deleteMileage();
    mileageDbAdp.saveMileage(result);
  }


  /**
   * Clears both availability tables before saving the summary record and then its list of
   * availability entries. result and result.getData() must be non-null. Nothing here catches an
   * exception, so a failure in a later save leaves the tables cleared and partly written.
   */
  public void saveDriverAvailable(DriverAvailableVO result) {
    DriverAvailibilityDBAdapter driverAvailableDbAdp = new DriverAvailibilityDBAdapter(context);
    driverAvailableDbAdp.deleteDriverAvailability();
    driverAvailableDbAdp.deleteDriverAvailability_Available();
    driverAvailableDbAdp.saveDriverAvailability(result);
    driverAvailableDbAdp.saveDriverAvailability_Available(result.getData().getAvailability());
  }

  /**
   * Maps the availability entries saved by saveDriverAvailable. The first three columns are read
   * by position (own id, id, date) and the three flags by column name. The null and empty-list
   * rules are the same as getVehicles.
   */
  public ArrayList<DriverAvailableVO.Data.Available> getDriverAvailable_Available() {
    Cursor cursor = null;
    ArrayList<DriverAvailableVO.Data.Available> arrDriver = null;
    DriverAvailibilityDBAdapter driverAvailableDbAdp = new DriverAvailibilityDBAdapter(context);

    try {
      cursor = driverAvailableDbAdp.getDriverAvailability_Available();
      if (cursor != null) {
        arrDriver = new ArrayList<DriverAvailableVO.Data.Available>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DriverAvailableVO.Data.Available avail = new DriverAvailableVO.Data.Available();
            avail.setOwnid(cursor.getInt(0));
            avail.setId(cursor.getString(1));
            avail.setDate(cursor.getString(2));
            // The flags are stored as integers and only a stored 1 becomes true. For example,
            // inHours = 1, outHours = 0 and onCall = 0 map to true, false, false.
            avail.setInHours(cursor.getInt(cursor.getColumnIndex("inHours")) == 1 ? true : false);
            avail.setOutHours(cursor.getInt(cursor.getColumnIndex("outHours")) == 1 ? true : false);
            avail.setOnCall(cursor.getInt(cursor.getColumnIndex("onCall")) == 1 ? true : false);
            arrDriver.add(avail);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      driverAvailableDbAdp.close();
    }
    return arrDriver;
  }

  /**
   * Returns the availability summary record. A Data object is created as soon as a cursor exists,
   * so zero rows gives an object with default fields rather than null.
   */
  public DriverAvailableVO.Data getDriverAvailable() {
    Cursor cursor = null;
    DriverAvailableVO.Data driver = null;
    DriverAvailibilityDBAdapter driverAvailableDbAdp = new DriverAvailibilityDBAdapter(context);

    try {
      cursor = driverAvailableDbAdp.getDriverAvailability();
      if (cursor != null) {
        driver = new DriverAvailableVO.Data();
        // Only the first row is read, since saveDriverAvailable keeps one summary record.
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          driver.setID(cursor.getInt(0));
          driver.setDriverId(cursor.getString(1));
          driver.setAvailableNow(cursor.getString(2));
          driver.setAvailableDate(cursor.getString(3));
        }

      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      driverAvailableDbAdp.close();
    }
    return driver;
  }

  /**
   * Rebuilds the single saved mileage and vehicle-check record. Columns 0 to 6 are read by
   * position: id, check log id, timestamp, mileage as a long, vehicle id, driver id and odometer.
   * The check items and comments are read by column name. Zero rows gives an object with default
   * fields.
   */
  public VehicleMileageVO.Data getMileage() {
    Cursor cursor = null;
    VehicleMileageVO.Data mileage = null;
    MileageDBAdapter mileageDbAdp = new MileageDBAdapter(context);
    try {
      cursor = mileageDbAdp.getMileage();
      if (cursor != null) {
        mileage = new VehicleMileageVO.Data();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          mileage.setID(cursor.getInt(0));
          mileage.setVehicleCheckLogId(cursor.getInt(1));
          mileage.setLogTimeStamp(cursor.getString(2));
          mileage.setMileage(cursor.getLong(3));
          mileage.setVehicleID(cursor.getInt(4));
          mileage.setDriverID(cursor.getInt(5));
          mileage.setOdometer(cursor.getInt(6));
          // Each check item is stored as an integer, and a stored 1 maps to true. For example,
          // tyreAndWheelFixing = 1 and steering = 0 become true and false.
          mileage.setTyreAndWheelFixing(
              cursor.getInt(cursor.getColumnIndex("tyreAndWheelFixing")) == 1 ? true : false);
          mileage.setSteering(cursor.getInt(cursor.getColumnIndex("steering")) == 1 ? true
              : false);
          mileage.setSecurityOfLoad(
              cursor.getInt(cursor.getColumnIndex("securityOfLoad")) == 1 ? true
                  : false);
          mileage.setLights(cursor.getInt(cursor.getColumnIndex("lights")) == 1 ? true : false);
          mileage.setReflectors(
              cursor.getInt(cursor.getColumnIndex("reflectors")) == 1 ? true : false);
          mileage.setWipers(cursor.getInt(cursor.getColumnIndex("wipers")) == 1 ? true : false);
          mileage.setHorn(cursor.getInt(cursor.getColumnIndex("horn")) == 1 ? true : false);
          mileage.setBrakes(cursor.getInt(cursor.getColumnIndex("brakes")) == 1 ? true : false);
          // Compares with 1 directly. This gives the same true or false result as the ternary form
          // used for the other flags.
          mileage.setNoDefects(cursor.getInt(cursor.getColumnIndex("noDefects")) == 1);
          // Comments is the only text field in the check list, and it is read by column name.
          mileage.setComments(cursor.getString(cursor.getColumnIndex("comments")));
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      mileageDbAdp.close();
    }
    return mileage;
  }

  /**
   * Removes the order from the route-orders table only. The delivery-jobs table is handled by
   * deleteOrder further down.
   */
  public void deleteOrderCompletedJob(int orderId) {
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    routeOrdersDbAdp.deleteOrder(orderId);

  }

  /**
   * Maps each route order by position: id, order id, status id, status description, driver start
   * time and driver end time. orderType is then read by column name. Null and empty results follow
   * the same rules as getVehicles.
   */
  public ArrayList<Order_NewVO.Data> getRouteOrders() {
    Cursor cursor = null;
    ArrayList<Order_NewVO.Data> orders = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      cursor = routeOrdersDbAdp.getRouteOfOrders();
      if (cursor != null) {
        orders = new ArrayList<Order_NewVO.Data>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data order = new Order_NewVO.Data();
            order.setID(cursor.getInt(0));
            order.setOrderID(cursor.getInt(1));
            order.setStatusID(cursor.getInt(2));
            order.setStatusDescription(cursor.getString(3));
            order.setDriverStartTime(cursor.getString(4));
            order.setDriverEndTime(cursor.getString(5));
            // orderType is read by name, so it does not depend on where that column sits in the
            // cursor's column order.
            order.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
            orders.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      routeOrdersDbAdp.close();
    }
    return orders;
  }

  /**
   * Returns the delivery boxes of every route order. Columns are read by position: own id, parent
   * id, ref, items, weight, id, and the main-order marker, which is kept as a string. Exceptions
   * are printed and the list built so far is returned.
   */
  public ArrayList<Order_NewVO.Data.Deliveries.Boxes> getRouteOrders_Deliveries_Boxes() {

    ArrayList<Order_NewVO.Data.Deliveries.Boxes> boxList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_deliveries_Boxes();
      if (cursor != null) {
        boxList = new ArrayList<Order_NewVO.Data.Deliveries.Boxes>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Deliveries.Boxes box = new Order_NewVO.Data.Deliveries.Boxes();
            box.setOwnid(cursor.getInt(0));
            box.setParentID(cursor.getInt(1));
            box.setRef(cursor.getString(2));
            box.setItems(cursor.getInt(3));
            box.setWeight(cursor.getInt(4));
            box.setId(cursor.getInt(5));
            box.setIsMainOrder(cursor.getString(6));
            boxList.add(box);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return boxList;
  }

  /**
   * Collection boxes use the same seven-column layout as the delivery boxes, but come from the
   * adapter's collection-box query.
   */
  public ArrayList<Order_NewVO.Data.Collections_order.Boxes> getRouteOrders_collections_Boxes() {

    ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_collection_Boxes();
      if (cursor != null) {
        boxList = new ArrayList<Order_NewVO.Data.Collections_order.Boxes>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Collections_order.Boxes box = new Order_NewVO.Data.Collections_order.Boxes();
            box.setOwnid(cursor.getInt(0));
            box.setParentID(cursor.getInt(1));
            box.setRef(cursor.getString(2));
            box.setItems(cursor.getInt(3));
            box.setWeight(cursor.getInt(4));
            box.setId(cursor.getInt(5));
            box.setIsMainOrder(cursor.getString(6));
            boxList.add(box);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return boxList;
  }

  /**
   * Same mapping as getRouteOrders_Deliveries_Boxes, limited by the adapter to boxes that belong
   * to orderId.
   */
  public ArrayList<Order_NewVO.Data.Deliveries.Boxes> getRouteOrders_Deliveries_BoxesByOrder(
      int orderId) {
    ArrayList<Order_NewVO.Data.Deliveries.Boxes> boxList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_deliveries_BoxesByOrders(orderId);
      if (cursor != null) {
        boxList = new ArrayList<Order_NewVO.Data.Deliveries.Boxes>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Deliveries.Boxes box = new Order_NewVO.Data.Deliveries.Boxes();
            box.setOwnid(cursor.getInt(0));
            box.setParentID(cursor.getInt(1));
            box.setRef(cursor.getString(2));
            box.setItems(cursor.getInt(3));
            box.setWeight(cursor.getInt(4));
            box.setId(cursor.getInt(5));
            box.setIsMainOrder(cursor.getString(6));
            boxList.add(box);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return boxList;
  }

  /**
   * Same mapping as getRouteOrders_collections_Boxes, limited to boxes that belong to orderId.
   */
  public ArrayList<Order_NewVO.Data.Collections_order.Boxes> getRouteOrders_collections_BoxesByOrder(
      int orderId) {
    ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_collection_BoxesByOrders(orderId);
      if (cursor != null) {
        boxList = new ArrayList<Order_NewVO.Data.Collections_order.Boxes>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Collections_order.Boxes box = new Order_NewVO.Data.Collections_order.Boxes();
            box.setOwnid(cursor.getInt(0));
            box.setParentID(cursor.getInt(1));
            box.setRef(cursor.getString(2));
            box.setItems(cursor.getInt(3));
            box.setWeight(cursor.getInt(4));
            box.setId(cursor.getInt(5));
            box.setIsMainOrder(cursor.getString(6));
            boxList.add(box);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return boxList;
  }

  /**
   * Updates the status in the route-orders table. updateOrderStatus further down updates the
   * delivery-jobs table instead, so a caller that needs both tables changed must call both.
   */
  public void updateOrderStatus_routeOrders(int orderId, int statusId) {
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    routeOrdersDbAdp.updateOrderStatus(orderId, statusId);
  }

  /**
   * Maps the collection stops of one order. Columns 0 to 14 are read by position: id, drop ids,
   * parent id, address id, ref, contact, items, weight, address, then the six stage timestamps in
   * their fixed order. The extra fields are read by name.
   */
  public ArrayList<Order_NewVO.Data.Collections_order> getRouteOrders_collectionsByOrder(
      int orderId) {
    ArrayList<Order_NewVO.Data.Collections_order> collectionList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_collectionByOrders(orderId);
      if (cursor != null) {
        collectionList = new ArrayList<Order_NewVO.Data.Collections_order>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Collections_order coll = new Order_NewVO.Data.Collections_order();
            coll.setId(cursor.getInt(0));
            // The drop ids are stored as one string, and Utils.getStringToArray turns that string
            // into the array the value object holds.
            coll.setDropID(Utils.getStringToArray(cursor.getString(1)));
            coll.setParentID(cursor.getInt(2));
            coll.setAddressID(cursor.getInt(3));
            coll.setRef(cursor.getString(4));
            coll.setContact(cursor.getString(5));
            coll.setItems(cursor.getInt(6));
            coll.setWeight(cursor.getInt(7));
            coll.setAddress(cursor.getString(8));
            coll.setRouteToCollectionTime(cursor.getString(9));
            coll.setArrivedAtCollectionTime(cursor.getString(10));
            coll.setGoodsOnBoardTime(cursor.getString(11));
            coll.setOnRouteToDeliveryTime(cursor.getString(12));
            coll.setGoodsDeliveredTme(cursor.getString(13));
            coll.setArrivedAtDeliveryTime(cursor.getString(14));
            // isOrderUpdated and isCollection are read only in this by-order variant.
            // getRouteOrders_collections leaves both at their default values.
            coll.setIsOrderUpdated(cursor.getInt(cursor.getColumnIndex("isOrderUpdated")));
            // A stored 1 marks the entry as a collection, and any other value marks it as not a
            // collection.
            if (cursor.getInt(cursor.getColumnIndex("isCollection")) == 1)
              coll.setIsCollection(true);
            else
              coll.setIsCollection(false);
            coll.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
            collectionList.add(coll);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return collectionList;
  }

  /**
   * Uses the same positional layout as getRouteOrders_collectionsByOrder but covers all orders.
   * Only full_address is read by name, so isOrderUpdated and isCollection keep their defaults.
   */
  public ArrayList<Order_NewVO.Data.Collections_order> getRouteOrders_collections() {
    ArrayList<Order_NewVO.Data.Collections_order> collectionList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_collection();
      if (cursor != null) {
        collectionList = new ArrayList<Order_NewVO.Data.Collections_order>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Collections_order coll = new Order_NewVO.Data.Collections_order();
            coll.setId(cursor.getInt(0));
            coll.setDropID(Utils.getStringToArray(cursor.getString(1)));
            coll.setParentID(cursor.getInt(2));
            coll.setAddressID(cursor.getInt(3));
            coll.setRef(cursor.getString(4));
            coll.setContact(cursor.getString(5));
            coll.setItems(cursor.getInt(6));
            coll.setWeight(cursor.getInt(7));
            coll.setAddress(cursor.getString(8));
            coll.setRouteToCollectionTime(cursor.getString(9));
            coll.setArrivedAtCollectionTime(cursor.getString(10));
            coll.setGoodsOnBoardTime(cursor.getString(11));
            coll.setOnRouteToDeliveryTime(cursor.getString(12));
            coll.setGoodsDeliveredTme(cursor.getString(13));
            coll.setArrivedAtDeliveryTime(cursor.getString(14));
            coll.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
            collectionList.add(coll);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return collectionList;
  }

  /**
   * Maps the delivery stops of one order with the same 15-column positional layout as the
   * collections. isOrderUpdated and full_address are read by name.
   */
  public ArrayList<Order_NewVO.Data.Deliveries> getRouteOrders_deliveriesByOrder(int orderId) {
    ArrayList<Order_NewVO.Data.Deliveries> delList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_deliveriesByOrders(orderId);
      if (cursor != null) {
        delList = new ArrayList<Order_NewVO.Data.Deliveries>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Deliveries del = new Order_NewVO.Data.Deliveries();
            del.setId(cursor.getInt(0));
            del.setDropID(Utils.getStringToArray(cursor.getString(1)));
            del.setParentID(cursor.getInt(2));
            del.setAddressID(cursor.getInt(3));
            del.setRef(cursor.getString(4));
            del.setContact(cursor.getString(5));
            del.setItems(cursor.getInt(6));
            del.setWeight(cursor.getInt(7));
            del.setAddress(cursor.getString(8));
            del.setRouteToCollectionTime(cursor.getString(9));
            del.setArrivedAtCollectionTime(cursor.getString(10));
            del.setGoodsOnBoardTime(cursor.getString(11));
            del.setOnRouteToDeliveryTime(cursor.getString(12));
            del.setGoodsDeliveredTme(cursor.getString(13));
            del.setArrivedAtDeliveryTime(cursor.getString(14));
            del.setIsOrderUpdated(cursor.getInt(cursor.getColumnIndex("isOrderUpdated")));
            del.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
            delList.add(del);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return delList;
  }

  /**
   * Delivery stops of all orders. Unlike the by-order variant it does not read isOrderUpdated, so
   * that field keeps its default.
   */
  public ArrayList<Order_NewVO.Data.Deliveries> getRouteOrders_deliveries() {
    ArrayList<Order_NewVO.Data.Deliveries> delList = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);
    try {
      Cursor cursor = routeOrdersDbAdp.getRouteOfOrders_deliveries();
      if (cursor != null) {
        delList = new ArrayList<Order_NewVO.Data.Deliveries>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data.Deliveries del = new Order_NewVO.Data.Deliveries();
            del.setId(cursor.getInt(0));
            del.setDropID(Utils.getStringToArray(cursor.getString(1)));
            del.setParentID(cursor.getInt(2));
            del.setAddressID(cursor.getInt(3));
            del.setRef(cursor.getString(4));
            del.setContact(cursor.getString(5));
            del.setItems(cursor.getInt(6));
            del.setWeight(cursor.getInt(7));
            del.setAddress(cursor.getString(8));
            del.setRouteToCollectionTime(cursor.getString(9));
            del.setArrivedAtCollectionTime(cursor.getString(10));
            del.setGoodsOnBoardTime(cursor.getString(11));
            del.setOnRouteToDeliveryTime(cursor.getString(12));
            del.setGoodsDeliveredTme(cursor.getString(13));
            del.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
            del.setArrivedAtDeliveryTime(cursor.getString(14));
            delList.add(del);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      routeOrdersDbAdp.close();
    }
    return delList;
  }

  /**
   * Asks the adapter for route orders whose status equals DeliveryStatus.COMPLETED. It maps the
   * same six positional columns as getRouteOrders but does not read orderType.
   */
  public ArrayList<Order_NewVO.Data> getCompleteJobsRouteOrders() {
    Cursor cursor = null;
    ArrayList<Order_NewVO.Data> jobs = null;
    RouteOfOrdersDBAdapter routeOrdersDbAdp = new RouteOfOrdersDBAdapter(context);

    try {
      cursor = routeOrdersDbAdp.getRouteOfOrdersDeliveryJobsByStatus(DeliveryStatus.COMPLETED
          .getStatus());
      if (cursor != null) {
        jobs = new ArrayList<Order_NewVO.Data>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            Order_NewVO.Data order = new Order_NewVO.Data();
            order.setID(cursor.getInt(0));
            order.setOrderID(cursor.getInt(1));
            order.setStatusID(cursor.getInt(2));
            order.setStatusDescription(cursor.getString(3));
            order.setDriverStartTime(cursor.getString(4));
            order.setDriverEndTime(cursor.getString(5));
            jobs.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      routeOrdersDbAdp.close();
    }
    return jobs;
  }

  /**
   * Maps completed delivery jobs by position. Columns 0 to 12 are order id, status id, screen id,
   * collection, delivery, booking date, type, company, job reference, POD name, delivery time,
   * items and weight. Column 13 is the arrived flag and column 14 the delivery status. orderType
   * and routeName are then read by column name.
   */
  public ArrayList<DeliveryOrderVO> getCompleteJobs() {
    Cursor cursor = null;
    ArrayList<DeliveryOrderVO> jobs = null;
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);

    try {
      cursor = dbAdp.getDeliveryJobsByStatus(DeliveryStatus.COMPLETED.getStatus());
      if (cursor != null) {
        jobs = new ArrayList<DeliveryOrderVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DeliveryOrderVO order = new DeliveryOrderVO();
            order.setOrderID(cursor.getInt(0));
            order.setStatusId(cursor.getInt(1));
            order.setScreenId(cursor.getInt(2));
            order.setCollection(cursor.getString(3));
            order.setDelivery(cursor.getString(4));
            order.setBookingDate(cursor.getString(5));
            order.setType(cursor.getString(6));
            order.setCompanyName(cursor.getString(7));
            order.setJobReference(cursor.getString(8));
            order.setPodName(cursor.getString(9));
            order.setDeliveryTime(cursor.getString(10));
            order.setItems(cursor.getInt(11));
            order.setWeight(cursor.getString(12));
            // The arrived-at-collection flag is stored as an integer, and only a stored 1 sets it.
            if (cursor.getInt(13) == 1) {
              order.setArrivedAtCollection(true);
            } else {
              order.setArrivedAtCollection(false);
            }
            order.setDeliveryStatus(cursor.getString(14));
            order.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
            order.setRouteName(cursor.getString(cursor.getColumnIndex("routeName")));
            jobs.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return jobs;
  }

  /**
   * Uses the same 15-column layout as getCompleteJobs, but the rows come from the adapter's
   * in-progress query.
   */
  public ArrayList<DeliveryOrderVO> getInProgressJobs() {
    Cursor cursor = null;
    ArrayList<DeliveryOrderVO> jobs = null;
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);

    try {
      cursor = dbAdp.getDeliveryJobsInProgress();
      if (cursor != null) {
        jobs = new ArrayList<DeliveryOrderVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DeliveryOrderVO order = new DeliveryOrderVO();
            order.setOrderID(cursor.getInt(0));
            order.setStatusId(cursor.getInt(1));
            order.setScreenId(cursor.getInt(2));
            order.setCollection(cursor.getString(3));
            order.setDelivery(cursor.getString(4));
            order.setBookingDate(cursor.getString(5));
            order.setType(cursor.getString(6));
            order.setCompanyName(cursor.getString(7));
            order.setJobReference(cursor.getString(8));
            order.setPodName(cursor.getString(9));
            order.setDeliveryTime(cursor.getString(10));
            order.setItems(cursor.getInt(11));
            order.setWeight(cursor.getString(12));
            if (cursor.getInt(13) == 1) {
              order.setArrivedAtCollection(true);
            } else {
              order.setArrivedAtCollection(false);
            }
            order.setDeliveryStatus(cursor.getString(14));
            order.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
            order.setRouteName(cursor.getString(cursor.getColumnIndex("routeName")));
            jobs.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return jobs;
  }

  /**
   * The dispatched query carries one more column than the completed and in-progress queries, so
   * the positions after column 12 are shifted by one.
   */
  public ArrayList<DeliveryOrderVO> getDispatchedJobs() {
    Cursor cursor = null;
    ArrayList<DeliveryOrderVO> jobs = null;
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);

    try {
      cursor = dbAdp.getDeliveryJobsDispatched();
      if (cursor != null) {
        jobs = new ArrayList<DeliveryOrderVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DeliveryOrderVO order = new DeliveryOrderVO();
            order.setOrderID(cursor.getInt(0));
            order.setStatusId(cursor.getInt(1));
            order.setScreenId(cursor.getInt(2));
            order.setCollection(cursor.getString(3));
            order.setDelivery(cursor.getString(4));
            order.setBookingDate(cursor.getString(5));
            order.setType(cursor.getString(6));
            order.setCompanyName(cursor.getString(7));
            order.setJobReference(cursor.getString(8));
            order.setPodName(cursor.getString(9));
            order.setDeliveryTime(cursor.getString(10));
            order.setItems(cursor.getInt(11));
            order.setWeight(cursor.getString(12));
            // The contact collection name sits at column 13. That moves the arrived flag to column
            // 14 and the delivery status to column 15, so copying the mapping from getCompleteJobs
            // here would read the wrong columns.
            order.setContactCollectionName(cursor.getString(13));
            if (cursor.getInt(14) == 1) {
              order.setArrivedAtCollection(true);
            } else {
              order.setArrivedAtCollection(false);
            }
            order.setDeliveryStatus(cursor.getString(15));
            order.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
            order.setRouteName(cursor.getString(cursor.getColumnIndex("routeName")));
            jobs.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return jobs;
  }

  /**
   * Passes the status record to the status adapter unchanged. updateStatus_routeOrders makes
   * exactly the same call.
   */
  public void updateDeliveryStatus(UpdateStatusVO status) {
    UpdateDeliveryStatusDBAdapter dbAdp = new UpdateDeliveryStatusDBAdapter(context);
    dbAdp.updateDeliveryStatus(status);
  }

  public void updateStatus_routeOrders(UpdateStatusVO status) {
    UpdateDeliveryStatusDBAdapter updDelAdp = new UpdateDeliveryStatusDBAdapter(context);
    updDelAdp.updateDeliveryStatus(status);

  }

  /**
   * Lists the recorded status updates for one order: order id, status id, drop id, signature, POD
   * name and device id from columns 0 to 5, and update time from column 7. Column 6 is skipped
   * here, while getAllDeliveryStatus maps it to arrivedAtCollection.
   */
  public ArrayList<UpdateStatusVO> getDeliveryStatus(int orderId) {
    ArrayList<UpdateStatusVO> statuses = null;
    Cursor cursor = null;
    UpdateDeliveryStatusDBAdapter dbAdp = new UpdateDeliveryStatusDBAdapter(context);

    try {
      cursor = dbAdp.getAllDeliveryStatus(orderId);
      if (cursor != null) {
        statuses = new ArrayList<UpdateStatusVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            UpdateStatusVO status = new UpdateStatusVO();
            status.setOrderID(cursor.getInt(0));
            status.setStatusID(cursor.getInt(1));
            status.setDropID(cursor.getInt(2));
            status.setSignature(cursor.getString(3));
            status.setPodName(cursor.getString(4));
            status.setDeviceId(cursor.getString(5));
            status.setUpdateTime(cursor.getString(7));
            statuses.add(status);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return statuses;
  }

  /**
   * Lists status updates for every order using the full layout, including column 6, which is read
   * as an integer into arrivedAtCollection.
   */
  public ArrayList<UpdateStatusVO> getAllDeliveryStatus() {
    ArrayList<UpdateStatusVO> statuses = null;
    Cursor cursor = null;
    UpdateDeliveryStatusDBAdapter dbAdp = new UpdateDeliveryStatusDBAdapter(context);

    try {
      cursor = dbAdp.getAllDeliveryStatus();
      if (cursor != null) {
        statuses = new ArrayList<UpdateStatusVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            UpdateStatusVO status = new UpdateStatusVO();
            status.setOrderID(cursor.getInt(0));
            status.setStatusID(cursor.getInt(1));
            status.setDropID(cursor.getInt(2));
            status.setSignature(cursor.getString(3));
            status.setPodName(cursor.getString(4));
            status.setDeviceId(cursor.getString(5));
            status.setArrivedAtCollection(cursor.getInt(6));
            status.setUpdateTime(cursor.getString(7));
            statuses.add(status);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return statuses;
  }

  /**
   * Changes the status of an order in the delivery-jobs table, as opposed to the route-orders
   * table.
   */
  public void updateOrderStatus(int orderId, int statusId) {
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);
    dbAdp.updateOrderStatus(orderId, statusId);
  }
  
  /**
   * Marks the order as arrived at collection in the delivery-jobs table. getCompleteJobs and the
   * related getters read this state back as column 13 or 14.
   */
  public void updateArriveAtCollection(int orderId) {
	    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);
	    dbAdp.updateAtCollectionStatus(orderId);
	  }

  /**
   * Passes the drops to the multi-drop adapter. Unlike saveDeliveryJobs, no delete is issued
   * first.
   */
  public void saveDropOrder(ArrayList<MultiDropVO> dropOrders) {
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    dbAdp.saveDeliveryDrops(dropOrders);
  }

  /**
   * The list is created only inside the row-count check, so an order with no drops gives null
   * rather than an empty list. Each drop is read by position, and this query has 13 columns.
   */
  public ArrayList<MultiDropVO> getGroupCollectionAddress(int orderId) {
    ArrayList<MultiDropVO> dropOrders = null;
    Cursor cursor = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cursor = dbAdp.getGroupCollectionAddress(orderId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          dropOrders = new ArrayList<MultiDropVO>();
          cursor.moveToFirst();
          do {
            MultiDropVO drop = new MultiDropVO();
            drop.setDropId(cursor.getInt(0));
            drop.setOrderID(cursor.getInt(1));
            drop.setDeliveryAddessID(cursor.getInt(2));
            drop.setPodId(cursor.getInt(3));
            drop.setArrivalTime(cursor.getString(4));
            drop.setCompanyName(cursor.getString(5));
            drop.setDeliveryAddress(cursor.getString(6));
            drop.setItems(cursor.getInt(7));
            drop.setWeight(cursor.getString(8));
            drop.setRef(cursor.getString(9));
            // The collection contact name is at column 10 only in this query. In the other
            // multi-drop getters, collection id and collection address take columns 10 and 11.
            drop.setContactCollectionName(cursor.getString(10));
            drop.setCollectionID(cursor.getInt(11));
            drop.setCollectionAddress(cursor.getString(12));
            dropOrders.add(drop);
          } while (cursor.moveToNext());

        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return dropOrders;
  }

  /**
   * Same null-on-empty rule as getGroupCollectionAddress, with the 12-column layout that has no
   * contact name.
   */
  public ArrayList<MultiDropVO> getGroupDeliveryAddress(int orderId) {
    ArrayList<MultiDropVO> dropOrders = null;
    Cursor cursor = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cursor = dbAdp.getGroupDeliveryAddress(orderId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          dropOrders = new ArrayList<MultiDropVO>();
          cursor.moveToFirst();
          do {
            MultiDropVO drop = new MultiDropVO();
            drop.setDropId(cursor.getInt(0));
            drop.setOrderID(cursor.getInt(1));
            drop.setDeliveryAddessID(cursor.getInt(2));
            drop.setPodId(cursor.getInt(3));
            drop.setArrivalTime(cursor.getString(4));
            drop.setCompanyName(cursor.getString(5));
            drop.setDeliveryAddress(cursor.getString(6));
            drop.setItems(cursor.getInt(7));
            drop.setWeight(cursor.getString(8));
            drop.setRef(cursor.getString(9));
            drop.setCollectionID(cursor.getInt(10));
            drop.setCollectionAddress(cursor.getString(11));
            dropOrders.add(drop);
          } while (cursor.moveToNext());

        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return dropOrders;
  }

  /**
   * Reads the drops of one order and collection from the adapter's getSorted query, in the order
   * that query returns them. It uses the 12-column drop layout and returns null when no rows
   * match.
   */
  public ArrayList<MultiDropVO> getDataforDelivery(int orderId, int collectionId) {
    ArrayList<MultiDropVO> dropOrders = null;
    Cursor cursor = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cursor = dbAdp.getSorted(orderId, collectionId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          dropOrders = new ArrayList<MultiDropVO>();
          cursor.moveToFirst();
          do {
            MultiDropVO drop = new MultiDropVO();
            drop.setDropId(cursor.getInt(0));
            drop.setOrderID(cursor.getInt(1));
            drop.setDeliveryAddessID(cursor.getInt(2));
            drop.setPodId(cursor.getInt(3));
            drop.setArrivalTime(cursor.getString(4));
            drop.setCompanyName(cursor.getString(5));
            drop.setDeliveryAddress(cursor.getString(6));
            drop.setItems(cursor.getInt(7));
            drop.setWeight(cursor.getString(8));
            drop.setRef(cursor.getString(9));
            drop.setCollectionID(cursor.getInt(10));
            drop.setCollectionAddress(cursor.getString(11));
            dropOrders.add(drop);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return dropOrders;
  }

  /**
   * Maps the rows of the same getCollectionCount query that the getCollectionCount method below
   * only counts. It uses the 12-column layout and returns null when no rows match.
   */
  public ArrayList<MultiDropVO> getDataforCollection(int orderId, int collectionId) {
    ArrayList<MultiDropVO> dropOrders = null;
    Cursor cursor = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cursor = dbAdp.getCollectionCount(orderId, collectionId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          dropOrders = new ArrayList<MultiDropVO>();
          cursor.moveToFirst();
          do {
            MultiDropVO drop = new MultiDropVO();
            drop.setDropId(cursor.getInt(0));
            drop.setOrderID(cursor.getInt(1));
            drop.setDeliveryAddessID(cursor.getInt(2));
            drop.setPodId(cursor.getInt(3));
            drop.setArrivalTime(cursor.getString(4));
            drop.setCompanyName(cursor.getString(5));
            drop.setDeliveryAddress(cursor.getString(6));
            drop.setItems(cursor.getInt(7));
            drop.setWeight(cursor.getString(8));
            drop.setRef(cursor.getString(9));
            drop.setCollectionID(cursor.getInt(10));
            drop.setCollectionAddress(cursor.getString(11));
            dropOrders.add(drop);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
      dbAdp.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return dropOrders;
  }

  /**
   * Removes the drops stored for this order and collection pair.
   */
  public void deleteDropOrder(int orderId, int collectionId) {
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    dbAdp.deleteOrder(orderId, collectionId);

  }

  /**
   * Clears the status table through the adapter's no-argument delete.
   */
  public void deleteAllStatusFromDB() {
    UpdateDeliveryStatusDBAdapter statusDbAdp = new UpdateDeliveryStatusDBAdapter(context);
    statusDbAdp.deleteStatusRecords();
  }

  /**
   * Passes count unchanged to the adapter's counted delete. What the count selects is decided by
   * that adapter.
   */
  public void deleteStatusFromDB(int count) {
    UpdateDeliveryStatusDBAdapter statusDbAdp = new UpdateDeliveryStatusDBAdapter(context);
    statusDbAdp.deleteStatusRecords(count);
  }

  /**
   * Counts the rows of the group-collection query for this order. It returns 0 when the cursor is
   * null or the query throws, so 0 also stands for a failed read. For example, three drops give 3.
   */
  public int getOrderDropCount(int orderId) {
    int rowCount = 0;
    Cursor cur = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cur = dbAdp.getGroupCollectionAddress(orderId);
      if (cur != null) {
        rowCount = cur.getCount();
        cur.close();
      }
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return rowCount;
  }

  /**
   * Gives the number of rows the adapter's address query returns for this order and drop, or 0
   * when there is no cursor or an error occurs.
   */
  public int getAdderssCount(int orderId, int dropId) {
    int rowCount = 0;
    Cursor cur = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cur = dbAdp.getAdressCount(orderId, dropId);
      if (cur != null) {
        rowCount = cur.getCount();
        cur.close();
      }
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return rowCount;
  }

  /**
   * Gives the row count of the query that getDataforCollection maps, so both views agree for the
   * same order and drop pair. It returns 0 on a null cursor or an error.
   */
  public int getCollectionCount(int orderId, int dropId) {
    int rowCount = 0;
    Cursor cur = null;
    MultiPropDBAdapter dbAdp = new MultiPropDBAdapter(context);
    try {
      cur = dbAdp.getCollectionCount(orderId, dropId);
      if (cur != null) {
        rowCount = cur.getCount();
        cur.close();
      }
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return rowCount;
  }

  /**
   * Saves one location sample through a new location adapter.
   */
  public void saveDriverCurrentLocation(DriverLocationUpdateVO loc) {
    new LocationUpdateDBAdapter(context).saveDriverLocation(loc);
  }

  /**
   * Maps each saved location by position: driver id, order id, and latitude and longitude, which
   * are kept as strings. It follows the same null and empty-list rules as getVehicles.
   */
  public ArrayList<DriverLocationUpdateVO> getDriverLocation() {
    ArrayList<DriverLocationUpdateVO> locList = null;
    LocationUpdateDBAdapter locUpdDbAdp = new LocationUpdateDBAdapter(context);
    try {
      Cursor cursor = locUpdDbAdp.getAllSavedLocation();
      if (cursor != null) {
        locList = new ArrayList<DriverLocationUpdateVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DriverLocationUpdateVO loc = new DriverLocationUpdateVO();
            loc.setDriverId(cursor.getInt(0));
            loc.setOrderId(cursor.getInt(1));
            loc.setLatitude(cursor.getString(2));
            loc.setLongitude(cursor.getString(3));
            locList.add(loc);
          } while (cursor.moveToNext());
        }

      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      locUpdDbAdp.close();
    }
    return locList;
  }

  /**
   * Deletes every saved location sample.
   */
  public void deleteAllTrackLocation() {
    new LocationUpdateDBAdapter(context).deleteRecords();
  }

  /**
   * Passes count unchanged to the location adapter's counted delete.
   */
  public void deleteTrackLocations(int count) {
    new LocationUpdateDBAdapter(context).deleteRecords(count);
  }

  /**
   * Always returns a DeliveryOrderVO, and only its statusId is filled in, from the first matching
   * row. When the order is not found, statusId keeps its default value.
   */
  public DeliveryOrderVO getOrderStatusID(int orderId) {
    DeliveryOrderVO order = new DeliveryOrderVO();
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);
    try {
      Cursor cursor = dbAdp.getOrderStatusID(orderId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          order.setStatusId(cursor.getInt(cursor.getColumnIndex("statusId")));

        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      dbAdp.close();

    }
    return order;
  }

  /**
   * Fills one UpdateStatusVO from the first status row of the order, using the same columns as
   * getDeliveryStatus. It returns a blank object when the order has no rows.
   */
  public UpdateStatusVO getDeliveryStatusID(int orderId) {
    UpdateDeliveryStatusDBAdapter statusDbAdp = new UpdateDeliveryStatusDBAdapter(context);
    UpdateStatusVO status = new UpdateStatusVO();

    try {
      Cursor cursor = statusDbAdp.getAllDeliveryStatus(orderId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          status.setOrderID(cursor.getInt(0));
          status.setStatusID(cursor.getInt(1));
          status.setDropID(cursor.getInt(2));
          status.setSignature(cursor.getString(3));
          status.setPodName(cursor.getString(4));
          status.setDeviceId(cursor.getString(5));
          status.setUpdateTime(cursor.getString(7));
        }
      }
      cursor.close();
      statusDbAdp.close();
    } catch (Exception e) {

    } finally {
      statusDbAdp.close();
    }
    return status;
  }

  /**
   * Saves the image paths under the given order id.
   */
  public void saveDeliveryOderImages(ArrayList<String> images, int orderId) {
    new DeliveryOrderImageDBAdapter(context).saveDeliveryOrdersImages(images, orderId);
  }

  /**
   * Saves the incident image paths. No order id is passed, unlike saveDeliveryOderImages.
   */
  public void saveIncidentImages(ArrayList<String> images) {
    new IncidentImageDBAdapter(context).saveIncidentImages(images);
  }

  /**
   * Returns only image paths, read from column 1, and returns null rather than an empty list when
   * no images exist for the order.
   */
  public ArrayList<String> getIncidentImages(int orderId) {
    ArrayList<String> imagesList = null;
    Cursor cursor = null;
    IncidentImageDBAdapter dbAdp = new IncidentImageDBAdapter(context);
    try {
      cursor = dbAdp.getIncidentImages(orderId);
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          imagesList = new ArrayList<String>();
          cursor.moveToFirst();
          do {
            // The value object is filled only so that the path can be read back from it. Its id
            // and flag values are not returned.
            OrderImageVO img = new OrderImageVO();
            img.setImageId(cursor.getInt(0));
            img.setImagePath(cursor.getString(1));
            img.setFlag(cursor.getInt(2));
            imagesList.add(img.getImagePath());
          } while (cursor.moveToNext());
        }

      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return imagesList;
  }

  /**
   * Deletes one incident image row, chosen by its image id.
   */
  public void deleteUploadedIncidentImageFromDb(int imageId) {
    new IncidentImageDBAdapter(context).deleteImage(imageId);
  }

  /**
   * Always returns a list, empty when the order has no images. The loop starts with moveToNext from
   * the cursor's initial before-first position, so the first row is included.
   */
  public ArrayList<OrderImageVO> getDeliveryOrderAllImages(int orderId) {
    ArrayList<OrderImageVO> imagesList = new ArrayList<OrderImageVO>();
    DeliveryOrderImageDBAdapter deliveryOrdImgAdp = new DeliveryOrderImageDBAdapter(context);
    Cursor cursor = null;
    try {
      cursor = deliveryOrdImgAdp.getDeliveryOrderImages();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          while (cursor.moveToNext()) {
            OrderImageVO orderImage = new OrderImageVO();
            orderImage.setImageId(cursor.getInt(cursor.getColumnIndex("imageId")));
            orderImage.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
            orderImage.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
            orderImage.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            // Filtering happens here rather than in the query. Every image row is read and only
            // those whose orderId matches are kept. For example, rows for orders 5, 7 and 5 with
            // orderId 5 give two images.
            if (orderImage.getOrderId() == orderId) {
              imagesList.add(orderImage);
            }
          }
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      cursor.close();
      deliveryOrdImgAdp.close();
    }
    return imagesList;
  }

  /**
   * Returns the first image row in the whole table, whatever its order, or null when the table is
   * empty. Columns are read by name.
   */
  public OrderImageVO getDeliveryOrderImages() {

    DeliveryOrderImageDBAdapter deliveryOrdImgAdp = new DeliveryOrderImageDBAdapter(context);
    Cursor cursor = null;
    OrderImageVO orderImage = null;
    try {
      cursor = deliveryOrdImgAdp.getDeliveryOrderImages();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          orderImage = new OrderImageVO();
          orderImage.setImageId(cursor.getInt(cursor.getColumnIndex("imageId")));
          orderImage.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
          orderImage.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
          orderImage.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      cursor.close();
      deliveryOrdImgAdp.close();
    }
    return orderImage;
  }

  /**
   * The caller closes the returned cursor.
   */
  public Cursor getDeliveryOrderImagesCount() {
    DeliveryOrderImageDBAdapter deliveryOrdImgAdp = new DeliveryOrderImageDBAdapter(context);
    Cursor cursor = null;
    OrderImageVO orderImage = null;
    try {
      cursor = deliveryOrdImgAdp.getDeliveryOrderImages();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          orderImage = new OrderImageVO();
          orderImage.setImageId(cursor.getInt(cursor.getColumnIndex("imageId")));
          orderImage.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
          orderImage.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
          orderImage.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      deliveryOrdImgAdp.close();
    }
    return cursor;
  }

  /**
   * Deletes a single delivery image row, chosen by its image id.
   */
  public void deleteUploadedImageFromDb(int imageId) {
    DeliveryOrderImageDBAdapter deliveryOrdImgAdp = new DeliveryOrderImageDBAdapter(context);
    deliveryOrdImgAdp.deleteImage(imageId);
  }

  /**
   * Passes orderId, the delivery time and the POD name to the adapter in that order, and the
   * adapter writes them into the delivery-jobs row.
   */
  public void savePodNameAndDeliveryTime(int orderId, String delTime, String podName) {
    new DeliveryDBAdapter(context).updateDeliveryTimeWithPodName(orderId, delTime, podName);
  }

  /**
   * Builds a check-in record from JSON and saves it. The vehicle type and vehicle registration are
   * required: org.json's getString throws when a key is missing, the outer catch prints the error,
   * and nothing is saved.
   */
  public void saveDriverCheckin(JSONObject obj) {
    try {
      DriverCheckinVO.Data result = new DriverCheckinVO.Data();

      result.setVehicleType(obj.getString("vehicleType"));
      result.setReg(obj.getString("vehicleReg"));
      // Each number is parsed in its own try block, so one bad value does not stop the save. For
      // example, mileage "12a" throws NumberFormatException, mileage keeps its default, and the
      // record is still saved with the driver and vehicle ids.
      try {
        result.setMileage(Long.parseLong(obj.getString("mileage")));
      } catch (NumberFormatException nfe) {
        System.out.println("NumberFormatException: " + nfe.getMessage());
      }
      try {
        result.setDriverID(Integer.parseInt(obj.getString("driverID")));
      } catch (NumberFormatException nfe) {
        System.out.println("NumberFormatException: " + nfe.getMessage());
      }
      try {
        result.setVehicleID(Integer.parseInt(obj.getString("vehicleID")));
      } catch (NumberFormatException nfe) {
        System.out.println("NumberFormatException: " + nfe.getMessage());
      }

      // The record is saved only after every field has been read from the JSON.
      new DriverCheckInDBAdapter(context).saveDriverCheckinVO(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only DeviceID is taken from the top-level object. Every other field comes from the nested Data
   * object, and a missing key at either level stops the method before anything is saved.
   */
  public void saveVehicleDefectReport(JSONObject obj) {
    try {
      SaveVehicleDefectReportVO.Data defectReport = new SaveVehicleDefectReportVO.Data();
      JSONObject dataObj = obj.getJSONObject("Data");
      defectReport.setDeviceID(obj.getString("DeviceID"));
      defectReport.setDate(dataObj.getString("Date"));
      defectReport.setDriverID(dataObj.getString("DriverID"));
      defectReport.setMileage(dataObj.getString("Mileage"));
      defectReport.setVehicleID(dataObj.getString("VehicleID"));
      defectReport.setDetails(dataObj.getString("Details"));
      defectReport.setDefectType(dataObj.getString("DefectType"));
      // Flag is read with getInt, so a value that is not numeric also stops the save.
      defectReport.setFlag(dataObj.getInt("Flag"));
      new VehicleDefectReportDBAdapter(context).saveVehicleDefectReport(defectReport);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Follows the same layout as the defect report: DeviceID at the top level and the other fields,
   * including Flag as an integer, inside Data. Any missing key means nothing is saved.
   */
  public void saveVehicleFuelReport(JSONObject obj) {
    try {
      VehicleFuelReportVO fuelReport = new VehicleFuelReportVO();
      JSONObject dataObj = obj.getJSONObject("Data");
      fuelReport.setDeviceID(obj.getString("DeviceID"));
      fuelReport.setCost(dataObj.getString("Cost"));
      fuelReport.setDate(dataObj.getString("Date"));
      fuelReport.setDriverId(dataObj.getString("DriverId"));
      fuelReport.setLiters(dataObj.getString("Liters"));
      fuelReport.setMileage(dataObj.getString("Mileage"));
      fuelReport.setTime(dataObj.getString("Time"));
      fuelReport.setVehicleID(dataObj.getString("VehicleID"));
      fuelReport.setFlag(dataObj.getInt("Flag"));
      new VehicleFuelReportDBAdapter(context).saveVehicleFuelReport(fuelReport);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Maps every defect report by column name, so the column order of the query does not matter. The
   * table row id goes into setID. Null and empty results follow the same rules as getVehicles.
   */
  public ArrayList<SaveVehicleDefectReportVO.Data> getVehicleDefectReport() {
    ArrayList<SaveVehicleDefectReportVO.Data> defects = null;
    Cursor cursor = null;
    VehicleDefectReportDBAdapter vehicleDefectRepDbAdp = new VehicleDefectReportDBAdapter(context);
    try {
      cursor = vehicleDefectRepDbAdp.getVehicleDefectReport();
      if (cursor != null) {
        defects = new ArrayList<SaveVehicleDefectReportVO.Data>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            SaveVehicleDefectReportVO.Data defect = new SaveVehicleDefectReportVO.Data();
            defect.setVehicleID(cursor.getString(cursor.getColumnIndex("VehicleID")));
            defect.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
            defect.setDeviceID(cursor.getString(cursor.getColumnIndex("DeviceID")));
            defect.setDate(cursor.getString(cursor.getColumnIndex("Date")));
            defect.setDriverID(cursor.getString(cursor.getColumnIndex("DriverId")));
            defect.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            defect.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            defect.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
            defect.setDefectType(cursor.getString(cursor.getColumnIndex("DefectType")));
            defect.setDetails(cursor.getString(cursor.getColumnIndex("Details")));
            defects.add(defect);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      vehicleDefectRepDbAdp.close();
    }
    return defects;
  }

  /**
   * Always returns a LogHoursVO.Data built from the first row, or with default fields when the
   * table is empty or the read fails.
   */
  public LogHoursVO.Data getLogHoursDetails() {
    Cursor cursor = null;
    LogHoursDBAdapter logHoursDBAdapter = new LogHoursDBAdapter(context);
    LogHoursVO.Data logHoursObj = new LogHoursVO.Data();
    try {
      cursor = logHoursDBAdapter.getLogHours();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          logHoursObj.setID(cursor.getInt(cursor.getColumnIndex("ID")));
          logHoursObj.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
          logHoursObj.setDriverID(cursor.getString(cursor.getColumnIndex("DriverID")));
          logHoursObj.setDeviceID(cursor.getString(cursor.getColumnIndex("DeviceID")));
          logHoursObj.setWorkType(cursor.getString(cursor.getColumnIndex("WorkType")));
          logHoursObj.setDateToTime(cursor.getString(cursor.getColumnIndex("DateToTime")));
          logHoursObj.setDateFromTime(cursor.getString(cursor.getColumnIndex("DateFromTime")));
        }
        cursor.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      logHoursDBAdapter.close();
    }
    return logHoursObj;
  }

  /**
   * Returns the first row of the adapter's single-report query and always returns an object. The
   * row id goes into setReportId here, while getVehicleDefectReport puts it into setID.
   */
  public SaveVehicleDefectReportVO.Data getVehicleDefectReportObj() {
    Cursor cursor = null;
    VehicleDefectReportDBAdapter vehicleDefectRepDbAdp = new VehicleDefectReportDBAdapter(context);
    SaveVehicleDefectReportVO.Data vehicleDefectRepObj = new SaveVehicleDefectReportVO.Data();
    try {
      cursor = vehicleDefectRepDbAdp.getVehicleDefectReportObject();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          vehicleDefectRepObj.setVehicleID(cursor.getString(cursor.getColumnIndex("VehicleID")));
          vehicleDefectRepObj.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
          vehicleDefectRepObj.setDeviceID(cursor.getString(cursor.getColumnIndex("DeviceID")));
          vehicleDefectRepObj.setDate(cursor.getString(cursor.getColumnIndex("Date")));
          vehicleDefectRepObj.setDriverID(cursor.getString(cursor.getColumnIndex("DriverId")));
          vehicleDefectRepObj.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
          vehicleDefectRepObj.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
          vehicleDefectRepObj.setDefectType(cursor.getString(cursor.getColumnIndex("DefectType")));
          vehicleDefectRepObj.setDetails(cursor.getString(cursor.getColumnIndex("Details")));
          vehicleDefectRepObj.setReportId(cursor.getInt(cursor.getColumnIndex("ID")));
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      vehicleDefectRepDbAdp.close();
    }
    return vehicleDefectRepObj;
  }

  /**
   * Maps every fuel report by column name, storing the figures as strings and the flag and row id
   * as integers. Null and empty results follow the same rules as getVehicles.
   */
  public ArrayList<VehicleFuelReportVO> getVehicleFuelReport() {
    ArrayList<VehicleFuelReportVO> fuelReportLIst = null;
    Cursor cursor = null;
    VehicleFuelReportDBAdapter vehicleFuelRepDbAdp = new VehicleFuelReportDBAdapter(context);
    try {
      cursor = vehicleFuelRepDbAdp.getVehicleFuelReport();
      if (cursor != null) {
        fuelReportLIst = new ArrayList<VehicleFuelReportVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            VehicleFuelReportVO fuelReport = new VehicleFuelReportVO();
            fuelReport.setVehicleID(cursor.getString(cursor.getColumnIndex("VehicleID")));
            fuelReport.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
            fuelReport.setTime(cursor.getString(cursor.getColumnIndex("Time")));
            fuelReport.setDeviceID(cursor.getString(cursor.getColumnIndex("DeviceID")));
            fuelReport.setLiters(cursor.getString(cursor.getColumnIndex("Liters")));
            fuelReport.setDate(cursor.getString(cursor.getColumnIndex("Date")));
            fuelReport.setDriverId(cursor.getString(cursor.getColumnIndex("DriverId")));
            fuelReport.setCost(cursor.getString(cursor.getColumnIndex("Cost")));
            fuelReport.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
            fuelReport.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            fuelReportLIst.add(fuelReport);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      vehicleFuelRepDbAdp.close();
    }
    return fuelReportLIst;
  }

  /**
   * Returns the first row of the adapter's single-report query as a VehicleFuelReportVO, with
   * default fields when no row exists.
   */
  public VehicleFuelReportVO getVehicleFuelReportObj() {
    Cursor cursor = null;
    VehicleFuelReportDBAdapter vehicleFuelRepDbAdp = new VehicleFuelReportDBAdapter(context);
    VehicleFuelReportVO fuelReportObject = new VehicleFuelReportVO();
    try {
      cursor = vehicleFuelRepDbAdp.getVehicleFuelReportObj();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          fuelReportObject.setVehicleID(cursor.getString(cursor.getColumnIndex("VehicleID")));
          fuelReportObject.setMileage(cursor.getString(cursor.getColumnIndex("Mileage")));
          fuelReportObject.setTime(cursor.getString(cursor.getColumnIndex("Time")));
          fuelReportObject.setDeviceID(cursor.getString(cursor.getColumnIndex("DeviceID")));
          fuelReportObject.setLiters(cursor.getString(cursor.getColumnIndex("Liters")));
          fuelReportObject.setDate(cursor.getString(cursor.getColumnIndex("Date")));
          fuelReportObject.setDriverId(cursor.getString(cursor.getColumnIndex("DriverId")));
          fuelReportObject.setCost(cursor.getString(cursor.getColumnIndex("Cost")));
          fuelReportObject.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
          fuelReportObject.setID(cursor.getInt(cursor.getColumnIndex("ID")));
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      vehicleFuelRepDbAdp.close();
    }
    return fuelReportObject;
  }

  /**
   * Passes the row keys and the new flag value straight to the fuel report adapter.
   */
  public void updateVehicleFuelReport(String vehicleId, String driverId, String date,
      int reportId, int flag) {
    new VehicleFuelReportDBAdapter(context).updateVehicleFuelReport(vehicleId, driverId, date,
        reportId, flag);
  }

  /**
   * Defect reports are keyed by vehicle id, date and report id, with no driver id, unlike the fuel
   * report update above.
   */
  public void updateVehicleDefectReport(String vehicleId, String date, int reportId, int flag) {
    new VehicleDefectReportDBAdapter(context).updateVehicleDefectReport(vehicleId, date, reportId,
        flag);
  }

  /**
   * Deletes the defect report identified by vehicle id, date and report id.
   */
  public void deleteVehicleDefectReport(String vehicleId, String date, int reportId) {
    VehicleDefectReportDBAdapter vehicleDefectRepDbAdp = new VehicleDefectReportDBAdapter(context);
    vehicleDefectRepDbAdp.deleteVehicleDefectReport(vehicleId, date, reportId);
  }

  /**
   * Deletes a check-in, using the message text as the adapter's key.
   */
  public void deleteCheckin(String message) {
    DriverCheckInDBAdapter chkInDbAdp = new DriverCheckInDBAdapter(context);
    chkInDbAdp.deleteCheckin(message);
  }

  /**
   * Deletes a fuel report chosen by vehicle id, driver id, date and report id, all passed
   * unchanged.
   */
  public void deleteVehicleFuelReport(String vehicleId, String driverId, String date, int reportId) {
    VehicleFuelReportDBAdapter vehicleFuelRepDbAdp = new VehicleFuelReportDBAdapter(context);
    vehicleFuelRepDbAdp.deleteVehicleFuelReport(vehicleId, driverId, date, reportId);
  }

  /**
   * Takes integer ids and no date, and calls a different adapter delete from
   * deleteVehicleFuelReport.
   */
  public void deleteVehicleFuelReportObj(int vehicleId, int driverId, int reportId) {
    VehicleFuelReportDBAdapter vehicleFuelRepDbAdp = new VehicleFuelReportDBAdapter(context);
    vehicleFuelRepDbAdp.deleteVehicleFuelReportObj(vehicleId, driverId, reportId);
  }

  /**
   * Always returns a check-in object, filled by column name from the first row, or left with
   * default fields when there is no check-in.
   */
  public DriverCheckinVO.Data getDriverCheckin() {
    DriverCheckinVO.Data result = new DriverCheckinVO.Data();
    DriverCheckInDBAdapter chkInDbAdp = new DriverCheckInDBAdapter(context);
    try {
      Cursor cursor = chkInDbAdp.getCheckin_details();
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          result.setVehicleID(cursor.getInt(cursor.getColumnIndex("vehicleID")));
          result.setDriverID(cursor.getInt(cursor.getColumnIndex("driverId")));
          result.setMileage(cursor.getLong(cursor.getColumnIndex("mileage")));
          result.setReg(cursor.getString(cursor.getColumnIndex("vehicleReg")));
          result.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicleType")));
          result.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      chkInDbAdp.close();
    }
    return result;
  }

  /**
   * Passes every check-in field to the adapter, which writes them into the stored check-in.
   */
  public void updateCheckin(int vehicleID, long mileage, int driverID, String vehicleReg,
      String vehicleType, String message) {
    new DriverCheckInDBAdapter(context).updateCheckin(vehicleID, mileage, driverID, vehicleReg,
        vehicleType, message);
  }

  /**
   * Removes the order from the delivery-jobs table only. Route orders are removed with
   * deleteOrderCompletedJob.
   */
  public void deleteOrder(int orderId) {
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);
    dbAdp.deleteOrder(orderId);
  }

  /**
   * Uses the same positional layout as getCompleteJobs for every job, whatever its status. It also
   * reads version by column name.
   */
  public ArrayList<DeliveryOrderVO> getAllJobs() {
    Cursor cursor = null;
    ArrayList<DeliveryOrderVO> jobs = null;
    DeliveryDBAdapter dbAdp = new DeliveryDBAdapter(context);

    try {
      cursor = dbAdp.getDeliveryJobs();
      if (cursor != null) {
        jobs = new ArrayList<DeliveryOrderVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            DeliveryOrderVO order = new DeliveryOrderVO();
            order.setOrderID(cursor.getInt(0));
            order.setStatusId(cursor.getInt(1));
            order.setScreenId(cursor.getInt(2));
            order.setCollection(cursor.getString(3));
            order.setDelivery(cursor.getString(4));
            order.setBookingDate(cursor.getString(5));
            order.setType(cursor.getString(6));
            order.setCompanyName(cursor.getString(7));
            order.setJobReference(cursor.getString(8));
            order.setPodName(cursor.getString(9));
            order.setDeliveryTime(cursor.getString(10));
            order.setItems(cursor.getInt(11));
            order.setWeight(cursor.getString(12));
            if (cursor.getInt(13) == 1) {
              order.setArrivedAtCollection(true);
            } else {
              order.setArrivedAtCollection(false);
            }
            order.setDeliveryStatus(cursor.getString(14));
            order.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            order.setOrderType(cursor.getInt(cursor.getColumnIndex("orderType")));
            order.setRouteName(cursor.getString(cursor.getColumnIndex("routeName")));
            jobs.add(order);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      dbAdp.close();
    }
    return jobs;
  }

  /**
   * Picks the adapter save by field name. "ALL" stores the order with all of its fields, and the
   * other three names store a single timestamp. Names are case-sensitive, any other name does
   * nothing, and a null name throws NullPointerException from the switch.
   */
  public void saveNewOrderStatus(UpdateOrderStatusVO orderStatus, String fieldsName) {
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    switch (fieldsName) {
      case "ALL":
        newOrdersDBAdapter.saveOrderIdwithFields(orderStatus);
        break;
      case "DriverStartTime":
        newOrdersDBAdapter.saveDriverStartTime(orderStatus);
        break;
      case "DriverEndTime":
        newOrdersDBAdapter.saveDriverEndTime(orderStatus);
        break;
      case "RouteToCollectionTime":
        newOrdersDBAdapter.saveRouteToCollectionTime(orderStatus);
        break;
    }

  }

  /**
   * Saves the box list under the given order id.
   */
  public void saveNewOrderBoxes(ArrayList<UpdateOrderStatusVO.Boxes> list, int orderId) {

    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    newOrdersDBAdapter.saveNewOrderBoxes(list, orderId);
  }

  /**
   * Updates the stored boxes of one drop within an order.
   */
  public void updateNewOrderStatusBoxes(ArrayList<UpdateOrderStatusVO.Boxes> list, int orderId,
      int dropId) {
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    newOrdersDBAdapter.updateNewOrderBoxes(list, orderId, dropId);
  }

  /**
   * Returns the six stage timestamps of one order and drop, read by column name. It follows the
   * same null and empty-list rules as getVehicles.
   */
  public ArrayList<UpdateOrderStatusVO> getNewOrderCollectionDetails(int orderId, int dropId) {
    ArrayList<UpdateOrderStatusVO> list = null;
    Cursor cursor = null;
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    try {
      cursor = newOrdersDBAdapter.getCollectionDetails(orderId, dropId);
      if (cursor != null) {
        list = new ArrayList<>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            UpdateOrderStatusVO update = new UpdateOrderStatusVO();
            update.setArrivedAtCollectionTime(
                cursor.getString(cursor.getColumnIndex("ArrivedAtCollectionTime")));
            update.setGoodsOnBoardTime(
                cursor.getString(cursor.getColumnIndex("GoodsOnBoardTime")));
            update.setRouteToCollectionTime(
                cursor.getString(cursor.getColumnIndex("RouteToCollectionTime")));
            update.setOnRouteToDeliveryTime(
                cursor.getString(cursor.getColumnIndex("OnRouteToDeliveryTime")));
            update.setArrivedAtDeliveryTime(
                cursor.getString(cursor.getColumnIndex("ArrivedAtDeliveryTime")));
            update.setGoodsDelivered(
                cursor.getString(cursor.getColumnIndex("GoodsDelivered")));
            list.add(update);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      newOrdersDBAdapter.close();
    }
    return list;
  }

  /**
   * Updates one timestamp or flag chosen by field name, and every case also passes the version and
   * the full status object. The two driver-time cases are keyed by order only, and the stage cases
   * by order and drop. A name with no matching case changes nothing.
   */
  public void updateNewOrderStatus(UpdateOrderStatusVO orderStatus, String fieldName) {
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    switch (fieldName) {
      case "DriverStartTime":
        newOrdersDBAdapter.updateDriverStartTime(orderStatus.getOrderID(),
            orderStatus.getDriverStartTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "DriverEndTime":
        newOrdersDBAdapter.updateDriverEndTime(orderStatus.getOrderID(),
            orderStatus.getDriverEndTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "RouteToCollectionTime":
        newOrdersDBAdapter.updateOnRouteToCollection(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getRouteToCollectionTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "ArrivedAtCollectionTime":
        newOrdersDBAdapter.updateArrivedAtCollectionTime(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getArrivedAtCollectionTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "GoodsOnBoardTime":
        newOrdersDBAdapter.updateGoodsOnBoardTime(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getGoodsOnBoardTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "OnRouteToDeliveryTime":
        newOrdersDBAdapter.updateOnRouteToDeliveryTime(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getOnRouteToDeliveryTime(),orderStatus.getVersion(),orderStatus);
        break;
      case "ArrivedAtDeliveryTime":
        newOrdersDBAdapter.updateArrivedAtDeliveryTime(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getArrivedAtDeliveryTime(),orderStatus.getVersion(),orderStatus);
        break;
      // The goods-delivered case also stores the POD name and signature. Its case label must match
      // the caller's string exactly, including the spelling "goodsDeliveredTme".
      case "goodsDeliveredTme":
        newOrdersDBAdapter.updateGoodsDelivered(orderStatus.getOrderID(),
            orderStatus.getDropID(), orderStatus.getPodName(), orderStatus.getSignature(),
            orderStatus.getGoodsDelivered(),orderStatus.getVersion(),orderStatus);
        break;
      // The flag is always set to true here. No case in this switch sets it back to false.
      case "Flag_new_order":
        newOrdersDBAdapter.updateFlag(orderStatus.getOrderID(), orderStatus.getDropID(),
            true,orderStatus);
        // falls through: setting the flag also updates the version
      case "Version":
        // Reached either directly or by falling through from the flag case, and writes the version
        // number carried by orderStatus.
        newOrdersDBAdapter.updateVersion(orderStatus.getOrderID(),
            orderStatus.getVersion(), orderStatus);
    }
  }

  /**
   * Deletes the stored new-order rows for this drop id.
   */
  public void deleteNewOrderOnCompletedropId(int dropId) {
    new NewOrdersDBAdapter(context).deleteAllOrdersDropID(dropId);
  }

  /**
   * Deletes the stored new-order rows for this push id.
   */
  public void deleteNewOrderOnCompletepushID(int pushId) {
    new NewOrdersDBAdapter(context).deleteAllOrdersPushID(pushId);
  }

  /**
   * Deletes every stored new-order row for this order.
   */
  public void deleteNewOrderOnCompleteorderId(int orderId) {
    new NewOrdersDBAdapter(context).deleteAllOrders(orderId);
  }

  /**
   * Deletes stored boxes, passing the status value unchanged to the adapter.
   */
  public void deleteOnRouteToCollectionBox(int status) {
    new NewOrdersDBAdapter(context).deleteOnRouteToCollectionBox(status);
  }

  /**
   * Reports whether a row already exists for the order and drop. Callers can check this before
   * choosing between the save and update methods.
   */
  public boolean CheckIsDataAlreadyInDBorNot(int orderId, int dropId) {
    return new NewOrdersDBAdapter(context).CheckIsDataAlreadyInDBorNot(orderId, dropId);
  }

  /**
   * Maps every stored status row of the order by column name. Flag becomes is_new_order_flag, and
   * only a stored 1 gives true. Null and empty results follow the same rules as getVehicles.
   */
  public ArrayList<UpdateOrderStatusVO> getNewOrderStatusOrder(int orderId) {
    ArrayList<UpdateOrderStatusVO> list = null;
    Cursor cursor = null;
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    try {
      cursor = newOrdersDBAdapter.getAllOrders(orderId);
      if (cursor != null) {
        list = new ArrayList<UpdateOrderStatusVO>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            UpdateOrderStatusVO updateOrderStatusVO = new UpdateOrderStatusVO();
            updateOrderStatusVO.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            updateOrderStatusVO.setOrderID(cursor.getInt(cursor.getColumnIndex("OrderID")));
            updateOrderStatusVO.setVersion(cursor.getInt(cursor.getColumnIndex("Version")));
            updateOrderStatusVO.setDropID(cursor.getInt(cursor.getColumnIndex("dropID")));
            updateOrderStatusVO.setPodName(cursor.getString(cursor.getColumnIndex("PodName")));
            updateOrderStatusVO.setSignature(cursor.getString(cursor.getColumnIndex("PodSignature")));
            updateOrderStatusVO.setDeviceId(cursor.getString(cursor.getColumnIndex("DeviceID")));
            updateOrderStatusVO.setDriverID(cursor.getString(cursor.getColumnIndex("DriverID")));
            updateOrderStatusVO.setDriverStartTime(cursor.getString(cursor.getColumnIndex("DriverStartTime")));
            updateOrderStatusVO.setDriverEndTime(cursor.getString(cursor.getColumnIndex("DriverEndTime")));
            updateOrderStatusVO.setArrivedAtCollectionTime(cursor.getString(cursor.getColumnIndex
                ("ArrivedAtCollectionTime")));
            updateOrderStatusVO
                .setArrivedAtDeliveryTime(cursor.getString(cursor.getColumnIndex("ArrivedAtDeliveryTime")));
            updateOrderStatusVO.setGoodsOnBoardTime(cursor.getString(cursor.getColumnIndex("GoodsOnBoardTime")));
            updateOrderStatusVO.setRouteToCollectionTime(
                cursor.getString(cursor.getColumnIndex("RouteToCollectionTime")));
            updateOrderStatusVO.setGoodsDelivered(cursor.getString(cursor.getColumnIndex("GoodsDelivered")));
            updateOrderStatusVO
                .setOnRouteToDeliveryTime(cursor.getString(cursor.getColumnIndex("OnRouteToDeliveryTime")));
            updateOrderStatusVO.setIs_new_order_flag(cursor.getInt(cursor.getColumnIndex("Flag")) == 1 ? true : false);

            list.add(updateOrderStatusVO);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {

    } finally {
      newOrdersDBAdapter.close();
    }
    return list;
  }

  /**
   * Returns the boxes stored for one order and drop, read by column name. Any exception is
   * printed, and the boxes read so far are returned.
   */
  public ArrayList<UpdateOrderStatusVO.Boxes> getNewOrderStatusBoxes(int orderId, int dropId) {
    ArrayList<UpdateOrderStatusVO.Boxes> list = null;
    NewOrdersDBAdapter newOrdersDBAdapter = new NewOrdersDBAdapter(context);
    try {
      Cursor cursor = newOrdersDBAdapter.getOnRouteToCollection_Boxes(orderId, dropId);
      if (cursor != null) {
        list = new ArrayList<UpdateOrderStatusVO.Boxes>();
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            UpdateOrderStatusVO.Boxes boxes = new UpdateOrderStatusVO.Boxes();
            boxes.setParentID(cursor.getInt(cursor.getColumnIndex("ParentOId")));
            boxes.setOwnid(cursor.getInt(cursor.getColumnIndex("ownid")));
            boxes.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            boxes.setWeight(cursor.getInt(cursor.getColumnIndex("Weight")));
            boxes.setItems(cursor.getInt(cursor.getColumnIndex("Items")));
            boxes.setRef(cursor.getString(cursor.getColumnIndex("Ref")));
            list.add(boxes);
          } while (cursor.moveToNext());
        }
      }
      cursor.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      newOrdersDBAdapter.close();
    }
    return list;
  }
}
