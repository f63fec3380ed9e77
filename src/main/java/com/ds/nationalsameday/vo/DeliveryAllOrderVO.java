package com.ds.nationalsameday.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of requestAssignedOrdersDriver: the "data" array holds one object per assigned order.
 */
public class DeliveryAllOrderVO {

    /**
     * Empty, not null, when the reply has no "data" array.
     */
    private ArrayList<DeliveryOrderVO> orderList = new ArrayList<DeliveryOrderVO>();

    public DeliveryAllOrderVO(JSONObject response) {
        JSONArray orders = response.optJSONArray("data");
        if (orders != null) {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.optJSONObject(i);
                if (order != null) {
                    orderList.add(new DeliveryOrderVO(order));
                }
            }
        }
    }

    public ArrayList<DeliveryOrderVO> getOrderList() {
        return orderList;
    }
}
