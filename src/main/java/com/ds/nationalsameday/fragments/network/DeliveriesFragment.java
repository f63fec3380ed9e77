/*
 * Shows the driver's delivery addresses in a pull-to-refresh list. The list given to the
 * constructor becomes the adapter's backing list, so onSuccess updates the screen by clearing and
 * refilling that same object and then notifying the adapter. A swipe calls callApi, which posts
 * the device and driver ids through BaseRequest with this fragment as the callback. The reply
 * lands in onSuccess or onFail, and both stop the refresh spinner. initUtils must run before
 * initSwiperefrsh, because it assigns swipe_refresh.
 */
package com.ds.nationalsameday.fragments.network;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.NetworkAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Silences the lint rule against non-default fragment constructors; this fragment is normally
 * built through the list-taking constructor, and the system re-creates it with the no-argument one.
 */
@SuppressLint("ValidFragment")
public class DeliveriesFragment extends Fragment implements ServiceCallBack {


    private RecyclerView recycler_view;
    private NetworkAdapter networkAdapter;
    /**
     * Shared by reference with NetworkAdapter and with the list the caller passed in, so clearing
     * or adding here also changes what the caller holds. It starts as an empty list when the
     * no-argument constructor is used.
     */
    private List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> list = new ArrayList<>();
    private SwipeRefreshLayout swipe_refresh;

    /**
     * Used when the system re-creates the fragment; the list then starts empty, so the no-data
     * snackbar appears until a refresh fills it.
     */
    public DeliveriesFragment() {
    }

    /**
     * Keeps the given list object itself rather than a copy, so the parent fragment and this one
     * share a single list.
     */
    public DeliveriesFragment(List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> mList) {
        this.list = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deliveries, container, false);
        // Runs before any refresh has happened, so it reflects only the data supplied at
        // construction.
        if (list.size() < 1) {
            Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry, No data found");
        }
        // Must come before initSwiperefrsh, which dereferences the swipe_refresh field that
        // initUtils assigns.
        initUtils(view);
        initSwiperefrsh();
        return view;
    }

    private void initSwiperefrsh() {

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callApi();
            }
        });
        // Configure the refreshing colors
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Builds a body shaped like {"DeviceID": ..., "Data": {"DriverId": ...}}, encodes it as UTF-8
     * JSON and sends it tagged GET_NETWORK_ITEMS_ADDRESS so that onSuccess can recognise the
     * reply. When a request is sent, stopping the spinner is left to the callbacks.
     */
    private void callApi() {
        try {
            JSONObject requestMain = new JSONObject();
            try {
                String deviceId = Utils.getDeviceIdNew(getActivity());
                requestMain.put("DeviceID", deviceId);
                // Writes the driver id into the shared static Utils.driverID before putting it in
                // the request. The cast requires the host to be a DashboardActivity; otherwise the
                // exception is caught by the outermost handler.
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject requestData = new JSONObject();
                requestData.put("DriverId", Utils.driverID);
                requestMain.put("Data", requestData);
                if (Utils.getConnectivityStatus(getActivity())) {
                    try {
                        BaseRequest baseRequest = new BaseRequest(getActivity());
                        baseRequest.setServiceCallBack(this);
                        // Unlike the request in NetworkSectionFragment, this one passes false to
                        // setProgressShow; the swipe spinner is the visible indicator here.
                        baseRequest.setProgressShow(false);
                        baseRequest.setRequestTag(UrlFactory.GET_NETWORK_ITEMS_ADDRESS);
                        Api api = (Api) baseRequest.execute(Api.class);
                        if (api != null) {
                            String body = requestMain.toString();
                            api.GetNetworkItemsAddress(new TypedByteArray("application/json", body.getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No request is sent while offline, so no callback will arrive, and the
                    // spinner has to be stopped here.
                    swipe_refresh.setRefreshing(false);
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Network not available. Please check network connectivity");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUtils(View view) {
        swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list object that onSuccess later clears and refills.
        networkAdapter = new NetworkAdapter(getActivity(), list);
        recycler_view.setAdapter(networkAdapter);

    }

    @Override
    public void onSuccess(int requestTag, String jsonStr) {
        if (requestTag == UrlFactory.GET_NETWORK_ITEMS_ADDRESS) {
            swipe_refresh.setRefreshing(false);
            Utils.showLog("Login tag :", "DRIVER_REGISTER_TAG " + requestTag);
            Gson gson = new Gson();
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                GetNetworkItemsAddressResponse getNetworkItemsAddressResponse = gson.fromJson(jsonStr, GetNetworkItemsAddressResponse.class);
                // The list is cleared before isSuccess is checked, so an unsuccessful reply leaves
                // the list empty and shows the server's message instead.
                list.clear();
                if (getNetworkItemsAddressResponse.isIsSuccess()) {
                    // Keeps only non-collection entries; for example, a reply with three
                    // addresses, one of them marked as a collection address, leaves two rows.
                    for (GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean item : getNetworkItemsAddressResponse.getData().getNetworkCollecitonDeliveryAddresses()) {
                        if (!item.isIsCollectionAddress()) {
                            list.add(item);
                        }
                    }
                    networkAdapter.notifyDataSetChanged();
                } else {
                    networkAdapter.notifyDataSetChanged();
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), getNetworkItemsAddressResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void onFail(RetrofitError error) {
        swipe_refresh.setRefreshing(false);
        // The spinner is stopped first. The snackbar needs the host activity's container view, so
        // it is skipped once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry! Something went wrong");
    }
}
