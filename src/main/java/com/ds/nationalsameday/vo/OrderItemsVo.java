package com.ds.nationalsameday.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of GetOrderDropColletionItems (collection and delivery), read by Gson. Serializable, with
 * its nested classes, because it is passed in a Bundle under "item".
 */
public class OrderItemsVo implements Serializable {

    private boolean isSuccess;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int orderId;
        private int driverId;
        private ArrayList<MultiDropItem> multiDropItem;

        public int getOrderId() {
            return orderId;
        }

        public int getDriverId() {
            return driverId;
        }

        public ArrayList<MultiDropItem> getMultiDropItem() {
            return multiDropItem;
        }

        /**
         * One item (box) of a drop, matched against the scanned QR code. itemScanned is also set
         * locally once the item is scanned.
         */
        public static class MultiDropItem implements Serializable {
            private String itemQRCode;
            private boolean itemScanned;
            private int orderID;
            private int dropID;
            private String refNo;
            private int length;
            private int width;
            private int height;

            public String getItemQRCode() {
                return itemQRCode;
            }

            public boolean isItemScanned() {
                return itemScanned;
            }

            public void setItemScanned(boolean itemScanned) {
                this.itemScanned = itemScanned;
            }

            public int getOrderID() {
                return orderID;
            }

            public int getDropID() {
                return dropID;
            }

            public String getRefNo() {
                return refNo;
            }

            public int getLength() {
                return length;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
