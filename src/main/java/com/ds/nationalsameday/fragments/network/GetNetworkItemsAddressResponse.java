/*
 * Gson model for the network-addresses reply. The top level holds a success flag and a message,
 * and data holds the driver id and a list of addresses, each flagged as a collection or a delivery
 * address. A plain Gson instance fills fields by their names, so each field name must match its
 * JSON key. Renaming a field breaks parsing even if its accessors keep their names.
 */
package com.ds.nationalsameday.fragments.network;

import java.util.List;

public class GetNetworkItemsAddressResponse {

    private String message;
    private DataBean data;
    /**
     * A reply without this key leaves the flag false, and both fragments then take the failure
     * branch.
     */
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public static class DataBean {

        private int driverId;
        /**
         * Stays null when the reply has no such key.
         */
        private List<NetworkCollecitonDeliveryAddressesBean> networkCollecitonDeliveryAddresses;

        public int getDriverId() {
            return driverId;
        }

        public void setDriverId(int driverId) {
            this.driverId = driverId;
        }

        public List<NetworkCollecitonDeliveryAddressesBean> getNetworkCollecitonDeliveryAddresses() {
            return networkCollecitonDeliveryAddresses;
        }

        public void setNetworkCollecitonDeliveryAddresses(List<NetworkCollecitonDeliveryAddressesBean> networkCollecitonDeliveryAddresses) {
            this.networkCollecitonDeliveryAddresses = networkCollecitonDeliveryAddresses;
        }

        public static class NetworkCollecitonDeliveryAddressesBean {

            private int addressId;
            private String companyName;
            private boolean isCollectionAddress;

            public int getAddressId() {
                return addressId;
            }

            public void setAddressId(int addressId) {
                this.addressId = addressId;
            }

            /**
             * The accessor's spelling differs from the field's. Gson reads only the field, so the
             * JSON key must be companyName.
             */
            public String getComapnyName() {
                return companyName;
            }

            public void setComapnyName(String comapnyName) {
                this.companyName = comapnyName;
            }

            public boolean isIsCollectionAddress() {
                return isCollectionAddress;
            }

            public void setIsCollectionAddress(boolean isCollectionAddress) {
                this.isCollectionAddress = isCollectionAddress;
            }
        }
    }
}
