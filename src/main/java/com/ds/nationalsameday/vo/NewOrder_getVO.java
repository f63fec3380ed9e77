package com.ds.nationalsameday.vo;

import java.util.List;

/**
 * Reply of saveRouteOrder, read by Gson. data echoes the queued row (pushId) and the drops and
 * orders the server has taken, so their local rows can be deleted.
 */
public class NewOrder_getVO {

    private boolean status;
    private String message;
    private Data data;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The lists stay null when their keys are absent.
     */
    public static class Data {
        private int pushId;
        private List<Integer> dropId;
        private List<Integer> orderId;

        public int getPushId() {
            return pushId;
        }

        public List<Integer> getDropId() {
            return dropId;
        }

        public List<Integer> getOrderId() {
            return orderId;
        }
    }
}
