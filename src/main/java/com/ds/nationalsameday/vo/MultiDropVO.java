/*
 * Mutable holder of one drop that can be handed between screens as a Parcelable. Setters and
 * getters fill and read the fields. writeToParcel flattens them into a Parcel, and CREATOR
 * rebuilds a copy through the protected Parcel constructor. That round trip works only while both
 * sides keep the same field order: seven ints, then seven strings.
 */
package com.ds.nationalsameday.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One drop of an order, as stored in MultiDropTable and listed in the "dropList" of an order in
 * the requestAssignedOrdersDriver reply. Passed between screens as a Parcelable.
 */
public class MultiDropVO implements Parcelable {

    private int orderID;
    private int dropId;
    /**
     * The delivery address id of the drop (column addressId).
     */
    private int deliveryAddessID;
    private int podId;
    /**
     * position has a setter but no getter in this class. It still travels through the Parcel, so
     * its value survives a round trip between screens.
     */
    private int position;
    private int items;
    private int collectionID;
    /**
     * The string fields start as "", so a freshly built drop returns empty text rather than null.
     * If a setter stores null, the Parcel round trip keeps that null.
     */
    private String arrivalTime = "";
    private String companyName = "";
    private String deliveryAddress = "";
    private String collectionAddress = "";
    private String ref = "";
    /**
     * Text, as in the weight column of MultiDropTable.
     */
    private String weight = "";
    private String contactCollectionName = "";

    /**
     * Leaves every int at 0 and every string at "".
     */
    public MultiDropVO() {
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public int getDropId() {
        return dropId;
    }

    public void setDropId(int dropId) {
        this.dropId = dropId;
    }

    public int getDeliveryAddessID() {
        return deliveryAddessID;
    }

    public void setDeliveryAddessID(int deliveryAddessID) {
        this.deliveryAddessID = deliveryAddessID;
    }

    public int getPodId() {
        return podId;
    }

    public void setPodId(int podId) {
        this.podId = podId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getCollectionID() {
        return collectionID;
    }

    public void setCollectionID(int collectionID) {
        this.collectionID = collectionID;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getCollectionAddress() {
        return collectionAddress;
    }

    public void setCollectionAddress(String collectionAddress) {
        this.collectionAddress = collectionAddress;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getContactCollectionName() {
        return contactCollectionName;
    }

    public void setContactCollectionName(String contactCollectionName) {
        this.contactCollectionName = contactCollectionName;
    }

    /**
     * Reads every field in the order writeToParcel writes them.
     */
    protected MultiDropVO(Parcel in) {
        // The reads must match writeToParcel one for one. Swapping two of them, or adding a field
        // on only one side, would shift every later value, so one field would be read from where
        // another was written.
        orderID = in.readInt();
        dropId = in.readInt();
        deliveryAddessID = in.readInt();
        podId = in.readInt();
        position = in.readInt();
        items = in.readInt();
        collectionID = in.readInt();
        // Strings come after all seven ints, matching the write side.
        arrivalTime = in.readString();
        companyName = in.readString();
        deliveryAddress = in.readString();
        collectionAddress = in.readString();
        ref = in.readString();
        weight = in.readString();
        contactCollectionName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields are only ints and strings, with no file descriptors to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each writeInt here pairs with the readInt at the same position in the Parcel
        // constructor.
        out.writeInt(orderID);
        out.writeInt(dropId);
        out.writeInt(deliveryAddessID);
        out.writeInt(podId);
        out.writeInt(position);
        out.writeInt(items);
        out.writeInt(collectionID);
        // The strings are written after the ints, and in the same order the constructor reads them
        // back.
        out.writeString(arrivalTime);
        out.writeString(companyName);
        out.writeString(deliveryAddress);
        out.writeString(collectionAddress);
        out.writeString(ref);
        out.writeString(weight);
        out.writeString(contactCollectionName);
    }

    /**
     * Android finds the rebuilder through this public static final field named CREATOR, so
     * renaming it or making it non-static would break unparcelling.
     */
    public static final Parcelable.Creator<MultiDropVO> CREATOR = new Parcelable.Creator<MultiDropVO>() {
        @Override
        public MultiDropVO createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in write order.
            return new MultiDropVO(in);
        }

        @Override
        public MultiDropVO[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, for Parcel to fill when it
            // reads arrays.
            return new MultiDropVO[size];
        }
    };
}
