/*
 * Holds one order's fields, built three ways: from a JSON order object with its drops turned into
 * MultiDropVO, field by field through setters, or from a Parcel. writeToParcel and the Parcel
 * constructor list the fields in one fixed sequence: ints, then strings, then booleans as bytes,
 * then the drop list, so a new field must go into both at the same position. deliveryID,
 * collectionID, podId, isBegin and dropList have no setters and are filled only by the JSON or
 * Parcel constructors.
 */
package com.ds.nationalsameday.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One order row of the dashboard. Built from the requestAssignedOrdersDriver reply or from the
 * DeliveryJobs table, and passed between screens as a Parcelable under the key "item".
 */
public class DeliveryOrderVO implements Parcelable {

    private int orderID;
    private int statusId;
    /**
     * Local only: the screen the order was left on. DeliveryJobs stores statusId here on save.
     */
    private int screenId;
    private int trackingStatus;
    private int version;
    private int orderType;
    private int items;
    private int deliveryID;
    private int collectionID;
    private int podId;
    /**
     * Collection and delivery addresses as display text. Strings start as "" because the
     * dashboard compares them with "".
     */
    private String collection = "";
    private String delivery = "";
    private String companyName = "";
    private String contactCollectionName = "";
    private String jobReference = "";
    /**
     * Text, as in the weight column of DeliveryJobs and MultiDropTable.
     */
    private String weight = "";
    private String bookingDate = "";
    private String routeName = "";
    private String type = "";
    private String deliveryStatus = "";
    private String podName = "";
    private String deliveryTime = "";
    private boolean arrivedAtCollection;
    private boolean isBegin;
    /**
     * Local only: set from DeliveryJobsReviewStatus.
     */
    private boolean isOrderReviewed;
    /**
     * The drops of the order. Orders read back from the database have none (null).
     */
    private ArrayList<MultiDropVO> dropList;

    /**
     * Leaves ints 0, booleans false, strings "" and dropList null until setters fill them.
     */
    public DeliveryOrderVO() {
    }

