/*
 * Hosts a two-tab pager of collection and delivery addresses. Each onResume calls callApi, and
 * onSuccess splits the reply by isCollectionAddress into two lists and rebuilds
 * GlobalClass.deliveryAddressIdsList from the delivery ids. setupViewPager builds the pages only
 * while the pager has none, handing both lists to the child fragments. Later replies refill those
 * same list objects instead of building new pages. The inner ViewPagerAdapter keeps its pages in
 * this fragment's mFragmentList and mFragmentNameList.
 */
package com.ds.nationalsameday.fragments.network;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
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

public class NetworkSectionFragment extends Fragment implements ServiceCallBack {
    private ViewPager viewpager;
    private TabLayout tabLayout;

    /**
     * Page fragments and their titles sit at matching indexes in these two lists. They belong to
     * the outer fragment but are reset and filled by ViewPagerAdapter.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mFragmentNameList = new ArrayList<>();
    private List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> dataBeanListCollection = new ArrayList<>();
    /**
     * DeliveriesFragment keeps this object as its adapter's list, so refilling it in place changes
     * that page's data. Reassigning the field would leave the page holding the old list.
     */
    private List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> dataBeanListDelivery = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_network_section, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the addresses are fetched again each time, not
        // only when the fragment is first created.
        super.onResume();
        callApi();
    }

    /**
     * Sends the same DeviceID and Data.DriverId body, with the same tag, as
     * DeliveriesFragment.callApi, but does not call setProgressShow on the BaseRequest.
     */
    private void callApi() {
        try {
            JSONObject requestMain = new JSONObject();
            try {
                String deviceId = Utils.getDeviceIdNew(getActivity());
                requestMain.put("DeviceID", deviceId);
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject requestData = new JSONObject();
                requestData.put("DriverId", Utils.driverID);
                requestMain.put("Data", requestData);
                if (Utils.getConnectivityStatus(getActivity())) {
                    try {
                        BaseRequest baseRequest = new BaseRequest(getActivity());
                        baseRequest.setServiceCallBack(this);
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
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Network not available. Please check network connectivity");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    private void setupViewPager(List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> dataBeanListCollectionServer, List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> dataBeanListDeliveryServer) {
        try {
            // Pages are built only once. On the first successful reply the adapter is null, so two
            // pages are added; on a later resume the count is already 2, and only the shared lists
            // change. Nothing is built while getFragmentManager() returns null.
            if ((viewpager.getAdapter() == null || viewpager.getAdapter().getCount() <= 0) && getFragmentManager() != null) {
                // Uses the child fragment manager because the pages are nested inside this
                // fragment.
                ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFrag(new CollectionsFragment(dataBeanListCollectionServer), "Collections");
                adapter.addFrag(new DeliveriesFragment(dataBeanListDeliveryServer), "Deliveries");
                if (viewpager != null) {
                    viewpager.setAdapter(adapter);
                } else {
                    Log.d("11111111111111", "App Crash");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestTag, String jsonStr) {
        if (requestTag == UrlFactory.GET_NETWORK_ITEMS_ADDRESS) {
            Utils.showLog("Login tag :", "DRIVER_REGISTER_TAG " + requestTag);
            Gson gson = new Gson();
            if (jsonStr != null) {
                try {
                    if (!TextUtils.isEmpty(jsonStr)) {
                        GetNetworkItemsAddressResponse getNetworkItemsAddressResponse = gson.fromJson(jsonStr, GetNetworkItemsAddressResponse.class);
                        // Unlike DeliveriesFragment, this clears the lists only on success, so an
                        // unsuccessful reply keeps the previous data.
                        if (getNetworkItemsAddressResponse.isIsSuccess()) {
                            dataBeanListCollection.clear();
                            dataBeanListDelivery.clear();
                            // Rebuilt from scratch on each reply. For example, four addresses with
                            // one collection address give one collection item, three delivery
                            // items and three ids.
                            GlobalClass.deliveryAddressIdsList.clear();
                            for (GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean item : getNetworkItemsAddressResponse.getData().getNetworkCollecitonDeliveryAddresses()) {
                                if (item.isIsCollectionAddress()) {
                                    dataBeanListCollection.add(item);
                                } else {
                                    GlobalClass.deliveryAddressIdsList.add(item.getAddressId());
                                    dataBeanListDelivery.add(item);
                                }
                            }

                            setupViewPager(dataBeanListCollection, dataBeanListDelivery);
                            if (tabLayout != null && viewpager != null) {
                                // Linking happens after the adapter is set, so the tab titles come
                                // from getPageTitle.
                                tabLayout.setupWithViewPager(viewpager);
                            }
                        } else {
                            Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), getNetworkItemsAddressResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFail(RetrofitError error) {
        // The snackbar needs the host activity's container view, so nothing is shown once the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }
        Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry! Something went wrong");
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Replaces the outer lists, so each new adapter starts with no pages and addFrag appends
         * to the fresh lists.
         */
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            mFragmentList = new ArrayList<>();
            mFragmentNameList = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so the pager always gets the same fragment objects that
            // were passed to addFrag.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Tab order follows call order, so Collections comes first and Deliveries second.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentNameList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentNameList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so all pages are rebuilt.
            return POSITION_NONE;
        }
    }

}
