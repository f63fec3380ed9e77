/*
 * Runs the proof-of-delivery screen for a group of network orders, then sends a single combined
 * POD record for the whole group to the server. The network IDs come in through the arguments
 * bundle and a location fix is taken when the screen resumes. The signature and photo activities
 * hand their results back through static fields on DashboardActivity, which showColor_on_buttons
 * reads to colour the buttons and to decide whether the delivered button is shown. Pressing
 * delivered builds one JSON payload with driver, address, name, time, signature, coordinates,
 * Base64 images and network IDs, and sends it through BaseRequest. The result comes back in
 * onSuccess or onFail, keyed by the SAVE_NETWORK_POD request tag.
 */
package com.ds.nationalsameday.fragments.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.POD_Photos_Activity;
import com.ds.nationalsameday.activities.POD_Signature_Activity;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.fragments.BaseFragment;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * The network IDs reach this fragment through its constructor, which also keeps them in the
 * arguments bundle, so a fragment that the system recreates reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class PodOrderNetworkFragment extends BaseFragment implements View.OnClickListener, ServiceCallBack {

    TextView collectionAddress_order_row;
    TextView collectionitems_order;
    TextView collectionKG_weight;
    ImageView button_map_show_pod_order;
    Button button_signature;
    Button button_goods_delivered;
    Button button_capture;
    TextView text_view_order_ref_text;
    EditText pod_name_edit_text;
    /**
     * Order read from the "item" argument in onCreate; the box and drop-ID helpers below
     * dereference it without a null check.
     */
    Order_NewVO.Data.Collections_order delivery_order;
    ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxesArrayList;
    JSONArray jsonArray_boxes = new JSONArray();
    ArrayList<Integer> check = new ArrayList<>();
    ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes;
    boolean check_available_sign = false;
    boolean check_available_img = false;
    private ProgressDialog dialog;
    /**
     * Stay at 0.0 until a GPS fix arrives; onResume treats a zero value as "no fix yet" and asks
     * again.
     */
    private double latitude = 0.0, longitude = 0.0;
    private MySharedpreference mySharedpreference;
    /**
     * Raw ID text shown in the header after its last character is removed; the JSON array below is
     * what is sent to the server.
     */
    private String networkIds = "";
    private JSONArray networkIdJsonArray;

    private String mParam1;
    private String mParam2;
    private String deviceId;
    private Button arrivedAtDeliveryButton;

    private Button mapLinkButton;
    private OnFragmentInteractionListener mListener;
    /**
     * Prefix of the shared-preference key that holds saved scans; onSuccess completes it with the
     * network address and the collection-address flag.
     */
    private static final String PREF_SCAN_ITEM = "pref_scan_item";

    public PodOrderNetworkFragment() {
    }

    @SuppressLint("ValidFragment")
    public PodOrderNetworkFragment(String networkIds, JSONArray networkIdJsonArray) {
        this.networkIds = networkIds;
        this.networkIdJsonArray = networkIdJsonArray;
        Bundle args = new Bundle();
        args.putString("network_ids", networkIds);
        // A null array is stored as a null string, so onCreate restores it as null rather than
        // failing to parse it.
        args.putString("network_id_json", networkIdJsonArray != null ? networkIdJsonArray.toString() : null);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Every step here is inside one try block, so a failed cast to DashboardActivity or a
            // bad JSON argument skips the steps after it.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((DashboardActivity) getActivity()).getSupportActionBar().show();
            mySharedpreference = new MySharedpreference(getActivity());
            deviceId = Utils.getDeviceIdNew(getActivity());
            if (getArguments() != null) {
                delivery_order = getArguments().getParcelable("item");
                networkIds = getArguments().getString("network_ids", "");
                String ids = getArguments().getString("network_id_json");
                // Rebuilds the array from its string form, because a JSONArray cannot be put into
                // a Bundle directly.
                networkIdJsonArray = ids != null ? new JSONArray(ids) : null;
            }
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait, Fetching your current location");
            // Because the dialog cannot be cancelled, only the location callback in getLocation
            // removes it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // Asks for both coarse and fine location; checkLocationPermission later tests only the
            // fine permission.
            TedPermission.with(getActivity())
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("We need user current location so please enable permissions")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Nothing happens on grant; onResume is where the fix is requested once the permission check
     * passes.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        // Without location permission, return to the network screen
        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            ((DashboardActivity) getActivity()).btn_network.performClick();
        }

    };

    /**
     * Asks for exactly one fix and blocks the screen with the progress dialog until it arrives.
     * When GPS is off, the system location settings open instead, and the next onResume tries
     * again because the coordinates are still 0.0.
     */
    private void getLocation() {
        if (SmartLocation.with(getActivity()).location().state().isGpsAvailable()) {

            dialog.show();
            SmartLocation.with(getActivity()).location()
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            dialog.dismiss();
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.d("oooooooooooo", "Location Receiver");
                        }
                    });
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pod_order_network, container, false);
    }

    /**
     * Forwards the URI to the listener, if one is set, and then refreshes the button colours.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
            showColor_on_buttons();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so that no callback reaches an activity that has been detached.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Resets the static signature and image state first, so that a signature or photo left from an
     * earlier delivery cannot satisfy this one; showColor_on_buttons reads that state and has to
     * run after the reset. The views must be found before onClickListnerCall registers listeners
     * on them.
     */
    private void initView(View view) {
        try {
            DashboardActivity.signature_POD_activity = "";
            DashboardActivity.listOfImagesPaththumbnail_pod = new ArrayList<>();
            DashboardActivity.ImageBytesforServer_pod = new ArrayList<>();

            button_map_show_pod_order = view.findViewById(R.id.button_map_show_pod_order);
            button_signature = view.findViewById(R.id.button_signature);
            button_goods_delivered = view.findViewById(R.id.button_goods_delivered);
            button_capture = view.findViewById(R.id.button_capture);
            text_view_order_ref_text = view.findViewById(R.id.text_view_order_ref_text_pod);
            pod_name_edit_text = view.findViewById(R.id.pod_name_edit_text);

            onClickListnerCall();
            showColor_on_buttons();

            pod_name_edit_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Cleared before each edit and set again in afterTextChanged, so the shared
                    // name always matches the field text.
                    DashboardActivity.name_POD_activity = "";
                }

                @Override
                public void afterTextChanged(Editable s) {
                    DashboardActivity.name_POD_activity = pod_name_edit_text.getText().toString();
                    showColor_on_buttons();
                }
            });

            // Trims the ID text and removes its final character before showing it.
            text_view_order_ref_text.setText(removeLastChar(networkIds.trim()));
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns null or an empty string unchanged; otherwise removes exactly one trailing character,
     * so "12,34," becomes "12,34" and "A" becomes "".
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length() - 1);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    public void hideKeyboard() {
        try {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Encodes the address into a maps query URL, so "1 High St" becomes q=1%20High%20St, and opens
     * it with whatever app handles ACTION_VIEW.
     */
    private void goToMap(String address) {
        StringBuilder addressBuilder = new StringBuilder();
        addressBuilder.append("http://maps.google.co.in/maps?q=");
        addressBuilder.append(Uri.encode(address));
        Uri gmmIntentUri = Uri.parse(addressBuilder.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        getActivity().startActivity(intent);
    }

    /**
     * Colours the signature and capture buttons red when their input is missing and green once the
     * shared state holds it. The delivered button is shown only when the name field is non-empty.
     * If a button background is not a GradientDrawable, the cast throws and is caught, and the
     * remaining updates are skipped.
     */
    public void showColor_on_buttons() {
        try {
            check_available_sign = false;
            check_available_img = false;
            GradientDrawable drawable_signature = (GradientDrawable) button_signature.getBackground();
            GradientDrawable drawable_goods_delivered = (GradientDrawable) button_goods_delivered.getBackground();
            GradientDrawable drawable_button_capture = (GradientDrawable) button_capture.getBackground();
            // A signature counts as present whenever the shared path is not the empty string.
            if (DashboardActivity.signature_POD_activity.equals("")) {
                drawable_signature.setColor(getResources().getColor(R.color.red_order));
            } else {
                drawable_signature.setColor(getResources().getColor(R.color.btn_label_green));
                check_available_sign = true;
            }
            drawable_goods_delivered.setColor(getResources().getColor(R.color.gray));

            if (DashboardActivity.listOfImagesPaththumbnail_pod.size() < 1) {
                drawable_button_capture.setColor(getResources().getColor(R.color.red_order));
            } else {
                drawable_button_capture.setColor(getResources().getColor(R.color.btn_label_green));
                check_available_img = true;
            }
            // Copies the field text into the shared name, so the state stays in step even when
            // this method runs from onResume.
            DashboardActivity.name_POD_activity = pod_name_edit_text.getText().toString();
            // The delivered button is only offered once a POD name has been entered
            if (!DashboardActivity.name_POD_activity.equals("")) {
                drawable_goods_delivered.setColor(getResources().getColor(R.color.blue_text_lbl));
                button_goods_delivered.setClickable(true);
                button_goods_delivered.setEnabled(true);
                button_goods_delivered.setVisibility(View.VISIBLE);
            } else {
                button_goods_delivered.setClickable(false);
                button_goods_delivered.setEnabled(false);
                button_goods_delivered.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the order's drop IDs into bracketed text, for example [12,15], and then leaves the
     * screen through the activity's back handling.
     */
    public void callPODFragmentAfterArrivedDeliverySuccess() {
        RouteOfOrdersDBAdapter dbHelper = new RouteOfOrdersDBAdapter(getActivity());
        String dropIds = "[";
        try {
            for (int i = 0; i < delivery_order.getDropID().size(); i++) {
                if (i > 0)
                    dropIds += ",";
                dropIds += delivery_order.getDropID().get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dropIds += "]";
        getActivity().onBackPressed();

    }

    @Override
    public void onStart() {
        // Re-applies portrait orientation and the action bar each time the fragment starts, as
        // well as in onCreate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        super.onStart();
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Routes all four buttons to onClick, which tells them apart by comparing view references.
     */
    void onClickListnerCall() {
        button_map_show_pod_order.setOnClickListener(this);
        button_signature.setOnClickListener(this);
        button_goods_delivered.setOnClickListener(this);
        button_capture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == button_map_show_pod_order) {
        } else if (v == button_capture) {
            // The keyboard is hidden before leaving for the photo or signature activity; when the
            // user returns, onResume recolours the buttons from whatever that activity stored.
            hideKeyboard();
            Intent intent = new Intent(getActivity(), POD_Photos_Activity.class);
            startActivity(intent);
        } else if (v == button_signature) {
            hideKeyboard();
            Intent intent = new Intent(getActivity(), POD_Signature_Activity.class);
            startActivity(intent);
        }
        else if (v == button_goods_delivered) {
            try {
                hideKeyboard();
                // Sending needs at least one of the two proofs, a non-blank signature path or one
                // captured image; the name is already required because the button stays hidden
                // without it.
                if (TextUtils.isEmpty(DashboardActivity.signature_POD_activity.trim()) && DashboardActivity.listOfImagesPaththumbnail_pod.size() <= 0) {
                    Toast.makeText(getActivity(), "Please Upload Image or sign signature", Toast.LENGTH_LONG).show();
                } else {
                    // Detach the listener while the request is in flight; the failure paths reattach it
                    button_goods_delivered.setPressed(true);
                    button_goods_delivered.setOnClickListener(null);
                    callSaveRouteOrder_goods_delivered();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the image paths against the delivery progress ID in the local database, then has the
     * dashboard enable image uploading.
     */
    private void saveDeliveriOrderImages(ArrayList<String> lisOfImages, int deliveryProgressId) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.saveDeliveryOderImages(lisOfImages, deliveryProgressId);
        ((DashboardActivity) getActivity()).enableUploadingImage();
        databaseModel.getDeliveryOrderImages();
    }

    /**
     * Rebuilds jsonArray_boxes from scratch as one object per box with the keys Id, Weight, Items
     * and Ref. If an exception occurs partway through, the array keeps only the boxes added before
     * it.
     */
    void checkJsonArrayForBoxes() {
        boxesArrayList = delivery_order.getBoxes();

        try {

            jsonArray_boxes = new JSONArray();
            for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", delivery_order.getBoxes().get(i).getId());
                jsonObject.put("Weight", delivery_order.getBoxes().get(i).getWeight());
                jsonObject.put("Items", delivery_order.getBoxes().get(i).getItems());
                jsonObject.put("Ref", delivery_order.getBoxes().get(i).getRef());
                jsonArray_boxes.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request as {"DeviceID": ..., "Data": {...}} and sends it as a UTF-8 JSON body.
     * The reply arrives asynchronously in onSuccess or onFail.
     */
    private void callSaveRouteOrder_goods_delivered() {
        try {
            JSONObject inputRequest = new JSONObject();
            try {
                inputRequest.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                // Refreshes the shared static driver ID from the dashboard before writing it into
                // the payload.
                Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
                JSONObject dataJsonObject = new JSONObject();
                dataJsonObject.put("DriverId", Utils.driverID);
                dataJsonObject.put("AddressId", GlobalClass.ADDRESS_ID);
                dataJsonObject.put("PodName", pod_name_edit_text.getText().toString().trim());
                dataJsonObject.put("PodDateTime", Utils.getCurrentTimeStamp());
                dataJsonObject.put("PodSignature", ((DashboardActivity) getActivity()).getBase64StringImage(DashboardActivity.signature_POD_activity));
                // Coordinates are sent as text; if no fix has arrived yet, both go out as "0.0".
                dataJsonObject.put("Latitude", latitude + "");
                dataJsonObject.put("Longitude", longitude + "");
                // Attach each POD image as file extension plus Base64 content
                JSONArray podImageArray = new JSONArray();
                for (String imageP : DashboardActivity.listOfImagesPaththumbnail_pod) {
                    JSONObject inputUser1 = new JSONObject();
                    // Takes the text after the last dot as the type, so "/pics/a.jpg" gives "jpg";
                    // a path with no dot gives the whole path.
                    inputUser1.put("ImageType", imageP.substring(imageP.lastIndexOf(".") + 1, imageP.length()));
                    // Flag 0 is Base64.DEFAULT, which wraps the encoded text with line breaks.
                    inputUser1.put("ImageBytes", Base64.encodeToString(fileToByteArray(imageP), 0));
                    podImageArray.put(inputUser1);
                }

                dataJsonObject.put("PodImages", podImageArray);
                // With org.json, putting a null value removes the key, so a null network ID array
                // leaves NetworkId out of the payload.
                dataJsonObject.put("NetworkId", networkIdJsonArray);

                inputRequest.put("Data", dataJsonObject);
                if (Utils.getConnectivityStatus(getActivity())) {
                    try {
                        BaseRequest serviceRequest = new BaseRequest(getActivity());
                        serviceRequest.setServiceCallBack(this);
                        // The tag set here is the one onSuccess compares against to recognise this
                        // response.
                        serviceRequest.setRequestTag(UrlFactory.SAVE_NETWORK_POD);
                        Api service = (Api) serviceRequest.execute(Api.class);
                        if (service != null)
                            service.SaveNetworkPOD(new TypedByteArray("application/json", inputRequest.toString().getBytes(Charset.forName("UTF-8"))), serviceRequest.requestCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showSnackbarWithMessage(getActivity().findViewById(R.id.container), "Network not available. Please check network connectivity");
                    // No request was sent, so the click listener that onClick detached is put back
                    // to allow a retry.
                    button_goods_delivered.setOnClickListener(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from File.length() and fills it with a single read call. A missing file has
     * length 0, so after the exception is printed an empty array is returned.
     */
    public static byte[] fileToByteArray(String filepathimg) throws IOException {
        File file = new File(filepathimg);

        byte[] b = new byte[(int) file.length()];
        BufferedInputStream bufferedInputStream;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            bufferedInputStream.read(b, 0, b.length);
            bufferedInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }


    void checkUpdateBoxesInDB() {

    }

    /**
     * Writes the delivered time, the first drop ID, the POD name and the Base64 signature into the
     * local order record. getDropID().get(0) throws if the order has no drop IDs.
     */
    void savegoodsDeliveredTme() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();

        DatabaseModel databaseModel = new DatabaseModel(getActivity());

        UpdateOrderStatusVO updateDeliveryOrder = new UpdateOrderStatusVO();
        updateDeliveryOrder.setGoodsDelivered(Utils.getCurrentTimeStamp());
        updateDeliveryOrder.setDropID(delivery_order.getDropID().get(0));
        updateDeliveryOrder.setPodName(DashboardActivity.name_POD_activity);
        updateDeliveryOrder.setSignature(((DashboardActivity) getActivity()).getBase64StringImage(DashboardActivity.signature_POD_activity));
        updateDeliveryOrder.setIs_new_order_flag(false);

        updateDeliveryOrder.setVersion(Utils.version);
        databaseModel.updateNewOrderStatus(updateDeliveryOrder, "goodsDeliveredTme");
    }

    /**
     * Copies each box of the order into a new UpdateOrderStatusVO.Boxes list in the same order;
     * add(i, box) appends, because i always equals the current size.
     */
    void checkBoxArrayForBoxes() {

        updateStatusBoxes = new ArrayList<>();
        UpdateOrderStatusVO.Boxes box = new UpdateOrderStatusVO.Boxes();

        try {
            for (int i = 0; i < delivery_order.getBoxes().size(); i++) {
                box = new UpdateOrderStatusVO.Boxes();
                box.setId(delivery_order.getBoxes().get(i).getId());
                box.setWeight(delivery_order.getBoxes().get(i).getWeight());
                box.setItems(delivery_order.getBoxes().get(i).getItems());
                box.setRef(delivery_order.getBoxes().get(i).getRef());
                updateStatusBoxes.add(i, box);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
        showColor_on_buttons();
        ((DashboardActivity) getActivity()).hideView();
        // A new fix is requested only when permission is held and at least one coordinate is still
        // exactly 0.0.
        if (checkLocationPermission()) {
            if (latitude == 0.0 || longitude == 0.0) {
                getLocation();
            }
        }
    }

    private boolean checkLocationPermission() {
        return getContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onSuccess(int requestTag, String response) {
        // Only responses carrying the SAVE_NETWORK_POD tag are handled; a null or empty body is
        // ignored.
        if (requestTag == UrlFactory.SAVE_NETWORK_POD) {
            Gson gson = new Gson();
            if (response != null && !TextUtils.isEmpty(response)) {
                SaveNetworkPODResponse routeResponse = gson.fromJson(response, SaveNetworkPODResponse.class);
                if (routeResponse.isIsSuccess()) {
                    // On success, the scans saved for this delivery address are cleared before
                    // returning to the network screen. On failure, the user stays here with the
                    // server message.
                    mySharedpreference.saveString(PREF_SCAN_ITEM + "_" + ((GlobalClass) getActivity().getApplicationContext()).getNetworkAddrss() + "_" + GlobalClass.IS_COLLECTION_ADDRESS,"");
                    Toast.makeText(getActivity(),""+routeResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    ((DashboardActivity) getActivity()).btn_network.performClick();

                }else {
                    Toast.makeText(getActivity(),""+routeResponse.getMessage(),Toast.LENGTH_SHORT).show();
                    button_goods_delivered.setOnClickListener(this);


                }
            }

        }
    }

    @Override
    public void onFail(RetrofitError errors) {
        // A response can arrive after the fragment has detached; returning early avoids using a
        // null activity for the toast.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(),""+errors.getMessage(),Toast.LENGTH_SHORT).show();
        // Restores the listener detached in onClick, so the user can press delivered again after
        // the failure message.
        button_goods_delivered.setOnClickListener(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