    /**
     * Reads one order object of the requestAssignedOrdersDriver reply. Each key is the field name;
     * a missing key leaves 0, "" or false. A drop without its own orderID takes this order's.
     */
    DeliveryOrderVO(JSONObject order) {
        // optInt gives 0 for a missing key or a value that is not a number, and also reads numeric
        // text, e.g. "12" becomes 12.
        orderID = order.optInt("orderID");
        statusId = order.optInt("statusId");
        screenId = order.optInt("screenId");
        trackingStatus = order.optInt("trackingStatus");
        version = order.optInt("version");
        orderType = order.optInt("orderType");
        items = order.optInt("items");
        deliveryID = order.optInt("deliveryID");
        collectionID = order.optInt("collectionID");
        podId = order.optInt("podId");
        // A missing key gives "", which keeps the "" defaults the strings start with.
        collection = order.optString("collection");
        delivery = order.optString("delivery");
        companyName = order.optString("companyName");
        contactCollectionName = order.optString("contactCollectionName");
        jobReference = order.optString("jobReference");
        // A number in the JSON is read as its text, e.g. 2.5 becomes "2.5".
        weight = order.optString("weight");
        bookingDate = order.optString("bookingDate");
        routeName = order.optString("routeName");
        type = order.optString("type");
        deliveryStatus = order.optString("deliveryStatus");
        podName = order.optString("podName");
        deliveryTime = order.optString("deliveryTime");
        // optBoolean reads true or false and the strings "true" or "false" in any case; anything
        // else or a missing key gives false.
        arrivedAtCollection = order.optBoolean("arrivedAtCollection");
        isBegin = order.optBoolean("isBegin");
        isOrderReviewed = order.optBoolean("isOrderReviewed");
        // A new list every time, empty when the key is absent, so parsed orders never have a null
        // dropList, unlike ones made with the no-arg constructor.
        dropList = new ArrayList<MultiDropVO>();
        JSONArray drops = order.optJSONArray("dropList");
        if (drops != null) {
            for (int i = 0; i < drops.length(); i++) {
                JSONObject dropObj = drops.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // JSON array.
                if (dropObj == null) {
                    continue;
                }
                MultiDropVO drop = new MultiDropVO();
                // Example: in order 55 a drop with no orderID gets 55, while a drop with orderID
                // 60 keeps 60.
                drop.setOrderID(dropObj.optInt("orderID", orderID));
                drop.setDropId(dropObj.optInt("dropId"));
                drop.setDeliveryAddessID(dropObj.optInt("deliveryAddessID"));
                drop.setPodId(dropObj.optInt("podId"));
                drop.setPosition(dropObj.optInt("position"));
                drop.setArrivalTime(dropObj.optString("arrivalTime"));
                drop.setCompanyName(dropObj.optString("companyName"));
                drop.setDeliveryAddress(dropObj.optString("deliveryAddress"));
                drop.setCollectionAddress(dropObj.optString("collectionAddress"));
                drop.setRef(dropObj.optString("ref"));
                drop.setItems(dropObj.optInt("items"));
                drop.setWeight(dropObj.optString("weight"));
                drop.setCollectionID(dropObj.optInt("collectionID"));
                drop.setContactCollectionName(dropObj.optString("contactCollectionName"));
                dropList.add(drop);
            }
        }
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * screenId has no getter; outside this setter and the JSON constructor it only passes through
     * the Parcel.
     */
    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getTrackingStatus() {
        return trackingStatus;
    }

    public void setTrackingStatus(int trackingStatus) {
        this.trackingStatus = trackingStatus;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getDeliveryID() {
        return deliveryID;
    }

    public int getCollectionID() {
        return collectionID;
    }

    public int getPodId() {
        return podId;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactCollectionName() {
        return contactCollectionName;
    }

    public void setContactCollectionName(String contactCollectionName) {
        this.contactCollectionName = contactCollectionName;
    }

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getPodName() {
        return podName;
    }

    public void setPodName(String podName) {
        this.podName = podName;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public boolean isArrivedAtCollection() {
        return arrivedAtCollection;
    }

    public void setArrivedAtCollection(boolean arrivedAtCollection) {
        this.arrivedAtCollection = arrivedAtCollection;
    }

    public boolean isBegin() {
        return isBegin;
    }

    public boolean isOrderReviewed() {
        return isOrderReviewed;
    }

    public void setIsOrderReviewed(boolean isOrderReviewed) {
        this.isOrderReviewed = isOrderReviewed;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it change this order; it is null
     * for orders made with the no-arg constructor.
     */
    public ArrayList<MultiDropVO> getDropList() {
        return dropList;
    }

    /**
     * Reads every field in the order writeToParcel writes them.
     */
    protected DeliveryOrderVO(Parcel in) {
        orderID = in.readInt();
        statusId = in.readInt();
        screenId = in.readInt();
        trackingStatus = in.readInt();
        version = in.readInt();
        orderType = in.readInt();
        items = in.readInt();
        deliveryID = in.readInt();
        collectionID = in.readInt();
        podId = in.readInt();
        collection = in.readString();
        delivery = in.readString();
        companyName = in.readString();
        contactCollectionName = in.readString();
        jobReference = in.readString();
        weight = in.readString();
        bookingDate = in.readString();
        routeName = in.readString();
        type = in.readString();
        deliveryStatus = in.readString();
        podName = in.readString();
        deliveryTime = in.readString();
        // Each boolean is one byte: any non-zero byte reads as true, matching the 1 or 0
        // writeToParcel writes.
        arrivedAtCollection = in.readByte() != 0;
        isBegin = in.readByte() != 0;
        isOrderReviewed = in.readByte() != 0;
        // createTypedArrayList rebuilds each drop with MultiDropVO.CREATOR, so this read also
        // depends on MultiDropVO reading its fields in the order it writes them.
        dropList = in.createTypedArrayList(MultiDropVO.CREATOR);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The sequence here is the format the Parcel constructor reads back; flags are not used.
        out.writeInt(orderID);
        out.writeInt(statusId);
        out.writeInt(screenId);
        out.writeInt(trackingStatus);
        out.writeInt(version);
        out.writeInt(orderType);
        out.writeInt(items);
        out.writeInt(deliveryID);
        out.writeInt(collectionID);
        out.writeInt(podId);
        // writeString accepts null, and readString returns null for it, so a null set through a
        // setter survives the trip.
        out.writeString(collection);
        out.writeString(delivery);
        out.writeString(companyName);
        out.writeString(contactCollectionName);
        out.writeString(jobReference);
        out.writeString(weight);
        out.writeString(bookingDate);
        out.writeString(routeName);
        out.writeString(type);
        out.writeString(deliveryStatus);
        out.writeString(podName);
        out.writeString(deliveryTime);
        out.writeByte((byte) (arrivedAtCollection ? 1 : 0));
        out.writeByte((byte) (isBegin ? 1 : 0));
        out.writeByte((byte) (isOrderReviewed ? 1 : 0));
        // A null list is written as -1 and read back as null.
        out.writeTypedList(dropList);
    }

    /**
     * Android finds this field by name when it rebuilds the object from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<DeliveryOrderVO> CREATOR = new Parcelable.Creator<DeliveryOrderVO>() {
        @Override
        public DeliveryOrderVO createFromParcel(Parcel in) {
            return new DeliveryOrderVO(in);
        }

        @Override
        public DeliveryOrderVO[] newArray(int size) {
            return new DeliveryOrderVO[size];
        }
    };
}
