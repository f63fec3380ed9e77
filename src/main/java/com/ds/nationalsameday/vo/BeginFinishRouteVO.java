package com.ds.nationalsameday.vo;

/**
 * Reply of getRouteOrderType, read by Gson: the company and route shown for a route order.
 */
public class BeginFinishRouteVO {

    private boolean status;
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String companyName;
        private String routeName;

        public String getCompanyName() {
            return companyName;
        }

        public String getRouteName() {
            return routeName;
        }
    }
}
