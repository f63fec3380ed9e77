/*
 * Loads the items for one address from the web service, lists them, and lets the driver tick each
 * one by scanning its QR code before reporting the whole set as collected or delivered.
 * onCreateView sets the preference key, requests the items and builds the views. onSuccess then
 * fills the item list and a parallel ID list, restoring ticks saved in shared preferences. Each
 * scan arrives in onActivityResult, where it is matched against the ID list and saved, and the
 * scanner reopens after a delay until nothing is left. The done button posts the statuses once
 * every item is ticked. On success, a delivery address moves on to PodOrderNetworkFragment, while
 * a collection address either reloads itself as a delivery address or goes back to the address
 * list.
 */
package com.ds.nationalsameday.fragments.network;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.ScanCollectionDeliveryOrder;
import com.ds.nationalsameday.adapters.AddressItemAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class AddressItemsFragment extends Fragment implements View.OnClickListener, ServiceCallBack {

    /**
     * Request code for the scanner activity; onActivityResult only handles a scan result when it
     * carries this code.
     */
    private static final int REQUEST_QR_SCAN_CODE = 121;

    /**
     * Items shown by the adapter. The adapter is built on this same list instance, so the list is
     * cleared and refilled in place rather than replaced.
     */
    private List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> list;

    private RecyclerView recycler_view;
    private AddressItemAdapter adapter;
    private TextView tv_address;
    private TextView tv_total_item;
    private Button button_scan;
    private Button button_done;
    private MySharedpreference mySharedpreference;
    /**
     * Key under which scanned network IDs are stored as a JSON array of integers. It is rebuilt
     * from the address and the collection flag, so collection and delivery ticks at the same
     * address are kept apart, e.g. "pref_scan_item_<address>_true" for collection.
     */
    private String PREF_SCAN_ITEM = "pref_scan_item";
    private Gson gson = new Gson();
    /**
     * Network IDs in the same order as list, so networkIdList.indexOf(id) gives the position of
     * that item in list. Both lists are cleared and filled together in onSuccess.
     */
    private List<Integer> networkIdList;

    public AddressItemsFragment() {
        list = new ArrayList<>();
        networkIdList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_items, container, false);
        mySharedpreference = new MySharedpreference(getActivity());
        String address = ((GlobalClass) getActivity().getApplicationContext()).getNetworkAddrss();
        // The key must be set before callApi, because the response handler reads the saved IDs
        // under it.
        PREF_SCAN_ITEM = "pref_scan_item_" + address + "_" + GlobalClass.IS_COLLECTION_ADDRESS;
        callApi();
        initUtils(view);
        return view;
    }

    private void callApi() {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String deviceId = Utils.getDeviceIdNew(getActivity());
                jsonObject.put("DeviceID", deviceId);
                // The driver ID is taken from the hosting DashboardActivity and kept in the shared
                // Utils field before it is put into the request body.
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject dataObject = new JSONObject();
                dataObject.put("DriverId", Utils.driverID);
                dataObject.put("AddressId", GlobalClass.ADDRESS_ID);
                dataObject.put("IsCollectionAddress", GlobalClass.IS_COLLECTION_ADDRESS);
                jsonObject.put("Data", dataObject);
                // Without connectivity no request is sent and only a snackbar is shown, so the
                // list stays empty until callApi runs again.
                if (Utils.getConnectivityStatus(getActivity()))
                    try {
                        BaseRequest baseRequest = new BaseRequest(getActivity());
                        baseRequest.setServiceCallBack(AddressItemsFragment.this);
                        baseRequest.setRequestTag(UrlFactory.GET_NETWORK_ITEMS_BY_COLLECTION_DELIVERY_ADDRESS);
                        Api api = (Api) baseRequest.execute(Api.class);
                        // The JSON body is sent as UTF-8 bytes. onSuccess tells this reply apart
                        // by the GET_NETWORK_ITEMS_BY_COLLECTION_DELIVERY_ADDRESS tag set above.
                        if (api != null)
                            api.GetNetworkItemsByCollectionDeliveryAddress(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                else
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Network not available. Please check network connectivity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUtils(View view) {
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_total_item = (TextView) view.findViewById(R.id.tv_total_item);
        button_scan = (Button) view.findViewById(R.id.button_scan);
        button_done = (Button) view.findViewById(R.id.button_done);
        // The header reads "Collections : <address>" or "Delivery : <address>", depending on the
        // global flag.
        if (GlobalClass.IS_COLLECTION_ADDRESS) {
            setName("Collections");
        } else
            setName("Delivery");

        button_scan.setOnClickListener(this);
        button_done.setOnClickListener(this);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view_address_item);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AddressItemAdapter(getActivity(), list);
        recycler_view.setAdapter(adapter);

    }

    /**
     * Reads the address from the application object on each call, so it also works after the flag
     * flips to delivery in onSuccess.
     */
    private void setName(String name) {
        String address = ((GlobalClass) getActivity().getApplicationContext()).getNetworkAddrss();
        tv_address.setText(name + " : " + address);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_scan:
                button_scan_clicked();
                break;

            case R.id.button_done:
                button_done_clicked();
                break;

            // Only the scan and done buttons are registered with this listener.
            default:
                Toast.makeText(getActivity(), "Sorry! Something went wrong", Toast.LENGTH_SHORT).show();

        }
    }

    private void button_done_clicked() {
        // An empty list leaves all_scanned true, so pressing done with zero items still posts a
        // request whose status list is empty.
        boolean all_scanned = true;
        for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean bean : list) {
            if (!bean.isScanned()) {
                all_scanned = false;
                break;
            }
        }

        if (all_scanned) {
            callSaveDataApi();
        } else
            Toast.makeText(getActivity(), "Please scan all items first.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts one status entry per item for the current address. The reply is handled in onSuccess
     * under SAVE_NETWORK_ITEMS_QR_CODE_STATUS.
     */
    private void callSaveDataApi() {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String deviceId = Utils.getDeviceIdNew(getActivity());
                jsonObject.put("DeviceID", deviceId);
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject dataObject = new JSONObject();
                dataObject.put("DriverId", Utils.driverID);
                dataObject.put("AddressId", GlobalClass.ADDRESS_ID);
                dataObject.put("IsCollectionAddress", GlobalClass.IS_COLLECTION_ADDRESS);


                JSONArray array = new JSONArray();
                JSONObject jsonObject1 = null;

                // Reads the items through the adapter; this local name hides the list field.
                List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> list = adapter.getList();

                for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean bean : list) {
                    jsonObject1 = new JSONObject();
                    jsonObject1.put("NetworkID", bean.getNetworkID());
                    // A collection marks each item collected but not delivered, and a delivery
                    // marks it both, e.g. {"NetworkID":5,"IsCollected":true,"IsDelivered":true}.
                    if (GlobalClass.IS_COLLECTION_ADDRESS) {
                        jsonObject1.put("IsCollected", true);
                        jsonObject1.put("IsDelivered", false);
                    } else {
                        jsonObject1.put("IsCollected", true);
                        jsonObject1.put("IsDelivered", true);
                    }
                    array.put(jsonObject1);
                }
                dataObject.put("NetworkItemStatusList", array);

                jsonObject.put("Data", dataObject);
                Log.d("11111111111111", jsonObject.toString());
                if (Utils.getConnectivityStatus(getActivity())) {
                    try {
                        BaseRequest baseRequest = new BaseRequest(getActivity());
                        baseRequest.setServiceCallBack(AddressItemsFragment.this);
                        baseRequest.setRequestTag(UrlFactory.SAVE_NETWORK_ITEMS_QR_CODE_STATUS);
                        Api api = (Api) baseRequest.execute(Api.class);
                        if (api != null)
                            api.SaveNetworkItemsQRCodeStatus(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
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

    /**
     * Asks for camera permission first. The scanner only opens from onPermissionGranted, and a
     * refusal just shows a toast.
     */
    private void button_scan_clicked() {
        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not scan the item.")
                .setPermissions(Manifest.permission.CAMERA)
                .check();
    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            openScannerScreen();
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Toast.makeText(getActivity(), "Please enable permission to scan item", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Opens the scanner only while at least one item is unticked; this is also the check that ends
     * the automatic rescan loop.
     */
    private void openScannerScreen() {
        boolean All_SCANNNED = true;

        for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean bean : list) {
            if (!bean.isScanned()) {
                All_SCANNNED = false;
                break;
            }
        }

        // When every item is ticked, or the list is empty, the toast is shown instead of the
        // scanner.
        if (All_SCANNNED){
            if (getActivity() != null)
                Toast.makeText(getActivity(), "All Items are Scanned, no more item is left to scan", Toast.LENGTH_SHORT).show();
        }else{
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), ScanCollectionDeliveryOrder.class);
                // The request code lets onActivityResult pick this scanner's result out from
                // others.
                getActivity().startActivityForResult(intent, REQUEST_QR_SCAN_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result needs both the matching request code and RESULT_OK. The cancel branch
        // below checks only the result code, so a cancelled result from any request shows the
        // cancel toast.
        if (requestCode == REQUEST_QR_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            try {
                String scanValue = data.getStringExtra("qrcode");
                if (scanValue != null && !scanValue.trim().equals("")) {
                    // The QR text must be a plain integer network ID. Anything else throws
                    // NumberFormatException, which the catch turns into the invalid-code toast
                    // without reopening the scanner.
                    int scanned_id = Integer.parseInt(scanValue);

                    // Only IDs in the loaded list are accepted. An unknown code shows a toast, and
                    // the scanner still reopens so the driver can try again.
                    if (networkIdList.contains(scanned_id)) {
                        // Appends the ID to the JSON array saved under PREF_SCAN_ITEM, starting a
                        // new array when nothing is stored yet, so ticks survive a reload of this
                        // address.
                        String value_network_id = mySharedpreference.getString(PREF_SCAN_ITEM);
                        Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
                        if (value_network_id != null && !TextUtils.isEmpty(value_network_id)) {
                            List<Integer> list_id = gson.fromJson(value_network_id, listType);
                            list_id.add(list.get(networkIdList.indexOf(scanned_id)).getNetworkID());
                            mySharedpreference.saveString(PREF_SCAN_ITEM, gson.toJson(list_id));
                        } else {
                            List<Integer> list_id = new ArrayList<>();
                            list_id.add(list.get(networkIdList.indexOf(scanned_id)).getNetworkID());
                            mySharedpreference.saveString(PREF_SCAN_ITEM, gson.toJson(list_id));
                        }

                        // This check runs before the flag is set below, so the warning appears
                        // only for an item that was already ticked before this scan.
                        if (list.get(networkIdList.indexOf(scanned_id)).isScanned())
                            Toast.makeText(getActivity(), "You have already scanned this item.", Toast.LENGTH_SHORT).show();

                        list.get(networkIdList.indexOf(scanned_id)).setScanned(true);
                        adapter.notifyDataSetChanged();
                        // Schedules the scanner to reopen; it stays closed once every item is
                        // ticked.
                        reStartScanProcessIfAnyItemIsLeft();

                    } else{
                        Toast.makeText(getActivity(), "Invalid QR Code please try again.", Toast.LENGTH_LONG).show();
                        reStartScanProcessIfAnyItemIsLeft();
                    }
                }

            } catch (Exception e) {
                // Any exception lands here, including a null result intent or a non-numeric code.
                e.printStackTrace();
                Toast.makeText(getActivity(), "Invalid QR Code please try again.", Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(), "You canceled scan processing", Toast.LENGTH_LONG).show();
        }
    }

    private void reStartScanProcessIfAnyItemIsLeft() {
        final Handler handler = new Handler();
        // Runs openScannerScreen after 2000 ms on the thread that created this Handler, which for
        // onActivityResult is the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openScannerScreen();
            }
        }, 2000);
    }

    @Override
    public void onSuccess(int requestTag, String result) {
        if (requestTag == UrlFactory.GET_NETWORK_ITEMS_BY_COLLECTION_DELIVERY_ADDRESS) {
            Utils.showLog("Login tag :", "DRIVER_REGISTER_TAG " + requestTag);
            Gson gson = new Gson();
            if (result != null && !TextUtils.isEmpty(result)) {
                // Both lists are cleared together before parsing, which keeps their indexes
                // aligned. A failed response then leaves the list empty.
                list.clear();
                networkIdList.clear();
                GetNetworkItemsByCollectionDeliveryAddressResponse response = gson.fromJson(result, GetNetworkItemsByCollectionDeliveryAddressResponse.class);
                if (response.isIsSuccess()) {
                    GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean dataBean = response.getData();
                    // The total counts all returned items, ticked or not, e.g. 3 items with 1
                    // ticked shows "Total items : 3".
                    tv_total_item.setText("Total items : " + dataBean.getNetworkItemList().size());

                    /**
                     * Items already saved as scanned in the preferences are marked as scanned again
                     */

                    String value_network_id = mySharedpreference.getString(PREF_SCAN_ITEM);
                    Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
                    List<Integer> list_item;
                    // When nothing is saved yet, list_item is null and no item is pre-ticked.
                    if (value_network_id != null && !TextUtils.isEmpty(value_network_id))
                        list_item = gson.fromJson(value_network_id, listType);
                    else
                        list_item = null;


                    for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean bean : dataBean.getNetworkItemList()) {
                        // An item is ticked again if its network ID is in the saved array. For
                        // example, with [5, 9] saved and items 5, 7 and 9 returned, only 5 and 9
                        // are marked.
                        if (list_item != null && list_item.size() > 0){
                            if (list_item.contains(bean.getNetworkID())){
                                bean.setScanned(true);
                            }
                        }

                        // Each item and its ID are added at the same position in the two lists, so
                        // indexOf on networkIdList matches positions in list.
                        list.add(bean);
                        networkIdList.add(bean.getNetworkID());
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    adapter.notifyDataSetChanged();
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), response.getMessage());
                }
            }
        } else if (requestTag == UrlFactory.SAVE_NETWORK_ITEMS_QR_CODE_STATUS) {
            Gson gson = new Gson();
            if (result != null && !TextUtils.isEmpty(result)) {
                SaveNetworkItemsQRCodeStatusResponse response = gson.fromJson(result, SaveNetworkItemsQRCodeStatusResponse.class);
                if (response.isIsSuccess()) {
                    Toast.makeText(getActivity(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                    // The screen only moves on after a successful save; on failure it shows the
                    // server's message and stays.
                    if (!GlobalClass.IS_COLLECTION_ADDRESS) {
                        /*
                          Once item scanned with all Delivery address then fill for POD Deliver fragment
                        */
                        StringBuffer stringBuffer = new StringBuffer();
                        List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> list = adapter.getList();
                        JSONArray jsonArray = new JSONArray();
                        for (GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean bean : list) {
                            // For items 5 and 9 this builds the text "5, 9, " (each ID followed by
                            // ", ") and the JSON array [5,9], and both are handed to
                            // PodOrderNetworkFragment.
                            stringBuffer.append(bean.getNetworkID());
                            stringBuffer.append(", ");
                            jsonArray.put(bean.getNetworkID());
                        }

                        PodOrderNetworkFragment podOrderFragment = new PodOrderNetworkFragment(stringBuffer.toString(), jsonArray);
                        ((DashboardActivity) getActivity()).addFragment(podOrderFragment, "Network", false);
                    } else {
                        /*
                          Once item scanned with all collection address then fill for delivery address....
                        */
                        if (GlobalClass.deliveryAddressIdsList.contains(Integer.parseInt(GlobalClass.ADDRESS_ID))) {
                            // When the current address also appears in the delivery address list,
                            // the same address is switched to delivery. The flag flips, the key
                            // ends in _false so collection ticks do not carry over, and the items
                            // are loaded again. Otherwise the dashboard's btn_network is clicked.
                            GlobalClass.IS_COLLECTION_ADDRESS = false;
                            PREF_SCAN_ITEM = "pref_scan_item_" + ((GlobalClass) getActivity().getApplicationContext()).getNetworkAddrss() + "_" + GlobalClass.IS_COLLECTION_ADDRESS;
                            setName("Delivery");
                            callApi();
                        } else {
                            /*
                                If driver will not picked order against any of its collection address then return to the previous fragment and choosed other address.
                            */
                            ((DashboardActivity) getActivity()).btn_network.performClick();
                        }

                    }
                } else {
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), response.getMessage());
                }
            }
        }
    }

    @Override
    public void onFail(RetrofitError error) {
        // Returns early when the fragment is no longer attached, since the snackbar needs the
        // activity's container view.
        if (getActivity() == null) {
            return;
        }
        Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Sorry! Something went wrong");
    }

}
