/*
 * Shows the items of an order drop for collection or delivery, lets the driver scan each item's QR
 * code, and reports the items to the server once every one is scanned. onCreate reads the
 * arguments and fetches the item list. onSuccess fills list and the parallel trimmed code list,
 * restoring scanned flags from codes kept in shared preferences. A scan goes through a camera
 * permission check, a scanner activity and onActivityResult, which marks the matching item and
 * reopens the scanner after a delay. When the server confirms the save, the saved codes are
 * cleared, isSubmitPressed is set and the screen goes back, so onDestroy reports the position to
 * the FragmentCallback.
 */
package com.ds.nationalsameday.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.ScanCollectionDeliveryOrder;
import com.ds.nationalsameday.adapters.MultiOrderItemsListAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.interfaces.FragmentCallback;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.OrderItemsVo;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class BoxesListFragment extends Fragment implements ServiceCallBack {
    private static final int REQUEST_CAMERA_PERMISSION = 201;
    private MySharedpreference mySharedpreference;
    /**
     * Chooses the collection or delivery fetch, the isDelivered flag sent on save, and which
     * FragmentCallback method onDestroy calls.
     */
    public boolean isCollection;
    Button btnScan;
    Button btnDone;
    /**
     * Stays false until the server confirms the save. onDestroy reports to the callback only when
     * it is true.
     */
    public boolean isSubmitPressed = false;
    private Gson gson = new Gson();
    // Scanned QR codes are persisted under this key, suffixed with the order id
    private String PREF_SCAN_ITEM = "pref_scan_item_collection_delivery";
    /**
     * Holds the trimmed QR code of each entry in list, in the same order, so an index in one is
     * the same item in the other.
     */
    private List<String> itemQrCodeList = new ArrayList<>();
    RecyclerView recyclerView;
    MultiOrderItemsListAdapter mAdapter;
    OrderItemsVo orderItemsVo;
    JSONObject jsonQrcodes;
    JSONArray arrQrCodes;
    /**
     * Shared by every instance and overwritten by each newInstance call. onCreate reads it only
     * when the arguments hold no drop_ids string.
     */
    static JSONArray jsonArray;
    private JSONArray dropIds;
    /**
     * Set from the isSuccess of the last item fetch. Done stays blocked while it is false, even
     * when list is empty.
     */
    private boolean itemsLoaded;
    private FragmentCallback fragmentCallback;
    /**
     * Position handed back through FragmentCallback when the screen closes after a confirmed save.
     */
    private int selectedPos, collectionId;
    /**
     * Backs the adapter and carries the scanned flags. Both fetch branches clear and refill it.
     */
    private ArrayList<OrderItemsVo.Data.MultiDropItem> list = new ArrayList<>();
    private ImageView imgRefresh;
    TextView tvtotal;
    /**
     * Read in callSaveItemsService for the DropId array of the save request.
     */
    Order_NewVO.Data.Collections_order collection;
    private String deviceId;

    /**
     * Every value goes into the Bundle so a recreated fragment can read it in onCreate. The
     * collection order must be Parcelable and the item set Serializable.
     */
    public static BoxesListFragment newInstance(
            OrderItemsVo orderItems, int pos, int collectionId,
            Order_NewVO.Data.Collections_order collections_order, boolean isCollection, JSONArray jsonArray) {
        BoxesListFragment fragment = new BoxesListFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", orderItems);
        args.putInt("pos", pos);
        args.putInt("collection_id", collectionId);
        args.putBoolean("isCollection", isCollection);
        args.putParcelable("boxes", collections_order);
        // The drop ids are also kept in the arguments, so each instance keeps its own across
        // recreation. Both fetch requests send that copy as DropId.
        BoxesListFragment.jsonArray = jsonArray;
        args.putString("drop_ids", jsonArray != null ? jsonArray.toString() : null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boxes_list, container, false);
        return view;
    }

    /**
     * Reads the arguments into fields and starts the item fetch for the current mode. Any
     * exception, including a failed cast, is printed and skips the remaining steps, so no fetch is
     * sent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            super.onCreate(savedInstanceState);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((DashboardActivity) getActivity()).getSupportActionBar().show();
            mySharedpreference = new MySharedpreference(getActivity());
            deviceId = Utils.getDeviceIdNew(getActivity());
            if (getArguments() != null) {
                orderItemsVo = (OrderItemsVo) getArguments().getSerializable("item");
                if (orderItemsVo != null) {
                    // Ties the saved codes to one order. With order id 57 the key becomes the base
                    // key plus "_57". Without an item set in the arguments, the unsuffixed key is
                    // used.
                    PREF_SCAN_ITEM = PREF_SCAN_ITEM + "_" + orderItemsVo.getData().getOrderId();
                }

                collection = getArguments().getParcelable("boxes");
                selectedPos = getArguments().getInt("pos");
                collectionId = getArguments().getInt("collection_id");
                isCollection = getArguments().getBoolean("isCollection");
                String dropIdsJson = getArguments().getString("drop_ids");
                dropIds = dropIdsJson != null ? new JSONArray(dropIdsJson) : jsonArray;
                // Only one of the two fetches runs. Its answer is routed back to onSuccess by
                // request tag.
                if (isCollection)
                    getOrderDropColletionItems();
                else
                    getOrderDropDeliveryItems();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Creates a new adapter over the shared list on each call. If the fetch answer arrives before
     * initView has found the RecyclerView, the list is filled but no adapter is attached by this
     * call.
     */
    private void setRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            mAdapter = new MultiOrderItemsListAdapter(getActivity(), list);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    public void initView(View view) {
        btnScan = view.findViewById(R.id.button_scan);
        btnDone = view.findViewById(R.id.button_done);
        recyclerView = view.findViewById(R.id.recyclerViewItems);
        tvtotal = view.findViewById(R.id.tvTotalItems);

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_scan_clicked();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button_done_clicked();
            }
        });
        if (orderItemsVo != null) {
            // Counts the items of the argument item set once. Later fetches do not change this
            // text.
            tvtotal.setText(orderItemsVo.getData().getMultiDropItem().size() + "");
        }
        imgRefresh = view.findViewById(R.id.img_refresh);
        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh repeats the fetch for the current mode. onSuccess then rebuilds both
                // lists and re-applies the saved codes.
                if (isCollection)
                    getOrderDropColletionItems();
                else
                    getOrderDropDeliveryItems();

            }
        });
    }

    /**
     * The item list must have loaded, so no save request is sent before the items arrive.
     */
    private void button_done_clicked() {
        // Example: three items with two scanned. The loop stops at the unscanned one and a toast
        // is shown. With items loaded and an empty list, the loop does not run and the save is
        // sent.
        boolean allScanned = itemsLoaded;
        for (OrderItemsVo.Data.MultiDropItem p : list) {

            if (!p.isItemScanned()) {
                allScanned = false;
                break;
            }
        }
        if (allScanned)
            callSaveItemsService();
        else
            Toast.makeText(getActivity(), "Please scan all items first.", Toast.LENGTH_SHORT).show();

    }

    private void button_scan_clicked() {
        // Asks for the camera permission. The listener below opens the scanner on grant and shows
        // a toast on denial.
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


    private void openScannerScreen() {
        // With an empty list the loop does not run, so allScanned stays true and the all-scanned
        // toast is shown instead of the scanner.
        boolean allScanned = true;
        for (OrderItemsVo.Data.MultiDropItem p : list) {

            if (!p.isItemScanned()) {
                allScanned = false;
                break;
            }
        }
        if (allScanned) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "All Items are Scanned, no more item is left to scan", Toast.LENGTH_SHORT).show();
        } else {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), ScanCollectionDeliveryOrder.class);
                // Started through the host activity with request code 121. onActivityResult
                // matches that code.
                getActivity().startActivityForResult(intent, 121);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // The scanner returns the text under "qrcode". A missing or blank value ends here with no
        // toast.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            try {
                String qrcode = intent.getStringExtra("qrcode");
                if (qrcode != null && !qrcode.trim().equals("")) {
                    qrcode = qrcode.trim();

                    // itemQrCodeList and list are filled together in onSuccess, so an index found
                    // here points at the matching item in list. Stored and scanned codes are both
                    // trimmed before matching.
                    if (itemQrCodeList.contains(qrcode)) {
                        // Saved codes are a JSON array of strings. Example: stored ["A"] and a
                        // scan of B gives ["A","B"]. A code is appended even when it is already
                        // scanned, so it may repeat; onSuccess only checks contains, so repeats
                        // have no effect.
                        String prefSavedItem = mySharedpreference.getString(PREF_SCAN_ITEM);
                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        if (prefSavedItem != null && !TextUtils.isEmpty(prefSavedItem)) {
                            List<String> savedItemList = gson.fromJson(prefSavedItem, type);
                            savedItemList.add(list.get(itemQrCodeList.indexOf(qrcode)).getItemQRCode());
                            mySharedpreference.saveString(PREF_SCAN_ITEM, gson.toJson(savedItemList));
                        } else {
                            List<String> itemList = new ArrayList<>();
                            itemList.add(list.get(itemQrCodeList.indexOf(qrcode)).getItemQRCode());

                            mySharedpreference.saveString(PREF_SCAN_ITEM, gson.toJson(itemList));
                        }
                        // A repeated scan only adds this toast. The item is still marked, the list
                        // is redrawn and scanning restarts.
                        if(list.get(itemQrCodeList.indexOf(qrcode)).isItemScanned()){
                            Toast.makeText(getActivity(), "You have already scanned this item.", Toast.LENGTH_SHORT).show();

                        }
                            list.get(itemQrCodeList.indexOf(qrcode)).setItemScanned(true);
                            mAdapter.notifyDataSetChanged();
                            // Marks the item in list, not in orderItemsVo. The save request reads
                            // its items from orderItemsVo.
                            reStartScanProcessIfAnyItemIsLeft();


                    } else {
                        // An unknown code does not end the loop. The scanner reopens after the
                        // delay.
                        Toast.makeText(getActivity(), "Invalid QR Code please try again.",
                                Toast.LENGTH_LONG).show();
                        reStartScanProcessIfAnyItemIsLeft();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Also reached when mAdapter is null or the saved JSON fails to parse; the item
                // may already be marked by then.
                Toast.makeText(getActivity(), "Invalid QR Code please try again.",
                        Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Shown for a cancel under any request code. No restart is posted, so cancelling ends
            // the scan loop.
            Toast.makeText(getActivity(), "You canceled scan processing", Toast.LENGTH_LONG).show();
        }
    }

    private void reStartScanProcessIfAnyItemIsLeft() {
        // The Handler uses the looper of the calling thread. The scanner reopens 2000 ms later,
        // and openScannerScreen checks again, so the loop ends once every item is marked.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openScannerScreen();

            }
        }, 2000);
    }

    /**
     * Returns true for an empty list.
     */
    public boolean checkAllItemsScannedOrNot() {
        for (OrderItemsVo.Data.MultiDropItem obj : list) {

            if (!obj.isItemScanned())
                return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The callback fires only after a confirmed save, with a callback set and every item
        // marked. Leaving by other means sends nothing.
        if (isSubmitPressed)
            if (fragmentCallback != null && checkAllItemsScannedOrNot()) {
                if (isCollection)
                    fragmentCallback.onDataSent(selectedPos);
                else
                    fragmentCallback.onDeliveryDataSent(selectedPos);
            }


        super.onDestroy();
    }


    /**
     * Without this call, onDestroy has no callback and reports nothing.
     */
    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * Sends {"DeviceID", "Data":{DriverId, OrderID, DropId, IsCollection, multiDropItem}} as UTF-8
     * JSON. Any exception, such as a null collection, is printed and no request goes out.
     */
    public void callSaveItemsService() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            JSONObject jsonRequest = new JSONObject();
            JSONObject jObjData = new JSONObject();
            jsonRequest.put("DeviceID", Utils.DeviceID);
            jObjData.put("DriverId", orderItemsVo.getData().getDriverId());
            jObjData.put("OrderID", orderItemsVo.getData().getOrderId());
            JSONArray ar = new JSONArray();
            // The drop ids here come from the collection parcel, not from the dropIds field used
            // by the fetches.
            for (int i = 0; i < collection.getDropID().size(); i++) {
                ar.put(collection.getDropID().get(i));

            }
            jObjData.put("DropId", ar);
            jObjData.put("IsCollection", isCollection);
            JSONArray ar1 = new JSONArray();
            // Each item of the last parsed response is sent, with no check of its scanned flag.
            // Button Done checks the flags on list beforehand.
            for (int i = 0; i < orderItemsVo.getData().getMultiDropItem().size(); i++) {
                JSONObject jsonObjItem = new JSONObject();
                jsonObjItem.put("orderID", orderItemsVo.getData().getMultiDropItem().get(i).getOrderID());
                jsonObjItem.put("dropID", orderItemsVo.getData().getMultiDropItem().get(i).getDropID());
                jsonObjItem.put("itemQRCode", orderItemsVo.getData().getMultiDropItem().get(i).getItemQRCode());
                // Collection mode sends collected true and delivered false. Delivery mode sends
                // both as true.
                if (isCollection) {
                    jsonObjItem.put("isCollected", true);
                    jsonObjItem.put("isDelivered", false);
                } else {
                    jsonObjItem.put("isCollected", true);
                    jsonObjItem.put("isDelivered", true);
                }
                ar1.put(jsonObjItem);
            }
            jObjData.put("multiDropItem", ar1);
            jsonRequest.put("Data", jObjData);

            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            // The tag makes onSuccess take the save branch for this response.
            baseRequest.setRequestTag(UrlFactory.SAVE_ORDER_DROP_COLLECTION_ITEMS_STATUS_TAG);
            Api apiService = (Api) baseRequest
                    .execute(Api.class);

            // A null service means no request is sent and nothing is shown.
            if (apiService != null)
                apiService.saveOrderDropColletionItemsStatus(new TypedByteArray("application/json",
                                jsonRequest.toString().getBytes(Charset.forName("UTF-8"))),
                        baseRequest.requestCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int requestTag, String response) {
        if (requestTag == UrlFactory.SAVE_ORDER_DROP_COLLECTION_ITEMS_STATUS_TAG) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean yields false when the key is missing, so such a response counts as a
                // failure.
                boolean isSuccess = jsonObject.optBoolean("isSuccess");
                // getString throws when "message" is missing, and the empty catch then drops the
                // response with no toast.
                String message = jsonObject.getString("message");
                if (isSuccess) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    // Clearing the saved codes means a later load of the same order starts with
                    // nothing marked.
                    mySharedpreference.saveString(PREF_SCAN_ITEM, "");
                    // Set once the server confirms the save. Leaving the screen runs onDestroy,
                    // where the pressed-Done flag lets the callback fire.
                    isSubmitPressed = true;
                    // Going back removes this fragment, which leads to onDestroy and the callback.
                    getActivity().onBackPressed();
                } else
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();


            } catch (Exception e) {
            }
        } else if (requestTag == UrlFactory.GET_ORDER_DROP_COLLECTION_ITEMS_TAG) {
            // An empty response leaves the current list and flags as they were.
            if (response != null && !TextUtils.isEmpty(response)) {
                // Both lists are cleared together so their indexes stay aligned after the refill.
                list.clear();
                itemQrCodeList.clear();
                OrderItemsVo orderItem = gson.fromJson(response, OrderItemsVo.class);
                // Parsed a second time, so orderItemsVo holds separate item objects from those in
                // list. Only the objects in list carry scanned flags.
                orderItemsVo = gson.fromJson(response, OrderItemsVo.class);
                // A failed fetch sets itemsLoaded false, which blocks Done until a later fetch
                // succeeds.
                itemsLoaded = orderItem.isSuccess();
                if (orderItem.isSuccess()) {

                    ArrayList<OrderItemsVo.Data.MultiDropItem> arr = orderItem.getData().getMultiDropItem();
                    String prefSavedItem = mySharedpreference.getString(PREF_SCAN_ITEM);
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    List<String> savedItemList = null;
                    if (prefSavedItem != null && !TextUtils.isEmpty(prefSavedItem)) {
                        savedItemList = gson.fromJson(prefSavedItem, type);
                    }
                    for (OrderItemsVo.Data.MultiDropItem obj : arr) {

                        if (savedItemList != null && savedItemList.size() > 0) {
                            // Compares the untrimmed code from the response with saved codes,
                            // which onActivityResult also takes untrimmed from list.
                            if (savedItemList.contains(obj.getItemQRCode())) {
                                obj.setItemScanned(true);
                            }
                        }

                        list.add(obj);
                        // Trimmed here because onActivityResult trims the scanned code before
                        // looking it up.
                        itemQrCodeList.add(obj.getItemQRCode().trim());
                    }
                    // The adapter is rebuilt after the refill, so a refresh shows the new list
                    // with restored flags.
                    setRecyclerView();
                } else if (getActivity() != null)
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), orderItem.getMessage());
            }
        } else if (requestTag == UrlFactory.GET_ORDER_DROP_DELIVERY_ITEMS_TAG) {
            // Same steps as the collection branch. Only the tag that routes the response here
            // differs.
            if (response != null && !TextUtils.isEmpty(response)) {
                list.clear();
                itemQrCodeList.clear();
                OrderItemsVo orderItem = gson.fromJson(response, OrderItemsVo.class);
                orderItemsVo = gson.fromJson(response, OrderItemsVo.class);
                itemsLoaded = orderItem.isSuccess();
                if (orderItem.isSuccess()) {

                    ArrayList<OrderItemsVo.Data.MultiDropItem> arr = orderItem.getData().getMultiDropItem();
                    String prefSavedItem = mySharedpreference.getString(PREF_SCAN_ITEM);
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    List<String> savedItemList = null;
                    if (prefSavedItem != null && !TextUtils.isEmpty(prefSavedItem)) {
                        savedItemList = gson.fromJson(prefSavedItem, type);
                    }
                    for (OrderItemsVo.Data.MultiDropItem obj : arr) {

                        if (savedItemList != null && savedItemList.size() > 0) {
                            if (savedItemList.contains(obj.getItemQRCode())) {
                                obj.setItemScanned(true);
                            }
                        }

                        list.add(obj);
                        itemQrCodeList.add(obj.getItemQRCode().trim());
                    }
                    setRecyclerView();
                } else if (getActivity() != null)
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), orderItem.getMessage());
            }
        }

    }


    /**
     * Failed requests change nothing: the list keeps its previous content and no message is shown.
     */
    @Override
    public void onFail(RetrofitError error) {

    }

    /**
     * OrderID comes from the static order in BeginJobFragment, so that must be set before this
     * runs. DriverId comes from the host activity.
     */
    public void getOrderDropColletionItems() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            JSONObject jsonRequest = new JSONObject();
            JSONObject jObjData = new JSONObject();
            jsonRequest.put("DeviceID", Utils.DeviceID);
            jObjData.put("DriverId", ((DashboardActivity) getActivity()).getDriverId());
            jObjData.put("OrderID", BeginJobFragment.order_newVO_begin.getOrderID());
            jObjData.put("IsCollection", true);
            // org.json removes the key when the value is null, so without drop ids the request has
            // no DropId.
            jObjData.put("DropId", dropIds);
            jsonRequest.put("Data", jObjData);
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.GET_ORDER_DROP_COLLECTION_ITEMS_TAG);
            Api apiService = (Api) baseRequest
                    .execute(Api.class);

            if (apiService != null)
                apiService.getOrderDropCollectionItems(new TypedByteArray("application/json",
                                jsonRequest.toString().getBytes(Charset.forName("UTF-8"))),
                        baseRequest.requestCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same API method as the collection fetch. IsCollection false and the delivery tag
     * are the only differences, and the tag routes the answer to the delivery branch.
     */
    public void getOrderDropDeliveryItems() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            JSONObject jsonRequest = new JSONObject();
            JSONObject jObjData = new JSONObject();
            jsonRequest.put("DeviceID", Utils.DeviceID);
            jObjData.put("DriverId", ((DashboardActivity) getActivity()).getDriverId());
            jObjData.put("OrderID", BeginJobFragment.order_newVO_begin.getOrderID());
            jObjData.put("DropId", dropIds);
            jObjData.put("IsCollection", false);
            jsonRequest.put("Data", jObjData);
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.GET_ORDER_DROP_DELIVERY_ITEMS_TAG);
            Api apiService = (Api) baseRequest
                    .execute(Api.class);

            if (apiService != null)
                apiService.getOrderDropCollectionItems(new TypedByteArray("application/json",
                                jsonRequest.toString().getBytes(Charset.forName("UTF-8"))),
                        baseRequest.requestCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
