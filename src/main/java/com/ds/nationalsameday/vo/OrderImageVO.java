/*
 * Mutable holder linking a stored image path to an order for upload. Plain setters and getters,
 * with no checks.
 */
package com.ds.nationalsameday.vo;

/**
 * One order photo waiting in the DeliveryOrderImage table (or an incident image) for upload.
 */
public class OrderImageVO {

    private int imageId;
    private int orderId;
    /**
     * The path is kept as given text and reads null until set.
     */
    private String imagePath;
    /**
     * The int flag carries no rule here and reads 0 until it is set.
     */
    private int flag;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
