/*
 * Mutable holder for one order status update: order, drop and status ids, proof-of-delivery name
 * and signature, driver and device ids, a version number, a set of milestone time strings, and a
 * list of nested Boxes entries. Every accessor only reads or writes its own field, with no
 * validation, conversion or link between fields, so callers fill the object field by field and get
 * back exactly what they stored. Unlike the time setters in UpdateStatusVO, the time setters here
 * keep the string they are given. Boxes describes one box with ids, a reference, an item count and
 * a weight.
 */
package com.ds.nationalsameday.vo;

import java.util.ArrayList;

public class UpdateOrderStatusVO {
    /**
     * Set to 0 explicitly, which is also the int default, so a new instance reports order type 0
     * until setOrderType is called.
     */
    private int orderType = 0;
    private int AddressID;
    /**
     * Package-private, so code in the same package can read or change it directly as well as
     * through is_new_order_flag and setIs_new_order_flag.
     */
    boolean is_new_order_flag;

    public int getOrderType() {
        return orderType;
    }
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * The getter has the same name as the field, which Java allows because methods and fields live
     * in separate namespaces. It does not follow the getX or isX naming used by the other
     * accessors.
     */
    public boolean is_new_order_flag() {
        return is_new_order_flag;
    }

    public void setIs_new_order_flag(boolean is_new_order_flag) {
        this.is_new_order_flag = is_new_order_flag;
    }

    public int getAddressID() {
        return AddressID;
    }

    public void setAddressID(int addressID) {
        AddressID = addressID;
    }

    /**
     * GoodsDelivered is declared further down; field position has no effect on these accessors in
     * Java.
     */
    public String getGoodsDelivered() {
        return GoodsDelivered;
    }

    public void setGoodsDelivered(String goodsDelivered) {
        GoodsDelivered = goodsDelivered;
    }

    private String GoodsDelivered;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Package-private like is_new_order_flag, so same-package code can bypass getId and setId.
     */
    int id;

    /**
     * Every time field is a plain String with no format check, unlike UpdateStatusVO, whose
     * setters overwrite the value with the current time.
     */
    private String updateTime;
    private String driverStartTime;
    private String driverEndTime;
    private String arrivedAtCollectionTime;
    private String arrivedAtDeliveryTime;
    private String driverSignatureTime;
    private String GoodsOnBoardTime;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDriverStartTime(String driverStartTime) {
        this.driverStartTime = driverStartTime;
    }

    public void setDriverEndTime(String driverEndTime) {
        this.driverEndTime = driverEndTime;
    }

    public String getArrivedAtCollectionTime() {
        return arrivedAtCollectionTime;
    }

    public void setArrivedAtCollectionTime(String arrivedAtCollectionTime) {
        this.arrivedAtCollectionTime = arrivedAtCollectionTime;
    }

    public String getArrivedAtDeliveryTime() {
        return arrivedAtDeliveryTime;
    }

    public void setArrivedAtDeliveryTime(String arrivedAtDeliveryTime) {
        this.arrivedAtDeliveryTime = arrivedAtDeliveryTime;
    }

    public String getDriverSignatureTime() {
        return driverSignatureTime;
    }

    public void setDriverSignatureTime(String driverSignatureTime) {
        this.driverSignatureTime = driverSignatureTime;
    }

    public String getGoodsOnBoardTime() {
        return GoodsOnBoardTime;
    }

    public void setGoodsOnBoardTime(String goodsOnBoardTime) {
        GoodsOnBoardTime = goodsOnBoardTime;
    }

    public String getRouteToCollectionTime() {
        return RouteToCollectionTime;
    }

    public void setRouteToCollectionTime(String routeToCollectionTime) {
        RouteToCollectionTime = routeToCollectionTime;
    }

    private String RouteToCollectionTime;

    public String getOnRouteToDeliveryTime() {
        return OnRouteToDeliveryTime;
    }

    public void setOnRouteToDeliveryTime(String onRouteToDeliveryTime) {
        OnRouteToDeliveryTime = onRouteToDeliveryTime;
    }

    private String OnRouteToDeliveryTime;
    public String getDriverStartTime() {
        return driverStartTime;
    }
    public String getDriverEndTime() {
        return driverEndTime;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    private String DriverID;

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    private int Version;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String deviceId;

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Core status fields default to 0, null or false until set; nothing here keeps statusID and
     * nextStatus consistent with each other.
     */
    private int orderID;
    private String podName;
    private String signature;
    private int statusID;
    private int nextStatus;
    private int dropID;
    private boolean hasMoreOrders;
    public int getOrderID() {
        return orderID;
    }
    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }
    public String getPodName() {
        return podName;
    }
    public void setPodName(String podName) {
        this.podName = podName;
    }
    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public int getStatusID() {
        return statusID;
    }
    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }
    public int getNextStatus() {
        return nextStatus;
    }
    public void setNextStatus(int nextStatus) {
        this.nextStatus = nextStatus;
    }
    public int getDropID() {
        return dropID;
    }
    public void setDropID(int dropID) {
        this.dropID = dropID;
    }
    public boolean isHasMoreOrders() {
        return hasMoreOrders;
    }
    public void setHasMoreOrders(boolean hasMoreOrders) {
        this.hasMoreOrders = hasMoreOrders;
    }

    /**
     * Public and null until setBoxes runs, so callers must check for null before iterating the
     * list from getBoxes.
     */
    public ArrayList<Boxes> boxes;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object.
     */
    public ArrayList<Boxes> getBoxes() {
        return boxes;
    }

    public void setBoxes(ArrayList<Boxes> boxes) {
        this.boxes = boxes;
    }

    /**
     * Static nested class, so entries can be created without an outer instance, e.g. new
     * UpdateOrderStatusVO.Boxes(), then gathered into a list and passed to setBoxes.
     */
    public static class Boxes{
        int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOwnid() {
            return ownid;
        }

        public void setOwnid(int ownid) {
            this.ownid = ownid;
        }

        public int getParentID() {
            return parentID;
        }

        public void setParentID(int parentID) {
            this.parentID = parentID;
        }

        int ownid;
        int parentID;
        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        /**
         * Starts as an empty string rather than null, so getRef only returns null after an
         * explicit setRef(null).
         */
        String ref = "";

        public int getItems() {
            return items;
        }

        public void setItems(int items) {
            this.items = items;
        }

        /**
         * items and weight are ints, so a fractional weight cannot be stored and would have to be
         * rounded by the caller.
         */
        int items;
        int weight;

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }


}
