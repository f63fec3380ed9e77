/*
 * Shows the driver's pending orders in a list with pull-to-refresh. setArgumentUI hands in the
 * orders and a sync flag. onViewCreated either binds the orders to DriverDashboardAdapter or shows
 * a snackbar explaining the empty list. A pull sets the swipe flag on GlobalClass and, a second
 * later, asks DashboardActivity to reload through getDriverType(true); onSuccess stops the refresh
 * spinner once that is done.
 */
package com.ds.nationalsameday.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.DriverDashboardAdapter;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;

import java.util.ArrayList;

/**
 * Class is containing the UI for all Pending OrderStatus.
 */
public class DashBoardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private MySharedpreference mySharedpreference;
    private SwipeRefreshLayout mSwipeLayout;
    private RequestDataModule mRequestDataModule;
    private ArrayList<DeliveryOrderVO> orders;
    private ListView listView;
    private boolean sync = false;
    private DriverDashboardAdapter driverDashboardAdapter;
    private DashboardActivity dashboardActivity;

    /**
     * Must be called before the view is created, since onViewCreated reads orders.size(); the sync
     * flag is only stored here.
     */
    public void setArgumentUI(ArrayList<DeliveryOrderVO> orders, boolean sync) {
        this.orders = orders;
        this.sync = sync;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mySharedpreference = new MySharedpreference(getActivity());
        dashboardActivity = ((DashboardActivity) getActivity());
        driverDashboardAdapter = new DriverDashboardAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            listView = (ListView) view.findViewById(R.id.driverDashboardList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DeliveryOrderVO item = (DeliveryOrderVO) driverDashboardAdapter.getItem(position);
                }
            });
            mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            // If orders is still null this throws, and the catch below only logs it. The list then
            // stays empty with no snackbar, although the item listener and swipe setup above have
            // already run.
            if (orders.size() > 0) {
                setData(orders);
            } else {
                // An empty list gets one of two messages: a no-orders note when the device is
                // online, or a connection hint when it is offline.
                if (Utils.getConnectivityStatus(getActivity()))
                    Utils.showSnackbarWithMessage(getView(), "No order(s) to display.");
                else
                    Utils.showSnackbarWithMessage(getView(), "Please check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardActivity) getActivity()).hideView();
    }

    /**
     * A null list leaves the ListView without an adapter; otherwise the adapter gets the list, is
     * attached and is asked to redraw.
     */
    private void setData(ArrayList<DeliveryOrderVO> deliveryOrderVO) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        if (deliveryOrderVO != null) {
            driverDashboardAdapter.setData(deliveryOrderVO, true);
            listView.setAdapter(driverDashboardAdapter);
            driverDashboardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        try {
            ((GlobalClass) getActivity().getApplicationContext()).setSwipeRefresh(true);
            // The Handler is created on the main thread where onRefresh is called, so the reload
            // runs there about 1000 ms later. The inner catch covers the fragment having lost its
            // activity by then, when getActivity returns null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((DashboardActivity) getActivity()).getDriverType(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSuccess() {
        Utils.showLog("Dashboard Frag tag :", "dahsboard");
        // The null check covers a call that arrives before onViewCreated has found the swipe
        // layout.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onFragmentResume() {

    }
}
