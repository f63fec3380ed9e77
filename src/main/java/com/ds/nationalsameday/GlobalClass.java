/*
 * Application class that holds state shared across the app for the life of its process. It keeps
 * static flags and a static list of delivery address ids, plus instance fields for the current
 * delivery order, driver availability, a network address and swipe-refresh and service-called
 * flags, each with a plain getter and setter. Nothing here is saved, so every value returns to its
 * initial state when the process restarts.
 */
package com.ds.nationalsameday;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.DriverAvailableVO;

import java.util.ArrayList;
import java.util.List;

public class GlobalClass  extends MultiDexApplication {

    /**
     * Static fields are one copy for the whole process, shared by every caller whether or not it
     * holds the Application instance.
     */
    public static boolean IS_COLLECTION_ADDRESS = false;
    public static String ADDRESS_ID = "0";
    public static List<Integer> deliveryAddressIdsList=new ArrayList<>();
    public DeliveryOrderVO deliveryOrderItem;
    private DriverAvailableVO dDriverAvailableVO;
    boolean is_calledService = false;
    boolean is_orders_offline_exist = false;
    private String networkAddrss;
    public boolean isSwipeRefresh;
    public static boolean isNetworkClicked;

    public boolean isSwipeRefresh() {
        return isSwipeRefresh;
    }

    public void setSwipeRefresh(boolean swipeRefresh) {
        isSwipeRefresh = swipeRefresh;
    }

    public String getNetworkAddrss() {
        return networkAddrss;
    }

    public void setNetworkAddrss(String networkAddrss) {
        this.networkAddrss = networkAddrss;
    }

    public DriverAvailableVO getdDriverAvailableVO() {
        return dDriverAvailableVO;
    }

    public void setdDriverAvailableVO(DriverAvailableVO dDriverAvailableVO) {
        this.dDriverAvailableVO = dDriverAvailableVO;
    }

    /**
     * MultiDex.install runs in attachBaseContext, right after super, so classes in secondary dex
     * files can load before onCreate or any other code of the app needs them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public boolean is_calledService() {
        return is_calledService;
    }

    public void setIs_calledService(boolean is_calledService) {
        this.is_calledService = is_calledService;
    }

    public DeliveryOrderVO getDeliveryOrderItem() {
        return deliveryOrderItem;
    }

    public void setDeliveryOrderItem(DeliveryOrderVO deliveryOrderItem) {
        this.deliveryOrderItem = deliveryOrderItem;
    }

    public boolean is_orders_offline_exist() {
        return is_orders_offline_exist;
    }

    public void setIs_orders_offline_exist(boolean is_orders_offline_exist) {
        this.is_orders_offline_exist = is_orders_offline_exist;
    }


}
