/*
 * Lists the driver's collection addresses and reloads them from the web service on
 * pull-to-refresh. The list arrives through the constructor and is shown by a NetworkAdapter. A
 * refresh posts the driver ID, and onSuccess clears that same list and refills it with only the
 * addresses flagged as collection addresses. The swipe indicator is stopped on a matching success,
 * on failure, and when there is no connectivity.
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

@SuppressLint("ValidFragment")
public class CollectionsFragment extends Fragment implements ServiceCallBack {

    private RecyclerView recycler_view;
    private NetworkAdapter networkAdapter;
    /**
     * Starts empty for the no-argument constructor. The other constructor replaces it with the
     * caller's list, which refreshes then clear and refill in place, so the caller sees the
     * changes.
     */
    private List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> list = new ArrayList<>();
    private SwipeRefreshLayout swipe_refresh;


    public CollectionsFragment() {
    }

    @SuppressLint("ValidFragment")
    public CollectionsFragment(List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections, container, false);
        // An empty list still builds the views, so the driver can pull to refresh after the "No
        // data found" snackbar.
        if (list.size() < 1) {
            Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry, No data found");
        }
        // initUtils must run first, because it looks up swipe_refresh, which initSwiperefrsh then
        // uses.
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
        swipe_refresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Reloads the driver's addresses, sending only DeviceID and DriverId. The reply is handled in
     * onSuccess under tag 100031. Without connectivity a snackbar appears and the refresh
     * indicator is stopped.
     */
    private void callApi() {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String deviceId = Utils.getDeviceIdNew(getActivity());
                jsonObject.put("DeviceID", deviceId);
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject dataObject = new JSONObject();
                dataObject.put("DriverId", Utils.driverID);
                jsonObject.put("Data", dataObject);
                if (Utils.getConnectivityStatus(getActivity()))
                    try {
                        BaseRequest baseRequest = new BaseRequest(getActivity());
                        baseRequest.setServiceCallBack(CollectionsFragment.this);
                        baseRequest.setProgressShow(false);
                        baseRequest.setRequestTag(UrlFactory.GET_NETWORK_ITEMS_ADDRESS);
                        Api api = (Api) baseRequest.execute(Api.class);
                        if (api != null)
                            api.GetNetworkItemsAddress(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                else {
                    // The indicator is stopped here because no request was sent and no reply will
                    // arrive to stop it.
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
        // The adapter gets the same list instance, so calling notifyDataSetChanged after clearing
        // and refilling the list is enough.
        networkAdapter = new NetworkAdapter(getActivity(), list);
        recycler_view.setAdapter(networkAdapter);
    }

    @Override
    public void onSuccess(int requestTag, String result) {
        if (requestTag == UrlFactory.GET_NETWORK_ITEMS_ADDRESS) {
            // Stopped as soon as a reply with this tag arrives, even if its body is empty.
            swipe_refresh.setRefreshing(false);
            Utils.showLog("Login tag :", "DRIVER_REGISTER_TAG " + requestTag);
            Gson gson = new Gson();
            if (result != null && !TextUtils.isEmpty(result)) {
                GetNetworkItemsAddressResponse response = gson.fromJson(result, GetNetworkItemsAddressResponse.class);
                // Cleared before the success check, so an unsuccessful reply leaves an empty list
                // behind the server's message.
                list.clear();
                if (response.isIsSuccess()) {
                    GetNetworkItemsAddressResponse.DataBean dataBean = response.getData();
                    for (GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean bean : dataBean.getNetworkCollecitonDeliveryAddresses()) {
                        // Delivery addresses are dropped, e.g. three addresses with one marked as
                        // a collection address leave one row.
                        if (bean.isIsCollectionAddress()) {
                            list.add(bean);
                        }
                    }
                    networkAdapter.notifyDataSetChanged();
                } else {
                    networkAdapter.notifyDataSetChanged();
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), response.getMessage());
                }
            }
        }
    }

    @Override
    public void onFail(RetrofitError error) {
        // Stopped before the attachment check, so the indicator ends even when the fragment has no
        // activity.
        swipe_refresh.setRefreshing(false);
        if (getActivity() == null) {
            return;
        }
        Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry! Something went wrong");
    }

}
