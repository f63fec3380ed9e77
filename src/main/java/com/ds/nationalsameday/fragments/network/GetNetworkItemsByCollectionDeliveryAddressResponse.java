package com.ds.nationalsameday.fragments.network;

import java.util.List;

/**
 * Reply of GetNetworkItemsByCollectionDeliveryAddress, read by Gson: the network items to scan at
 * one collection or delivery address.
 */
public class GetNetworkItemsByCollectionDeliveryAddressResponse {

    private String message;
    private DataBean data;
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public static class DataBean {

        /**
         * Stays null when the key is absent.
         */
        private List<NetworkItemListBean> networkItemList;

        public List<NetworkItemListBean> getNetworkItemList() {
            return networkItemList;
        }

        /**
         * networkID is the value the item's QR code holds. scanned is set locally once scanned.
         */
        public static class NetworkItemListBean {

            private int networkID;
            private boolean scanned;
            private int length;
            private int width;
            private int weight;
            private int height;
            private String clientRefNumber;
            private String companyName;

            public int getNetworkID() {
                return networkID;
            }

            public boolean isScanned() {
                return scanned;
            }

            public void setScanned(boolean scanned) {
                this.scanned = scanned;
            }

            public int getLength() {
                return length;
            }

            public int getWidth() {
                return width;
            }

            public int getWeight() {
                return weight;
            }

            public int getHeight() {
                return height;
            }

            public String getClientRefNumber() {
                return clientRefNumber;
            }

            public String getCompanyName() {
                return companyName;
            }
        }
    }
}
