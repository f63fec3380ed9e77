package com.ds.nationalsameday.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.db.DeliveryDBAdapter;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.interfaces.FragmentCallback;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.OrderItemsVo;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Acts as the click listener for Begin and Finish. It is also the ServiceCallBack for the
 * item-list requests made for order type 4, and the FragmentCallback through which the item screen
 * opened in onSuccess reports back via onDataSent and onDeliveryDataSent.
 */
public class BeginJobFragment extends BaseFragment implements View.OnClickListener, ServiceCallBack, FragmentCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Point to the last row of each kind inflated by a rebuild; each new row reassigns them, so
     * they never refer to earlier rows.
     */
    LinearLayout delivery_linear_layout, collection_linear_layout;
    /**
     * Boxes of the entry whose index was last passed to checkJsonArrayForBoxes, replaced on each
     * call.
     */
    ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxesArrayList;
    /**
     * Boxes of collections_order in the form stored in the local table, rebuilt by
     * checkBoxArrayForBoxes before each box save.
     */
    ArrayList<UpdateOrderStatusVO.Boxes> updateStatusBoxes;
    private String mParam1;
    private String mParam2;
    /**
     * Entry of the mixed collections list that the last stage tap acted on. The box helpers and
     * the collection save methods read its drop ids and boxes, so it must be set before they run.
     * The delivery listener also sets it, so delivery payloads carry the delivery entry's own
     * boxes.
     */
    public static Order_NewVO.Data.Collections_order collections_order;
    /**
     * Delivery entry last tapped; the delivery save methods key their stored rows and route-table
     * updates on its first drop id.
     */
    public static Order_NewVO.Data.Collections_order collections_order_delivery;
    /**
     * Replaced through setDelivery_order, which also writes the new value into the current order's
     * delivery list.
     */
    public static Order_NewVO.Data.Deliveries delivery_order;

    /**
     * Order model being shown, taken from listArray in callBeginJob_init and changed in place as
     * stages are recorded. When the order is not in the route lists, it is not reassigned by the
     * rebuild.
     */
    public static Order_NewVO.Data order_newVO_begin;
    /**
     * Route orders followed by completed jobs; cleared before each rebuild because
     * callBeginJob_init only appends to it.
     */
    public ArrayList<Order_NewVO.Data> listArray = new ArrayList<>();
    /**
     * Holds every row; cleared before each rebuild so that rows are not duplicated.
     */
    LinearLayout container_begin_job;
    /**
     * Mixed list of collection and delivery entries from the order, told apart by isCollection();
     * the view tags set on rows are indexes into this list.
     */
    public ArrayList<Order_NewVO.Data.Collections_order> collections;
    /**
     * Delivery list of the order; setDelivery_order and the delivery stage handlers mirror flags
     * into it by matching the first drop id.
     */
    public ArrayList<Order_NewVO.Data.Deliveries> deliveries;
    /**
     * Text views of the row being filled, reused for every row in the rebuild and in
     * begin_job_old_multidrop_data.
     */
    private TextView collectionKG_order, collectionItems_order, collectionContact_order, companyName_order,
            collectionAddress_orderbegin;
    private TextView deliver_ref_order_order, deliver_Contact_order, deliver_KG_order, deliver_Items_order,
            deliver_address_order_order;
    private TextView textview_collection, textview_Ref, textview_Contact;
    private TextView deliver_contact, deliver_address, deliveryAddress, deliver_Ref;
    /**
     * Stage buttons of the row being built. back_color marks a stage already done and back1_color
     * a stage still open; only the next open stage gets a click listener.
     */
    private LinearLayout linearCollectionOnroute, linearCollectionArrived, linearCollectionOnBorad;
    private LinearLayout linearDeliveryRoute, linearDeliveryArrived, linearDeliveryPod;
    private TextView orderInfo, orderInfo_old;

    private Button startJobButton;
    private OnFragmentInteractionListener mListener;
    /**
     * Index into order_newVO_begin.getCollections() of the last tapped entry. The item requests,
     * onSuccess and the FragmentCallback methods read it, so it must match the entry held in
     * collections_order or collections_order_delivery.
     */
    public int selectedItemPosition;
    /**
     * Summary passed in through newInstance. Its order id, version, status, order type and
     * tracking status drive the title, the lookup and the fallback screens. onResume dereferences
     * it, so the fragment must be created with newInstance.
     */
    public DeliveryOrderVO deliveryOrderItem;
    LinearLayout layoutCall;
    /**
     * Request code for the location permission. The call-phone request uses code 1 instead, and 1
     * is the only code onRequestPermissionsResult handles.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Values of PermissionStatus returned by getPermissionStatus.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;

    /**
     * False from the start of each rebuild until the order is found in the route lists; the Begin
     * handler uses it to choose between the route-order path and the old single-drop path. It is
     * static, so a new instance reads the value left by the last rebuild until its own rebuild
     * runs.
     */
    static boolean var_check_order;
    private String deviceId;
    private MySharedpreference mySharedpreference;
    /**
     * Each colour helper below leaves at most one of these two buttons visible.
     */
    private Button button_begin, button_finish;
    private Button button_tick_collection, button_tick_delivery;
    /**
     * Set during the rebuild; Finish records the job end only when both are true. The recount at
     * the end of callBeginJob_init can set both to true whatever the row loop found.
     */
    boolean collection_all_checked = false;
    boolean deliveries_all_checked = false;
    /**
     * Boxes of collections_order as JSON objects with Id, Weight, Items and Ref. Every stage
     * payload except begin and finish puts this array under "Box", so checkJsonArrayForBoxes must
     * run before those save methods.
     */
    JSONArray jsonArray_boxes = new JSONArray();

    public BeginJobFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the summary under "item"; onCreate reads the same key back into deliveryOrderItem.
     */
    public static BeginJobFragment newInstance(DeliveryOrderVO deliveryOrderVO) {
        BeginJobFragment fragment = new BeginJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", deliveryOrderVO);
        fragment.setArguments(args);
        return fragment;
    }

    public static Order_NewVO.Data.Deliveries getDelivery_order() {
        return delivery_order;
    }

    /**
     * Writes the new value into order_newVO_begin's delivery list at every index whose first drop
     * id equals the new one's, then stores it in the field. If no order is loaded yet, the
     * resulting exception is printed and only the static field changes. Example: deliveries with
     * first drops 4, 9, 9 and a new value with first drop 9 replace indexes 1 and 2.
     */
    public static void setDelivery_order(Order_NewVO.Data.Deliveries delivery_order) {
        try {
            for (int i = 0; i < order_newVO_begin.getDeliveries().size(); i++) {
                if (order_newVO_begin.getDeliveries().get(i).getDropID().get(0).equals(delivery_order.getDropID().get(0))) {
                    order_newVO_begin.getDeliveries().set(i, delivery_order);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BeginJobFragment.delivery_order = delivery_order;
    }

    /**
     * Locks the screen to portrait, reads the summary, and asks for GPS and the location
     * permission before any stage can be recorded; any failure is printed and creation continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.mySharedpreference = new MySharedpreference(getActivity());
            deviceId = Utils.getDeviceIdNew(getActivity());
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);

                deliveryOrderItem = getArguments().getParcelable("item");
            }

            // Only opens the location settings screen; nothing waits for the user, so GPS can
            // still be off later, which is why the stage handlers check isGPSEnable again.
            boolean gpsEnabled= ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled( LocationManager.GPS_PROVIDER );

            if (!gpsEnabled) {
                 startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            if (!checkPermissions()) {
                requestPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The title depends on tracking status: 0 gives a plain summary title, 1 calls
     * setTitleWithstatus, and any other value calls setTitleWithReset with the order id. The list
     * is then rebuilt from current data every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (deliveryOrderItem.getTrackingStatus() == 0) {
            ((DashboardActivity) getActivity()).setTitle("ORDER SUMMARY");
        } else if (deliveryOrderItem.getTrackingStatus() == 1) {
            ((DashboardActivity) getActivity()).setTitleWithstatus();
        } else {
            ((DashboardActivity) getActivity()).setTitleWithReset(deliveryOrderItem.getOrderID());
        }
        // Both are cleared first because callBeginJob_init appends rows and orders; without this,
        // each resume would duplicate them.
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    /**
     * Only fine location is checked; Begin and Finish refuse to act without it.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GRANTED, DENIED, BLOCKED_OR_NEVER_ASKED})
    public @interface PermissionStatus {
    }

    /**
     * Gets the current permission status
     *
     * @param activity              the activity to check against
     * @param androidPermissionName the permission to check
     * @return the permission status
     */
    @PermissionStatus
    public static int getPermissionStatus(Activity activity, String androidPermissionName) {
        // When the permission is not granted and there is no rationale to show, the method returns
        // BLOCKED_OR_NEVER_ASKED. This covers both a permission that was never requested and one
        // the user blocked, because the platform reports no rationale in either case. When the
        // permission is not granted but a rationale is shown, it returns DENIED.
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                return BLOCKED_OR_NEVER_ASKED;
            }

            return DENIED;
        }

        return GRANTED;
    }

    /**
     * Both branches send the same request with code 34, so the rationale check does not change
     * what happens.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.begin_job_layout_order, container, false);
    }

    /**
     * Views are looked up only after inflation, so initView runs here and not in onCreate.
     */
    @Override
    public void onViewCreated(android.view.View v, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initView(v);

    }

    /**
     * Job started and ended: both buttons are hidden, disabled and grey. The casts assume each
     * button background is a GradientDrawable; any other drawable type would throw
     * ClassCastException.
     */
    private void checkColorOfboth_gray() {
        button_begin.setClickable(false);
        button_begin.setVisibility(View.GONE);
        button_begin.setEnabled(false);
        button_finish.setClickable(false);
        button_finish.setVisibility(View.GONE);
        button_finish.setEnabled(false);
        GradientDrawable bgShapeBeginJob = (GradientDrawable) button_begin.getBackground();
        bgShapeBeginJob.setColor(getResources().getColor(R.color.gray));
        ((GradientDrawable) button_finish.getBackground()).setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Job not started: Begin is visible, enabled and blue, and Finish is hidden.
     */
    private void checkColorOfBeginButton() {
        button_begin.setClickable(true);
        button_begin.setVisibility(View.VISIBLE);
        button_begin.setEnabled(true);
        button_finish.setEnabled(false);
        button_finish.setClickable(false);
        button_finish.setVisibility(View.GONE);
        GradientDrawable bgShapeBeginJob = (GradientDrawable) button_begin.getBackground();
        bgShapeBeginJob.setColor(getResources().getColor(R.color.blue_text_lbl));
        ((GradientDrawable) button_finish.getBackground()).setColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Job started but not finished: Begin is hidden, and Finish is enabled and coloured but still
     * hidden, so only checkColorOfFinishButton_gray makes it visible.
     */
    private void checkColorOfBeginButton_gray() {
        button_begin.setClickable(false);
        button_begin.setVisibility(View.GONE);
        button_begin.setEnabled(false);
        button_finish.setEnabled(true);
        button_finish.setClickable(true);
        button_finish.setVisibility(View.GONE);
        GradientDrawable bgShapeBeginJob = (GradientDrawable) button_begin.getBackground();
        bgShapeBeginJob.setColor(getResources().getColor(R.color.gray));
        ((GradientDrawable) button_finish.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
    }

    /**
     * All counted entries complete and job not ended: Finish is visible and enabled, and Begin is
     * hidden.
     */
    private void checkColorOfFinishButton_gray() {
        button_begin.setClickable(false);
        button_begin.setVisibility(View.GONE);
        button_begin.setEnabled(false);
        button_finish.setEnabled(true);
        button_finish.setClickable(true);
        button_finish.setVisibility(View.VISIBLE);
        GradientDrawable bgShapeBeginJob = (GradientDrawable) button_begin.getBackground();
        bgShapeBeginJob.setColor(getResources().getColor(R.color.gray));
        ((GradientDrawable) button_finish.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
    }

    /**
     * Starts in the not-started button state; callBeginJob_init corrects it once the order's flags
     * are known. Also stores the summary on GlobalClass.
     */
    private void initView(View view) {
        try {
            layoutCall = view.findViewById(R.id.layout_call_nsd);
            container_begin_job = view.findViewById(R.id.container_begin_job);
            orderInfo = view.findViewById(R.id.text_view_order_text);
            button_begin = view.findViewById(R.id.button_begin);
            button_finish = view.findViewById(R.id.button_finish);
            checkColorOfBeginButton();
            ((GlobalClass) getActivity().getApplicationContext()).setDeliveryOrderItem(deliveryOrderItem);

            try {
                orderInfo.setText("" + deliveryOrderItem.getOrderID());
            } catch (Exception e) {
                e.printStackTrace();
            }

            button_begin.setOnClickListener(this);
            button_finish.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Dials only when CALL_PHONE is already granted. Otherwise isPermissionGranted requests
        // it, and onRequestPermissionsResult places the call after a grant with code 1.
        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionGranted()) {
                    callDriver();
                }
            }
        });
    }

    /**
     * ACTION_CALL dials the number in the URI directly, without a dialer step, so it needs the
     * CALL_PHONE permission checked by isPermissionGranted.
     */
    public void callDriver() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:01632960000"));
        startActivity(intent);
    }

    /**
     * The flags are strings, not booleans; a value other than "true" or "false" leaves the buttons
     * as they are.
     */
    void check_begin_finish_color() {
        if (order_newVO_begin.getDriverStartTime().equals("false")) {
            checkColorOfBeginButton();
        } else if (order_newVO_begin.getDriverStartTime().equals("true")) {
            checkColorOfBeginButton_gray();
        }
    }

    /**
     * Rebuilds the whole list: finds the order, merges stored stage timestamps into its flags,
     * adds one row per entry in its stage state, and ends by deciding whether Finish can be shown.
     * Callers must clear container_begin_job and listArray first. Each failure is printed and
     * leaves the list as far as it had got.
     */
    public void callBeginJob_init() {
        try {
            var_check_order = false;
            View collectionRow_item;
            ArrayList<View> completed_deliveryviews = new ArrayList<>();
            ArrayList<View> completed_collections = new ArrayList<>();
            // Utils.version is shared with every payload and stored status row, so it is set from
            // the summary before any save can run.
            Utils.version = deliveryOrderItem.getVersion();
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).getorder_newVOArrayList = ((DashboardActivity) getActivity()).getOrdersFromNewOrderList();
            ((DashboardActivity) getActivity()).completedArrayList = databaseModel.getCompleteJobsRouteOrders();
            // Route orders come before completed jobs, and the search below stops at the first id
            // match, so a route entry wins over a completed entry with the same order id.
            listArray.addAll(((DashboardActivity) getActivity()).getorder_newVOArrayList);
            listArray.addAll(((DashboardActivity) getActivity()).completedArrayList);
            Utils.version = deliveryOrderItem.getVersion();

            boolean orderFound = false;
            for (Order_NewVO.Data data : listArray) {

                if (data.getOrderID() == deliveryOrderItem.getOrderID()) {
                    order_newVO_begin = data;
                    // If the model says the driver has begun but the summary status is still
                    // dispatched or earlier, the order is moved to in progress and false is passed
                    // to updateOrderReviewStatus. This keeps the status in line with the start
                    // flag.
                    if(data.getDriverStartTime().equals("true") && deliveryOrderItem.getStatusId() <= DeliveryStatus.DISPATCHED.getStatus()){

                        DeliveryDBAdapter deliveryDBAdapter = new DeliveryDBAdapter(getActivity());
                        deliveryDBAdapter.updateOrderReviewStatus(deliveryOrderItem.getOrderID(),false);
                        updateStatusFromHere(DeliveryStatus.IN_PROGRESS.getStatus());
                    }
                    orderFound = true;
                    break;
                }
            }

            // Orders missing from the route lists are handled by the old single-drop screens
            if (!orderFound) {
                // Dispatched or earlier shows the simplified two-row view with Begin. In progress
                // opens the collect screen if the driver has arrived, otherwise the
                // go-to-collection screen. On route to delivery opens the go-to-delivery screen,
                // at delivery depends on the drop count, and any other status goes back.
                if (deliveryOrderItem.getStatusId() <= DeliveryStatus.DISPATCHED.getStatus()) {
                    begin_job_old_multidrop_data();
                } else if (deliveryOrderItem.getStatusId() == DeliveryStatus.IN_PROGRESS.getStatus()) {
                    // Go to collection
                    if (deliveryOrderItem.isArrivedAtCollection()) {
                        ((DashboardActivity) getActivity()).
                                addFragment(CollectGood_order_old_Fragment.newInstance(deliveryOrderItem), "COLLECTION", false);
                    } else {

                        ((DashboardActivity) getActivity()).
                                addFragment(GotoCollection_old_orderFragment.newInstance(deliveryOrderItem), "COLLECTION", false);
                    }
                } else if (deliveryOrderItem.getStatusId() == DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus()) {

                    ((DashboardActivity) getActivity()).
                            addFragment(GotoDelivery_old_orderFragment.newInstance(deliveryOrderItem), "DELIVERY", false);
                } else if (deliveryOrderItem.getStatusId() == DeliveryStatus.AT_DELIVERY.getStatus()) {
                    // A positive drop count from the local table leads to the go-to-delivery
                    // screen, while zero opens the goods-delivered screen.
                    if (getMultiDropSize(deliveryOrderItem.getOrderID()) > 0) {
                        ((DashboardActivity) getActivity()).
                                addFragment(GotoDelivery_old_orderFragment.newInstance(deliveryOrderItem), "DELIVERY", false);
                    } else {
                        ((DashboardActivity) getActivity()).
                                addFragment(GoodsDeliveredFragment_old_order.newInstance(deliveryOrderItem), "DELIVERY", false);
                    }
                } else {
                    ((DashboardActivity) getActivity()).onBackPressed();
                }
                // Returning here keeps var_check_order false, so a later Begin tap takes the old
                // single-drop path.
                return;
            }

            // Stored status rows for the order turn the model's start and end flags to "true" when
            // their timestamp columns are non-null. Flags are only raised here, never lowered, so
            // a "true" already in the model stays.
            try {
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                if (((DashboardActivity) getActivity()).updateOrderStatusVOArrayList.size() > 0) {
                    for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                        if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                            if (updateOrderStatusVO.getDriverStartTime() != null) {
                                order_newVO_begin.setDriverStartTime("true");
                            }
                            if (updateOrderStatusVO.getDriverEndTime() != null) {
                                order_newVO_begin.setDriverEndTime("true");
                            }
                            // Started and ended: both buttons are hidden. check_begin_finish_color
                            // below can replace this state, and the checks at the end of the
                            // method set the final one.
                            if (order_newVO_begin.getDriverStartTime().equals("true") && order_newVO_begin.getDriverEndTime().equals("true")) {
                                checkColorOfboth_gray();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set only after the order is found, so that Begin uses the route-order save path.
            var_check_order = true;
            check_begin_finish_color();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            collections = order_newVO_begin.getCollections();
            deliveries = order_newVO_begin.getDeliveries();
            // Reset on each rebuild; the row loop and the recount below set them again from the
            // current flags.
            collection_all_checked = false;
            deliveries_all_checked = false;
            int collection_completed = 0, deliveries_completed = 0;

            // Rows are added in list order, one per entry; collection and delivery entries get
            // different layouts and different flag sets.
            for (int i = 0; i < collections.size(); i++) {

                // A delivery entry. Stored rows for its drop with a non-null on-route, arrived or
                // delivered timestamp set the matching flag to "true" before the row state is
                // chosen.
                if (!collections.get(i).isCollection()) {
                    ArrayList<UpdateOrderStatusVO> dropIdAray = new ArrayList<>();
                    try {
                        for (int j = 0; j < collections.get(i).getDropID().size(); j++) {

                            dropIdAray.addAll(databaseModel.getNewOrderCollectionDetails(order_newVO_begin.getOrderID(), collections.get(i).getDropID().get(0)));
                            if (dropIdAray.size() > 0) {
                                if (dropIdAray.get(j).getOnRouteToDeliveryTime() != null) {
                                    collections.get(i).setOnRouteToDeliveryTime("true");
                                }
                                if (dropIdAray.get(j).getArrivedAtDeliveryTime() != null) {
                                    collections.get(i).setArrivedAtDeliveryTime("true");
                                }
                                if (dropIdAray.get(j).getGoodsDelivered() != null) {
                                    collections.get(i).setGoodsDeliveredTme("true");

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Inflated without a parent; container_begin_job.addView attaches it in
                    // whichever state branch below matches.
                    View deliveryRow = inflater.inflate(R.layout.begin_job_order_delivery_row_new, null);
                    deliver_ref_order_order = (TextView) deliveryRow.findViewById(R.id.deliver_ref_order_order);
                    deliver_Contact_order = (TextView) deliveryRow.findViewById(R.id.deliver_Contact_order);
                    deliver_KG_order = (TextView) deliveryRow.findViewById(R.id.deliver_KG_order);
                    deliver_Items_order = (TextView) deliveryRow.findViewById(R.id.deliver_Items_order);
                    deliver_address_order_order = (TextView) deliveryRow.findViewById(R.id.deliver_address_order_order);
                    deliver_address = (TextView) deliveryRow.findViewById(R.id.deliver_address);
                    deliver_Ref = (TextView) deliveryRow.findViewById(R.id.deliver_Ref);
                    deliver_contact = (TextView) deliveryRow.findViewById(R.id.deliver_contact);
                    delivery_linear_layout = (LinearLayout) deliveryRow.findViewById(R.id.delivery_linear_layout);
                    LinearLayout linearLayoutDeliveryRef = deliveryRow.findViewById(R.id.layuot_begin_job_ref_delivery);
                    LinearLayout linearLayoutDeliveryContact = deliveryRow.findViewById(R.id.layuot_begin_job_contact_delivery);
                    LinearLayout linearLayoutDeliveryItemsWeight = deliveryRow.findViewById(R.id.layuot_begin_job_items_weight_delivery);
                    linearDeliveryRoute = (LinearLayout) deliveryRow.findViewById(R.id.delivery_on_route);
                    linearDeliveryArrived = (LinearLayout) deliveryRow.findViewById(R.id.delivery_arrived);
                    linearDeliveryPod = (LinearLayout) deliveryRow.findViewById(R.id.delivery_pod);
                    TextView arrivedAtDelivery = deliveryRow.findViewById(R.id.textArrivedAtDelivery);
                    button_tick_delivery = (Button) deliveryRow.findViewById(R.id.button_tick_delivery);

                    // Order type 4 goes through the item-list requests in the stage handlers, so
                    // its arrived step is labelled as a scan.
                    if (deliveryOrderItem.getOrderType() == 4) {
                        arrivedAtDelivery.setText("Scan Delivery Items");
                    } else {
                        arrivedAtDelivery.setText("Arrived at Delivery");
                    }

                    try {

                        // "Delivery:" is 9 characters, so the span from 0 to 9 colours and bolds
                        // the label and colon and leaves the space and address plain. Changing the
                        // label text needs a matching span end.
                        deliver_address_order_order.setText("" + "Delivery: " + collections.get(i).getFullAddress());

                        Spannable spannableDeliveryFull = new SpannableString(deliver_address_order_order.getText().toString());
                        spannableDeliveryFull.setSpan(new ForegroundColorSpan(Color.parseColor("#686868")), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableDeliveryFull.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        deliver_address_order_order.setText(spannableDeliveryFull);
                        deliver_ref_order_order.setText("" + collections.get(i).getRef());

                        if (collections.get(i).getContact() != null) {
                            deliver_Contact_order.setText("" + collections.get(i).getContact());
                        } else {
                            deliver_Contact_order.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliver_Items_order.setText(collections.get(i).getItems() + " items");
                    deliver_KG_order.setText(collections.get(i).getWeight() + " Kg");

                    // The tag is the entry index. The delivery listener reads the tag of the
                    // clicked stage button, which gets the same index in each open-state branch
                    // below.
                    delivery_linear_layout.setTag(i);

                    // The entry counts as completed when getIsOrderUpdated() is 1 or all three
                    // delivery flags are "true"; the row then gets no listener, grey text and a
                    // tick, and is counted. Example: with two delivery entries, the first
                    // completed one gives 1 and the second gives 2. The second count equals
                    // countEntries(false) and sets deliveries_all_checked.
                    if (collections.get(i).getIsOrderUpdated() == 1 ||
                            (collections.get(i).getGoodsDeliveredTme().equals("true")
                                    && collections.get(i).getOnRouteToDeliveryTime().equals("true")
                                    && collections.get(i).getArrivedAtDeliveryTime().equals("true"))) {
                        // mark completed
                        delivery_linear_layout.setOnClickListener(null);

                        deliver_address.setTextColor(getResources().getColor(R.color.gray));
                        deliver_address_order_order.setTextColor(getResources().getColor(R.color.gray));
                        deliver_Ref.setTextColor(getResources().getColor(R.color.gray));
                        deliver_ref_order_order.setTextColor(getResources().getColor(R.color.gray));
                        deliver_contact.setTextColor(getResources().getColor(R.color.gray));
                        deliver_Contact_order.setTextColor(getResources().getColor(R.color.gray));
                        deliver_Items_order.setTextColor(getResources().getColor(R.color.gray));
                        deliver_KG_order.setTextColor(getResources().getColor(R.color.gray));

                        button_tick_delivery.setVisibility(View.VISIBLE);
                        completed_deliveryviews.add(deliveries_completed, deliveryRow);
                        deliveries_completed++;
                        // This compares against the number of delivery entries in the mixed
                        // list. The total is checked again further down, after the
                        // loop.
                        if (countEntries(false) == deliveries_completed) {
                            deliveries_all_checked = true;
                        }

                        ((GradientDrawable) linearDeliveryRoute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearDeliveryArrived.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearDeliveryPod.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        container_begin_job.addView(deliveryRow);

                    } else if (collections.get(i).getOnRouteToDeliveryTime().equals("true")
                            && collections.get(i).getArrivedAtDeliveryTime().equals("true")
                            && collections.get(i).getGoodsDeliveredTme().equals("false")) {
                        ((GradientDrawable) linearDeliveryRoute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearDeliveryArrived.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearDeliveryPod.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // Arrived but not delivered: only the proof-of-delivery button is
                        // clickable, and deliveryOrderCheck opens PODOrderFragment for it.
                        button_tick_delivery.setVisibility(View.GONE);
                        linearDeliveryPod.setOnClickListener(onDeliveryButtonClickListener);
                        container_begin_job.addView(deliveryRow);
                        linearDeliveryPod.setTag(i);
                    } else if (collections.get(i).getOnRouteToDeliveryTime().equals("false")
                            && collections.get(i).getGoodsDeliveredTme().equals("false")
                            && collections.get(i).getArrivedAtDeliveryTime().equals("false")) {
                        ((GradientDrawable) linearDeliveryArrived.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearDeliveryRoute.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearDeliveryPod.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // Nothing done yet: only the on-route button is clickable.
                        button_tick_delivery.setVisibility(View.GONE);
                        linearDeliveryRoute.setTag(i);
                        linearDeliveryRoute.setOnClickListener(onDeliveryButtonClickListener);
                        container_begin_job.addView(deliveryRow);
                    } else if (collections.get(i).getOnRouteToDeliveryTime().equals("true")
                            && collections.get(i).getGoodsDeliveredTme().equals("false")
                            && collections.get(i).getArrivedAtDeliveryTime().equals("false")) {
                        ((GradientDrawable) linearDeliveryArrived.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearDeliveryRoute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearDeliveryPod.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // On route but not arrived: only the arrived button is clickable. A mix of
                        // flags that matches none of these four branches adds no row for the
                        // entry.
                        button_tick_delivery.setVisibility(View.GONE);
                        linearDeliveryArrived.setOnClickListener(onDeliveryButtonClickListener);
                        container_begin_job.addView(deliveryRow);
                        linearDeliveryArrived.setTag(i);
                    }


                } else {

                    // A collection entry. Stored rows for its drop set the route, arrived and
                    // on-board flags in the same way as for deliveries.
                    ArrayList<UpdateOrderStatusVO> dropIdArayCol = new ArrayList<>();

                    try {
                        for (int j = 0; j < collections.get(i).getDropID().size(); j++) {
                            dropIdArayCol.addAll(databaseModel.getNewOrderCollectionDetails(order_newVO_begin.getOrderID(), collections.get(i).getDropID().get(0)));
                            if (dropIdArayCol.size() > 0) {
                                if (dropIdArayCol.get(j).getRouteToCollectionTime() != null) {
                                    collections.get(i).setRouteToCollectionTime("true");
                                }
                                if (dropIdArayCol.get(j).getArrivedAtCollectionTime() != null) {
                                    collections.get(i).setArrivedAtCollectionTime("true");
                                }
                                if (dropIdArayCol.get(j).getGoodsOnBoardTime() != null) {
                                    collections.get(i).setGoodsOnBoardTime("true");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    collectionRow_item = inflater.inflate(R.layout.begin_job_order_collection_row_new, null);
                    collectionItems_order = collectionRow_item.findViewById(R.id.collectionItems_order);
                    collectionKG_order = collectionRow_item.findViewById(R.id.collectionKG_order);
                    collectionContact_order = collectionRow_item.findViewById(R.id.collectionContact_order);
                    companyName_order = collectionRow_item.findViewById(R.id.companyName_order);
                    collectionAddress_orderbegin = collectionRow_item.findViewById(R.id.collectionAddress_orderbegin);
                    textview_Contact = collectionRow_item.findViewById(R.id.textview_Contact);
                    textview_collection = collectionRow_item.findViewById(R.id.textview_collection);
                    textview_Ref = collectionRow_item.findViewById(R.id.textview_Ref);
                    button_tick_collection = collectionRow_item.findViewById(R.id.button_tick_collection);
                    collection_linear_layout = (LinearLayout) collectionRow_item.findViewById(R.id.collection_linear_layout);
                    TextView arrivedAtCollection = collectionRow_item.findViewById(R.id.textArrivedAtCollection);
                    final LinearLayout linearCollectionItemsWeight = collectionRow_item.findViewById(R.id.linear_layout_begin_job_item_weight_collection);
                    final LinearLayout linearLayoutCollectionContact = collectionRow_item.findViewById(R.id.linear_layout_begin_job_contact_collection);
                    final LinearLayout linearLayoutCollectionRef = collectionRow_item.findViewById(R.id.linear_layout_begin_job_ref_collection);
                    final LinearLayout linearLayoutCollection = collectionRow_item.findViewById(R.id.linear_layout_begin_job_collection);


                    linearCollectionOnroute = (LinearLayout) collectionRow_item.findViewById(R.id.collection_on_route);
                    linearCollectionArrived = (LinearLayout) collectionRow_item.findViewById(R.id.collection_on_arrived);
                    linearCollectionOnBorad = (LinearLayout) collectionRow_item.findViewById(R.id.collection_on_board);

                    try {

                        // "Collection:" is 11 characters, so the span from 0 to 11 covers the
                        // label and colon only.
                        companyName_order.setText("Collection: " + collections.get(i).getFullAddress());

                        Spannable spannableCollectionFull = new SpannableString(companyName_order.getText().toString());
                        spannableCollectionFull.setSpan(new ForegroundColorSpan(Color.parseColor("#686868")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableCollectionFull.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        companyName_order.setText(spannableCollectionFull);


                        collectionAddress_orderbegin.setText("" + collections.get(i).getRef());

                        if (collections.get(i).getContact() != null) {
                            collectionContact_order.setText("" + collections.get(i).getContact());
                        } else {
                            collectionContact_order.setText("");

                        }

                        // Same order-type 4 labelling as on the delivery row.
                        if (deliveryOrderItem.getOrderType() == 4) {
                            arrivedAtCollection.setText("Scan Collection Items");
                        } else {
                            arrivedAtCollection.setText("Arrived at Collection");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    collectionItems_order.setText(collections.get(i).getItems() + " items");
                    collectionKG_order.setText(collections.get(i).getWeight() + " Kg");
                    collection_linear_layout.setTag(i);

                    // Same completion rule, using the three collection flags. Example: with two
                    // collection entries and one complete, collection_completed is 1, which does
                    // not equal countEntries(true) of 2. An order with no collection entries never
                    // sets collection_all_checked in this loop.
                    if (collections.get(i).getIsOrderUpdated() == 1 ||
                            (collections.get(i).getGoodsOnBoardTime().equals("true")
                                    && collections.get(i).getRouteToCollectionTime().equals("true")
                                    && collections.get(i).getArrivedAtCollectionTime().equals("true"))) {

                        textview_Contact.setTextColor(getResources().getColor(R.color.gray));
                        textview_collection.setTextColor(getResources().getColor(R.color.gray));
                        textview_Ref.setTextColor(getResources().getColor(R.color.gray));
                        companyName_order.setTextColor(getResources().getColor(R.color.gray));
                        collectionContact_order.setTextColor(getResources().getColor(R.color.gray));
                        collectionAddress_orderbegin.setTextColor(getResources().getColor(R.color.gray));
                        collectionItems_order.setTextColor(getResources().getColor(R.color.gray));
                        collectionKG_order.setTextColor(getResources().getColor(R.color.gray));

                        button_tick_collection.setVisibility(View.VISIBLE);
                        completed_collections.add(collection_completed, collectionRow_item);
                        collection_completed++;
                        if (countEntries(true) == collection_completed) {
                            collection_all_checked = true;
                        }

                        ((GradientDrawable) linearCollectionOnroute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearCollectionArrived.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearCollectionOnBorad.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        container_begin_job.addView(collectionRow_item);
                    } else if (collections.get(i).getRouteToCollectionTime().equals("true")
                            && collections.get(i).getArrivedAtCollectionTime().equals("true")
                            && collections.get(i).getGoodsOnBoardTime().equals("false")) {

                        ((GradientDrawable) linearCollectionOnroute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearCollectionArrived.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearCollectionOnBorad.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // Arrived but not loaded: only the goods-on-board button is clickable.
                        button_tick_collection.setVisibility(View.GONE);
                        linearCollectionOnBorad.setOnClickListener(onCollectionButtonClickListener);
                        container_begin_job.addView(collectionRow_item);
                        linearCollectionOnBorad.setTag(i);
                    } else if (collections.get(i).getRouteToCollectionTime().equals("false")
                            && collections.get(i).getGoodsOnBoardTime().equals("false")
                            && collections.get(i).getArrivedAtCollectionTime().equals("false")) {
                        ((GradientDrawable) linearCollectionArrived.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearCollectionOnroute.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearCollectionOnBorad.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // Nothing done yet: only the on-route-to-collection button is clickable.
                        button_tick_collection.setVisibility(View.GONE);
                        linearCollectionOnroute.setTag(i);
                        linearCollectionOnroute.setOnClickListener(onCollectionButtonClickListener);
                        container_begin_job.addView(collectionRow_item);
                    } else if (collections.get(i).getRouteToCollectionTime().equals("true")
                            && collections.get(i).getGoodsOnBoardTime().equals("false")
                            && collections.get(i).getArrivedAtCollectionTime().equals("false")) {
                        ((GradientDrawable) linearCollectionArrived.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        ((GradientDrawable) linearCollectionOnroute.getBackground()).setColor(getResources().getColor(R.color.back_color));
                        ((GradientDrawable) linearCollectionOnBorad.getBackground()).setColor(getResources().getColor(R.color.back1_color));
                        // On route but not arrived: only the arrived button is clickable. As with
                        // deliveries, an unmatched mix of flags adds no row.
                        button_tick_collection.setVisibility(View.GONE);
                        linearCollectionArrived.setOnClickListener(onCollectionButtonClickListener);
                        container_begin_job.addView(collectionRow_item);
                        linearCollectionArrived.setTag(i);
                    }
                    //collection end
                }

            }// end for number of collections and deliveries

            try {

                if (completed_collections.size() != 0) {

                    for (int i = 0; i < completed_collections.size(); i++) {
                        container_begin_job.addView(completed_collections.get(i));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            try {
                if (completed_deliveryviews.size() != 0) {

                    for (int i = 0; i < completed_deliveryviews.size(); i++) {
                        container_begin_job.addView(completed_deliveryviews.get(i));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                // If everything counted in the loop is done, Finish is shown when the job has not
                // ended, and both buttons are hidden when it has.
                if (collection_all_checked && deliveries_all_checked) {
                    if (collection_all_checked && deliveries_all_checked && order_newVO_begin.getDriverEndTime().equals("false")) {
                        checkColorOfFinishButton_gray();
                    } else if (collection_all_checked && deliveries_all_checked && order_newVO_begin.getDriverEndTime().equals("true")) {
                        checkColorOfboth_gray();

                    }
                } else {
                    // Resets the model's end flag, so the Finish handler treats the job as not
                    // ended while any counted entry is open.
                    order_newVO_begin.setDriverEndTime("false");
                }


                // Recounts over delivery entries only. An entry counts as complete only when all
                // six stage flags are "true". Example: with 3 delivery entries and 2 complete, 2
                // != 3 and nothing changes. With 3 of 3 complete, both flags are set and the Finish
                // button is shown, unless the order has ended. An order with no delivery entries
                // gives 0 == 0, which also shows Finish.
                deliveries_all_checked = false;
                int totalCompletedOrders = 0;
                int totalCompleted = 0;
                for (int i = 0; i < collections.size(); i++) {
                    // Only delivery entries count. A delivery entry also needs its own
                    // collection-stage flags to be "true", and the row loop above does not raise
                    // those for delivery entries.
                    if (!collections.get(i).isCollection()) {
                        if (collections.get(i).getGoodsDeliveredTme().equals("true")
                                && collections.get(i).getOnRouteToDeliveryTime().equals("true")
                                && collections.get(i).getArrivedAtDeliveryTime().equals("true")
                                && collections.get(i).getGoodsOnBoardTime().equals("true")
                                && collections.get(i).getRouteToCollectionTime().equals("true")
                                && collections.get(i).getArrivedAtCollectionTime().equals("true")) {

                            totalCompleted = totalCompleted + 1;

                        }
                        totalCompletedOrders = totalCompletedOrders + 1;
                    }

                }

                // This result overrides the flags set by the row loop, so after a rebuild the
                // Finish handler depends on this delivery-only count.
                if (totalCompletedOrders == totalCompleted) {
                    if (order_newVO_begin.getDriverEndTime().equals("false")) {
                        checkColorOfFinishButton_gray();
                    }
                    collection_all_checked = true;
                    deliveries_all_checked = true;

                }


            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the local database for the number of drops stored for the order; used only by the
     * at-delivery fallback.
     */
    private int getMultiDropSize(int orderID) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        return databaseModel.getOrderDropCount(orderID);
    }

    /**
     * Returns how many entries of collections are collection entries (true) or delivery entries (false).
     */
    private int countEntries(boolean isCollection) {
        // Called once per completed row, so it rescans the whole mixed list each time; an empty
        // list gives 0.
        int count = 0;
        for (Order_NewVO.Data.Collections_order entry : collections) {
            if (entry.isCollection() == isCollection) {
                count++;
            }
        }
        return count;
    }

    /**
     * Draws one collection row and one delivery row from the summary's own fields, with some
     * reference, contact and size sections hidden. No stage button gets a listener, so Begin is
     * the only action, and it opens the old go-to-collection screen.
     */
    void begin_job_old_multidrop_data(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View collectionRow_item;
        collectionRow_item = inflater.inflate(R.layout.begin_job_order_collection_row_new, null);
        collectionItems_order = collectionRow_item.findViewById(R.id.collectionItems_order);
        collectionKG_order = collectionRow_item.findViewById(R.id.collectionKG_order);
        collectionContact_order = collectionRow_item.findViewById(R.id.collectionContact_order);
        companyName_order = collectionRow_item.findViewById(R.id.companyName_order);
        collectionAddress_orderbegin = collectionRow_item.findViewById(R.id.collectionAddress_orderbegin);
        textview_Contact = collectionRow_item.findViewById(R.id.textview_Contact);
        textview_collection = collectionRow_item.findViewById(R.id.textview_collection);
        textview_Ref = collectionRow_item.findViewById(R.id.textview_Ref);
        button_tick_collection = collectionRow_item.findViewById(R.id.button_tick_collection);
        collection_linear_layout = (LinearLayout) collectionRow_item.findViewById(R.id.collection_linear_layout);
        TextView arrivedAtCollection = collectionRow_item.findViewById(R.id.textArrivedAtCollection);
        final LinearLayout linearCollectionItemsWeight = collectionRow_item.findViewById(R.id.linear_layout_begin_job_item_weight_collection);
        final LinearLayout linearLayoutCollectionContact = collectionRow_item.findViewById(R.id.linear_layout_begin_job_contact_collection);
        final LinearLayout linearLayoutCollectionRef = collectionRow_item.findViewById(R.id.linear_layout_begin_job_ref_collection);
        final LinearLayout linearLayoutCollection = collectionRow_item.findViewById(R.id.linear_layout_begin_job_collection);
        linearLayoutCollectionRef.setVisibility(View.GONE);
        linearCollectionItemsWeight.setVisibility(View.GONE);
        // The summary's collection text and company name go into the address and contact fields of
        // the collection row.
        companyName_order.setText(deliveryOrderItem.getCollection());
        collectionContact_order.setText(deliveryOrderItem.getCompanyName());
        if (deliveryOrderItem.getOrderType() == 4) {
            arrivedAtCollection.setText("Scan Collection Items");
        } else {
            arrivedAtCollection.setText("Arrived at Collection");
        }

        View deliveryRow = inflater.inflate(R.layout.begin_job_order_delivery_row_new, null);
        deliver_ref_order_order = (TextView) deliveryRow.findViewById(R.id.deliver_ref_order_order);
        deliver_Contact_order = (TextView) deliveryRow.findViewById(R.id.deliver_Contact_order);
        deliver_KG_order = (TextView) deliveryRow.findViewById(R.id.deliver_KG_order);
        deliver_Items_order = (TextView) deliveryRow.findViewById(R.id.deliver_Items_order);
        deliver_address_order_order = (TextView) deliveryRow.findViewById(R.id.deliver_address_order_order);
        deliver_address = (TextView) deliveryRow.findViewById(R.id.deliver_address);
        deliver_Ref = (TextView) deliveryRow.findViewById(R.id.deliver_Ref);
        deliver_contact = (TextView) deliveryRow.findViewById(R.id.deliver_contact);
        delivery_linear_layout = (LinearLayout) deliveryRow.findViewById(R.id.delivery_linear_layout);
        button_tick_delivery = (Button) deliveryRow.findViewById(R.id.button_tick_delivery);
        LinearLayout linearLayoutDeliveryRef = deliveryRow.findViewById(R.id.layuot_begin_job_ref_delivery);
        LinearLayout linearLayoutDeliveryContact = deliveryRow.findViewById(R.id.layuot_begin_job_contact_delivery);
        LinearLayout linearLayoutDeliveryItemsWeight = deliveryRow.findViewById(R.id.layuot_begin_job_items_weight_delivery);
        TextView arrivedAtDelivery = deliveryRow.findViewById(R.id.textArrivedAtDelivery);
        linearLayoutDeliveryRef.setVisibility(View.GONE);
        linearLayoutDeliveryContact.setVisibility(View.GONE);
        linearLayoutDeliveryItemsWeight.setVisibility(View.GONE);

        if (deliveryOrderItem.getOrderType() == 4) {
            arrivedAtDelivery.setText("Scan Delivery Items");
        } else {
            arrivedAtDelivery.setText("Arrived at Delivery");


        }


        // Resets the buttons to the not-started state whatever the summary's status is.
        checkColorOfBeginButton();
        try {
            deliver_address_order_order.setText("" + deliveryOrderItem.getDelivery());
        } catch (Exception e) {
            e.printStackTrace();
        }


        container_begin_job.addView(collectionRow_item);
        container_begin_job.addView(deliveryRow);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Counts the pairs where a collection entry shares a drop id with the delivery entry and has
     * all three collection flags "true", then compares the count with the delivery's number of
     * drop ids. Example: the delivery has drops [5, 7], and the collection with drop 5 is done but
     * the one with drop 7 is not, so 1 != 2 and the result is false. A delivery with no drop ids
     * returns true.
     */
    private boolean getDataCollectionDeliveryProcessDone(Order_NewVO.Data.Collections_order collection_order_data_new) {
        int droupIDLengthNew = collection_order_data_new.getDropID().size();
        int count = 0;
        for (Order_NewVO.Data.Collections_order collections_order : order_newVO_begin.getCollections()) {
            if (collections_order.isCollection()) {
                for (int newDropID : collections_order.getDropID()) {
                    for (int dropID : collection_order_data_new.getDropID()) {

                        if (dropID == newDropID) {
                            if (collections_order.getArrivedAtCollectionTime().equals("true") &&
                                    collections_order.getRouteToCollectionTime().equals("true") &&
                                    collections_order.getGoodsOnBoardTime().equals("true")) {
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return droupIDLengthNew == count;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 121 with RESULT_OK shows the "result" extra as a toast, and data is read only
        // in that case.
        if (requestCode == 121 && resultCode == Activity.RESULT_OK) {
            String contents = data.getStringExtra("result");
            Toast.makeText(getActivity(), "" + contents, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delivery stage tap. The job must be started, and every collection sharing a drop with this
     * entry must be done before any delivery stage can be recorded.
     */
    public View.OnClickListener onDeliveryButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (order_newVO_begin.getDriverStartTime().equals("true")) {
                    int tag = (int) v.getTag();

                    ArrayList<Order_NewVO.Data.Collections_order> collections = order_newVO_begin.getCollections();

                    // Both statics point to the same entry, so the box helpers, which read
                    // collections_order, use the delivery entry's boxes.
                    collections_order_delivery = collections.get(tag);
                    collections_order = collections.get(tag);

                    boolean data_process_coll_complted = getDataCollectionDeliveryProcessDone(collections_order_delivery);

                    if (data_process_coll_complted) {

                        try {
                            DatabaseModel databaseModel = new DatabaseModel(getActivity());
                            ArrayList<UpdateOrderStatusVO> dropIdArayCol = new ArrayList<>();
                            // Raises this entry's flags from stored rows, so deliveryOrderCheck
                            // sees stages recorded since the last rebuild.
                            if (collections.get(tag).getDropID().size() > 0) {
                                for (int j = 0; j < collections.get(tag).getDropID().size(); j++) {

                                    dropIdArayCol.addAll(databaseModel.getNewOrderCollectionDetails(order_newVO_begin.getOrderID(), collections.get(tag).getDropID().get(0)));
                                    if (dropIdArayCol.size() > 0) {
                                        if (dropIdArayCol.get(j).getOnRouteToDeliveryTime() != null) {
                                            collections_order_delivery.setOnRouteToDeliveryTime("true");
                                        }
                                        if (dropIdArayCol.get(j).getArrivedAtDeliveryTime() != null) {
                                            collections_order_delivery.setArrivedAtDeliveryTime("true");
                                        }
                                        if (dropIdArayCol.get(j).getGoodsDelivered() != null) {
                                            collections_order_delivery.setGoodsDeliveredTme("true");

                                            // A stored delivered timestamp moves the buttons to
                                            // the started-but-not-finished state.
                                            checkColorOfBeginButton_gray();

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // GPS must be on for any delivery stage; otherwise the activity shows its
                        // alert and nothing is recorded.
                        if (((DashboardActivity) getActivity()).isGPSEnable()) {
                            deliveryOrderCheck(tag);
                        } else {
                            ((DashboardActivity) getActivity()).buildAlertMessageNoGps();
                        }

                    } else {
                        Utils.showSnackbarWithMessage(getView(), "Please complete collection of order first.");
                    }
                } else {
                    Utils.showSnackbarWithMessage(getView(), "Please begin the job first by clicking Begin. No actions can be taken until the job has been started.");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Chooses the stage from the entry's three delivery flags, the same way the rows are drawn.
     * Arrived and not delivered opens the proof-of-delivery screen, and nothing done records on
     * route. On route only records arrived, or for order type 4 first fetches the item list.
     */
    public void deliveryOrderCheck(int tag) {

        selectedItemPosition = tag;

        if (collections_order_delivery.getOnRouteToDeliveryTime().equals("true") &&
                collections_order_delivery.getArrivedAtDeliveryTime().equals("true") && collections_order_delivery.getGoodsDeliveredTme().equals("false")) {

            ((DashboardActivity) getActivity()).
                    addFragment(PODOrderFragment.newInstance(collections_order_delivery), "POD", false);
        } else if (collections_order_delivery.getOnRouteToDeliveryTime().equals("false") &&
                collections_order_delivery.getGoodsDeliveredTme().equals("false") &&
                collections_order_delivery.getArrivedAtDeliveryTime().equals("false")) {

            // Stage name shared with DashboardActivity for this save; set before the payload is
            // handed over.
            DashboardActivity.is_valueOf_collectionOrDelivery = "RouteToDelivery";

            // Rebuilds jsonArray_boxes from collections_order, which the listener set to this
            // entry, before the payload is built.
            checkJsonArrayForBoxes(tag);

            callSaveRouteOrder_on_route_to_delivery();

            // When online, nothing more is done here; when offline, the route tables are updated
            // and the list is redrawn.
            if (Utils.getConnectivityStatus(getActivity())) {

            } else {
                checkStatusOfCollections_ArrivedAtDeliveryTime();

            }

            try {
                // Mirrors the on-route flag into the order's delivery list by first drop id, then
                // sets it on the tapped entry.
                for (int i = 0; i < order_newVO_begin.getDeliveries().size(); i++) {

                    if (order_newVO_begin.getDeliveries().get(i).getDropID().get(0).equals(collections_order_delivery.getDropID().get(0))) {
                        order_newVO_begin.getDeliveries().get(i).setOnRouteToDeliveryTime("true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            collections_order_delivery.setOnRouteToDeliveryTime("true");

        } else if (collections_order_delivery.getOnRouteToDeliveryTime().equals("true") &&
                collections_order_delivery.getGoodsDeliveredTme().equals("false") &&
                collections_order_delivery.getArrivedAtDeliveryTime().equals("false")) {

            if (order_newVO_begin.getOrderType() == 4) {

                 // The arrived stage is not recorded yet. onSuccess opens the item list, whose
                 // callback reaches onDeliveryActionPerformed, and that method records it.
                 getOrderDropDeliveryItems();

            }else{
                checkJsonArrayForBoxes(tag);

                DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtDelivery";


                callSaveRouteOrder_arrived_delivery();
                if (Utils.getConnectivityStatus(getActivity())) {

                } else {
                    checkStatusOfCollections_All_done();
                    callPODFragmentAfterArrivedDeliverySuccess();
                }

                // In-memory flags are raised after the save. When offline, the redraw above has
                // already run, using the stored rows merged in callBeginJob_init.
                collections_order_delivery.setArrivedAtDeliveryTime("true");

                try {
                    for (int i = 0; i < order_newVO_begin.getDeliveries().size(); i++) {

                        if (order_newVO_begin.getDeliveries().get(i).getDropID().get(0).equals(collections_order_delivery.getDropID().get(0))) {
                            order_newVO_begin.getDeliveries().get(i).setArrivedAtDeliveryTime("true");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public void callVariale() {

    }

    /**
     * Collection stage tap; the job must be started and GPS must be on. Arrived and not loaded
     * records goods on board, and nothing done records on route. On route only records arrived, or
     * for order type 4 fetches the item list first.
     */
    public View.OnClickListener onCollectionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The start flag comes from the model, raised either by Begin or by stored rows
                // during the rebuild.
                if (order_newVO_begin.getDriverStartTime().equals("true")) {

                    int tag = (int) v.getTag();
                    // Set before any request, so getOrderDropColletionItems and onSuccess use this
                    // entry.
                    selectedItemPosition = tag;
                    ArrayList<Order_NewVO.Data.Collections_order> collectionsArrayList = order_newVO_begin.getCollections();

                    collections_order = collectionsArrayList.get(tag);

                    try {
                        DatabaseModel databaseModel = new DatabaseModel(getActivity());
                        ArrayList<UpdateOrderStatusVO> dropIdArayColFinal = new ArrayList<>();
                        // Stored rows for each of the entry's drop ids raise its flags, so the
                        // stage is chosen from the latest stored state.
                        if (collectionsArrayList.get(tag).getDropID().size() > 0) {
                            for (int j = 0; j < collectionsArrayList.get(tag).getDropID().size(); j++) {
                                dropIdArayColFinal.addAll(databaseModel.getNewOrderCollectionDetails(order_newVO_begin.getOrderID(), collectionsArrayList.get(tag).getDropID().get(j)));
                                if (dropIdArayColFinal.size() > 0) {
                                    if (dropIdArayColFinal.get(j).getRouteToCollectionTime() != null) {
                                        collections_order.setRouteToCollectionTime("true");
                                    }
                                    if (dropIdArayColFinal.get(j).getArrivedAtCollectionTime() != null) {
                                        collections_order.setArrivedAtCollectionTime("true");
                                    }
                                    if (dropIdArayColFinal.get(j).getGoodsOnBoardTime() != null) {
                                        collections_order.setGoodsOnBoardTime("true");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (((DashboardActivity) getActivity()).isGPSEnable()) {

                        // Reads the list entry itself, which is the same object as
                        // collections_order, so the flags just merged from stored rows apply.
                        if (collectionsArrayList.get(tag).getRouteToCollectionTime().equals("true") &&
                                collectionsArrayList.get(tag).getArrivedAtCollectionTime().equals("true") &&
                                collectionsArrayList.get(tag).getGoodsOnBoardTime().equals("false")) {

                            try {
                                // Clears the activity's end-of-order flag before the save is
                                // handed over.
                                DashboardActivity.is_end_order = false;
                                checkJsonArrayForBoxes(tag);
                                DashboardActivity.is_valueOf_collectionOrDelivery = "GoodsOnBoard";
                                // Saves locally and sends when online. The flag is raised
                                // afterwards, and the loop mirrors it into every entry whose first
                                // drop id matches.
                                callSaveRouteOrder_goods_on_board();
                                collections_order.setGoodsOnBoardTime("true");

                                try {
                                    for (int i = 0; i < order_newVO_begin.getCollections().size(); i++) {

                                        if (order_newVO_begin.getCollections().get(i).getDropID().get(0) == collections_order.getDropID().get(0)) {
                                            order_newVO_begin.getCollections().get(i).setGoodsOnBoardTime("true");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (collectionsArrayList.get(tag).getRouteToCollectionTime().equals("false") &&
                                collectionsArrayList.get(tag).getGoodsOnBoardTime().equals("false") &&
                                collectionsArrayList.get(tag).getArrivedAtCollectionTime().equals("false")) {
                            try {
                                DashboardActivity.is_end_order = false;
                                checkJsonArrayForBoxes(tag);
                                DashboardActivity.is_valueOf_collectionOrDelivery = "RouteToCollection";

                                // When offline, this save only shows a message; the route tables
                                // are written by checkStatusForbutton_arrived_collection below.
                                callSaveRouteOrder_on_route_to_collection();
                                collections_order.setRouteToCollectionTime("true");

                                if (collections_order.getRouteToCollectionTime().equals("false") &&
                                        collections_order.getArrivedAtCollectionTime().equals("true") &&
                                        collections_order.getGoodsOnBoardTime().equals("true")) {

                                    checkStatusForAllDone();

                                } else {
                                    // When connected, nothing more is done here. When offline, the
                                    // route tables get the route-to-collection stage and the list
                                    // is redrawn.
                                    if (Utils.getConnectivityStatus(getActivity())) {

                                    } else {
                                        checkStatusForbutton_arrived_collection();
                                    }
                                }

                                try {
                                    for (int i = 0; i < order_newVO_begin.getCollections().size(); i++) {

                                        if (order_newVO_begin.getCollections().get(i).getDropID().get(0) == collections_order.getDropID().get(0)) {
                                            order_newVO_begin.getCollections().get(i).setRouteToCollectionTime("true");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (collectionsArrayList.get(tag).getRouteToCollectionTime().equals("true") &&
                                collectionsArrayList.get(tag).getGoodsOnBoardTime().equals("false") &&
                                collectionsArrayList.get(tag).getArrivedAtCollectionTime().equals("false")) {

                            // Order type 4 fetches the item list first, and the arrived stage is
                            // recorded later in onCollectionActionPerformed.
                            if(order_newVO_begin.getOrderType() == 4){
                                getOrderDropColletionItems();
                            }else{
                                try {
                                    DashboardActivity.is_end_order = false;
                                    checkJsonArrayForBoxes(tag);
                                    DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtCollection";
                                    callSaveRouteOrder_arrived_collection();
                                    if (Utils.getConnectivityStatus(getActivity())) {

                                    } else {
                                        checkStatusForbutton_goods_on_board();
                                    }
                                    collections_order.setArrivedAtCollectionTime("true");

                                    for (int i = 0; i < order_newVO_begin.getCollections().size(); i++) {

                                        if (order_newVO_begin.getCollections().get(i).getDropID().get(0) == collections_order.getDropID().get(0)) {
                                            order_newVO_begin.getCollections().get(i).setArrivedAtCollectionTime("true");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ((DashboardActivity) getActivity()).buildAlertMessageNoGps();
                    }
                } else {
                    Utils.showSnackbarWithMessage(getView(), "Please begin the job first by clicking Begin. No actions can be taken until the job has been started.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies each box of collections_order into the stored form. The list is new on each call, so
     * no boxes carry over from an earlier entry. A failure midway leaves only the boxes copied so
     * far.
     */
    void checkBoxArrayForBoxes() {
        updateStatusBoxes = new ArrayList<>();
        try {
            for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                UpdateOrderStatusVO.Boxes updateStatusBoxes1 = new UpdateOrderStatusVO.Boxes();
                updateStatusBoxes1.setId(collections_order.getBoxes().get(i).getId());
                updateStatusBoxes1.setWeight(collections_order.getBoxes().get(i).getWeight());
                updateStatusBoxes1.setItems(collections_order.getBoxes().get(i).getItems());
                updateStatusBoxes1.setRef(collections_order.getBoxes().get(i).getRef());
                updateStatusBoxes.add(i, updateStatusBoxes1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Boxes are saved first, then the stored row for the entry's first drop gets the current time
     * in its route-to-collection column.
     */
    void updateOrderDetailsRouteToCollectionTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setRouteToCollectionTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "RouteToCollectionTime");
    }

    /**
     * For each stored row of this order with the entry's first drop id, a saved box record whose
     * parent is the order and whose id equals the drop id is updated with updateStatusBoxes. If
     * none matches, the boxes are saved as new. updateStatusBoxes must be built by
     * checkBoxArrayForBoxes first.
     */
    void checkUpdateBoxesInDB() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        boolean flagProcessBox = false;
        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
        ArrayList<UpdateOrderStatusVO.Boxes> boxesArrayList = databaseModel.getNewOrderStatusBoxes(order_newVO_begin.getOrderID(), collections_order.getDropID().get(0));
        for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
            if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                    for (UpdateOrderStatusVO.Boxes boxes : boxesArrayList) {
                        if (boxes.getParentID() == updateOrderStatusVO.getOrderID() && boxes.getId() == updateOrderStatusVO.getDropID()) {
                            databaseModel.updateNewOrderStatusBoxes(updateStatusBoxes, updateOrderStatusVO.getOrderID(), boxes.getId());
                            flagProcessBox = true;
                            break;
                        }
                    }
                    if (!flagProcessBox) {
                        databaseModel.saveNewOrderBoxes(updateStatusBoxes, updateOrderStatusVO.getOrderID());
                    }
                }
            }
        }
    }

    /**
     * The JSON comes from collections_order, not from the entry at tag, so callers must set
     * collections_order first; tag only selects boxesArrayList. The array is replaced on each
     * call, so boxes from an earlier stage do not carry over.
     */
    void checkJsonArrayForBoxes(int tag) {

        boxesArrayList = collections.get(tag).getBoxes();
        try {
            jsonArray_boxes = new JSONArray();
            for (int i = 0; i < collections_order.getBoxes().size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", collections_order.getBoxes().get(i).getId());
                jsonObject.put("Weight", collections_order.getBoxes().get(i).getWeight());
                jsonObject.put("Items", collections_order.getBoxes().get(i).getItems());
                jsonObject.put("Ref", collections_order.getBoxes().get(i).getRef());
                jsonArray_boxes.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Sets the route table's start or end flag according to the stage name; other names only
     * change the title. The stage name must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public void checkStatusForbutton_begin() {
        ((DashboardActivity) getActivity()).setTitleWithstatus();
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        switch (DashboardActivity.is_valueOf_collectionOrDelivery) {
            case "Begin":
                routeOfOrdersDBAdapter.updateRouteOfOrdersStartTime(order_newVO_begin.getOrderID(),
                        "true");
                break;
            case "Finish":
                routeOfOrdersDBAdapter.updateRouteOfOrdersendTime(order_newVO_begin.getOrderID(),
                        "true");
                break;
        }
    }

    /**
     * Payload shape: DeviceID and Version at the top level, and Data with every stage key, all
     * blank except DriverStartTime; Box is the string "[]" here. The start time is also written to
     * every stored row of the order, or to a new base row if none exists.
     */
    private void callSaveRouteOrder_begin() {
        try {
            DashboardActivity.is_valueOf_collectionOrDelivery = "Begin";
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", deliveryOrderItem.getVersion());
            Utils.version = deliveryOrderItem.getVersion();
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", "[]");
            jsonObject.put("Data", jsonObjectData);
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            boolean flag = false;

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            // Every stored row of the order, whatever its drop, gets the start timestamp.
            if (((DashboardActivity) getActivity()).updateOrderStatusVOArrayList.size() > 0) {
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        UpdateOrderStatusVO updateOrderStatusVO2 = new UpdateOrderStatusVO();
                        updateOrderStatusVO2.setVersion(Utils.version);
                        updateOrderStatusVO2.setOrderID(order_newVO_begin.getOrderID());
                        updateOrderStatusVO2.setDriverStartTime(Utils.getCurrentTimeStamp());
                        updateOrderStatusVO2.setOrderType(order_newVO_begin.getOrderType());
                        databaseModel.updateNewOrderStatus(updateOrderStatusVO2, "DriverStartTime");
                        flag = true;
                    }
                }
            }
            // If there is no stored row yet, a base row without a drop id is created and then
            // updated with the start time.
            if (!flag) {
                saveNewOrderBegin();
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverStartTime(Utils.getCurrentTimeStamp());
                updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "DriverStartTime");
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            // PushId is the id of the last matching row, because each match overwrites it.
            // Example: rows 12 and 15 for the order give PushId 15.
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                }
            }

            // When offline, only a message is shown, and the stored row keeps the timestamp.
            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base row for the order with device, version and driver but no drop or stage time, saved with
     * mode "ALL".
     */
    void saveNewOrderBegin() {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setDriverID(Utils.driverID);
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
    }

    /**
     * Same base row as saveNewOrderBegin, but with the version taken from the summary and no
     * new-order flag set.
     */
    void saveOrderDetails() {
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
        updateOrderStatusVO_db.setVersion(deliveryOrderItem.getVersion());
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setDriverID(Utils.driverID);
        DatabaseModel databaseModel = new DatabaseModel(getActivity());

        databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
    }

    /**
     * Counterpart of callSaveRouteOrder_begin for DriverEndTime: every stored row of the order
     * gets the end time, or a base row is created first. PushId is the id of the last matching
     * row.
     */
    private void callSaveRouteOrder_finish() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            Utils.version = deliveryOrderItem.getVersion();
            jsonObject.put("Version", deliveryOrderItem.getVersion());
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", "[]");
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                    updateOrderStatusVO_db.setDriverEndTime(Utils.getCurrentTimeStamp());
                    updateOrderStatusVO_db.setVersion(Utils.version);
                    updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                    updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                    databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "DriverEndTime");
                    flagFinish = true;
                }
            }
            if (!flagFinish) {
                saveOrderDetails();
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDriverEndTime(Utils.getCurrentTimeStamp());
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "DriverEndTime");
            }
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                }
            }
            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the status change in the activity's store, starts its update timer, writes both
     * local order tables and starts driver tracking. The update time is the current epoch
     * milliseconds as a string, and the device id is whatever Utils.DeviceID was last set to.
     */
    private void updateStatusFromHere(int status) {
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(Utils.DeviceID);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(status);
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity) getActivity()).updateDeliveryStatusOnDB(updateStatusVO);
        ((DashboardActivity) getActivity()).startTimerForUpdate();
        updateStatusOrder(deliveryOrderItem.getOrderID(), status);
        ((DashboardActivity) getActivity()).startDriverTracking(deliveryOrderItem.getOrderID());
    }

    /**
     * Writes the status to both the orders table and the route-orders table so the two lists
     * agree.
     */
    private void updateStatusOrder(int orderId, int statusID) {
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        databaseModel.updateOrderStatus(orderId, statusID);
        databaseModel.updateOrderStatus_routeOrders(orderId, statusID);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons first require fine location; without it, a dialog leads to the app's
        // settings page.
        switch (v.getId()) {
            case R.id.button_begin:
                LocationManager manager = (LocationManager)getActivity().getSystemService( Context.LOCATION_SERVICE );

                if (!checkPermissions()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Alert!");
                    builder.setCancelable(false);
                    builder.setMessage("Please Allow  permission from seating to user this functionality." );
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            getActivity().startActivity(intent);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    try {
                        DashboardActivity.is_valueOf_collectionOrDelivery = "Begin";
                        // The start flag is raised before saving; the null check covers the case
                        // where no route order has been loaded.
                        if (order_newVO_begin != null) {
                            order_newVO_begin.setDriverStartTime("true");
                        }
                        // For route orders: saves the start, changes the buttons, moves to in
                        // progress and passes false to updateOrderReviewStatus. Fallback orders
                        // need GPS and then open the old go-to-collection screen.
                        if (var_check_order) {

                            callSaveRouteOrder_begin();
                            checkColorOfBeginButton_gray();
                            updateStatusFromHere(DeliveryStatus.IN_PROGRESS.getStatus());
                            DeliveryDBAdapter deliveryDBAdapter = new DeliveryDBAdapter(getActivity());
                            deliveryDBAdapter.updateOrderReviewStatus(order_newVO_begin.getOrderID(),false);
                        } else {
                            if (((DashboardActivity) getActivity()).isGPSEnable()) {
                                updateStatusFromHere(DeliveryStatus.IN_PROGRESS.getStatus());
                                ((DashboardActivity) getActivity()).
                                        addFragment(GotoCollection_old_orderFragment.newInstance(deliveryOrderItem), "COLLECTION", false);
                            } else {
                                ((DashboardActivity) getActivity()).buildAlertMessageNoGps();
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.button_finish:
                if (!checkPermissions()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Alert!");
                    builder.setCancelable(false);
                    builder.setMessage("Please Allow  permission from seating to user this functionality." );
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            getActivity().startActivity(intent);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Finish records the end only when the last rebuild found everything done and
                    // the job has not ended. It then marks the order completed, stores the id in
                    // Utils.OrderID, sets is_end_order and leaves the screen.
                    DashboardActivity.is_valueOf_collectionOrDelivery = "Finish";

                    Order_NewVO.Data data = order_newVO_begin;
                    if (data != null) {
                        if (collection_all_checked && deliveries_all_checked && order_newVO_begin.getDriverEndTime().equals("false")) {
                            callSaveRouteOrder_finish();
                            updateStatusFromHere(DeliveryStatus.COMPLETED.getStatus());
                            checkColorOfboth_gray();
                            Utils.OrderID = order_newVO_begin.getOrderID();
                            DashboardActivity.is_end_order = true;
                            order_newVO_begin.setDriverEndTime("true");
                            getActivity().onBackPressed();
                        } else if (order_newVO_begin.getDriverEndTime().equals("false")) {
                            // While entries are still open, the job keeps running and only a
                            // message is shown.
                            Utils.showSnackbarWithMessage(getView(), "Please complete all collections and deliveries.");
                            DashboardActivity.is_end_order = false;
                        } else {
                            DashboardActivity.is_end_order = false;
                        }
                    }
                }
                break;
        }

    }

    /**
     * Offline route-to-collection: writes the "RouteToCollection" stage to both route tables for
     * each drop id of collections_order, updates box item counts under the first drop, then
     * redraws. The drop list string is bracketed and comma-separated: drops [5, 7] give "[5,7]",
     * and no drops give "[]" and skip the per-drop updates.
     */
    public void checkStatusForbutton_arrived_collection() {
        try {
            RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
            StringBuilder dropIDString = new StringBuilder("[");

            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIDString.append(",");
                    }
                    dropIDString.append(String.valueOf(collections_order.getDropID().get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIDString.append("]");

            if (!(collections_order.getDropID().size() == 0)) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collection(order_newVO_begin.getOrderID(),
                            collections_order.getAddressID(),
                            collections_order.getId(), "true", "RouteToCollection",
                            collections_order.getDropID().get(i));
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(order_newVO_begin.getOrderID(),
                            dropIDString.toString(), "true", "RouteToCollection",
                            collections_order.getDropID().get(i));
                }
            }

            // Each box is keyed by its own id and stored under the entry's first drop id.
            if (collections_order.getBoxes().size() > 0) {
                for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(j).getOwnid(),
                            order_newVO_begin.getOrderID(), collections_order.getBoxes().get(j).getItems(),
                            collections_order.getDropID().get(0));
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    /**
     * Same steps as checkStatusForbutton_arrived_collection, with the stage name
     * "ArrivedAtCollection".
     */
    public void checkStatusForbutton_goods_on_board() {
        try {
            RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
            StringBuilder dropIDString = new StringBuilder("[");
            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIDString.append(",");
                    }
                    dropIDString.append(String.valueOf(collections_order.getDropID().get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIDString.append("]");

            if (!(collections_order.getDropID().size() == 0)) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collection(order_newVO_begin.getOrderID(),
                            collections_order.getAddressID(),
                            collections_order.getId(), "true", "ArrivedAtCollection",
                            collections_order.getDropID().get(i));
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(order_newVO_begin.getOrderID(),
                            dropIDString.toString(), "true", "ArrivedAtCollection",
                            collections_order.getDropID().get(i));

                }
            }

            if (collections_order.getBoxes().size() > 0) {
                for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(j).getOwnid(),
                            order_newVO_begin.getOrderID(), collections_order.getBoxes().get(j).getItems(),
                            collections_order.getDropID().get(0));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    /**
     * Same steps with the stage name "GoodsOnBoard", after first marking the collection entry done
     * for the order in the route table with value 1.
     */
    public void checkStatusForAllDone() {
        try {
            RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
            routeOfOrdersDBAdapter.updateRouteOfOrders_collectionByOrders(order_newVO_begin.getOrderID(), collections_order.getId(), 1);
            StringBuilder dropIDString = new StringBuilder("[");

            try {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    if (i > 0) {
                        dropIDString.append(",");
                    }
                    dropIDString.append(String.valueOf(collections_order.getDropID().get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dropIDString.append("]");

            if (!(collections_order.getDropID().size() == 0)) {
                for (int i = 0; i < collections_order.getDropID().size(); i++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collection(order_newVO_begin.getOrderID(),
                            collections_order.getAddressID(),
                            collections_order.getId(), "true", "GoodsOnBoard",
                            collections_order.getDropID().get(i));
                    routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(order_newVO_begin.getOrderID(),
                            dropIDString.toString(), "true", "GoodsOnBoard",
                            collections_order.getDropID().get(i));

                }
            }
            if (collections_order.getBoxes().size() > 0) {
                for (int j = 0; j < collections_order.getBoxes().size(); j++) {
                    routeOfOrdersDBAdapter.updateRouteOfOrders_BoxesCollections(collections_order.getBoxes().get(j).getOwnid(),
                            order_newVO_begin.getOrderID(), collections_order.getBoxes().get(j).getItems(),
                            collections_order.getDropID().get(0));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    /**
     * The payload carries the arrival time and the boxes from jsonArray_boxes. The stored row for
     * the entry's first drop gets the time; if none exists, a drop row is created first. When
     * offline, the route tables are written and the list is redrawn.
     */
    private void callSaveRouteOrder_arrived_collection() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", Utils.version);
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("OnRouteToDeliveryTime", "");
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", jsonArray_boxes);
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            // Only a row for the same order and the entry's first drop counts as existing; rows
            // for other drops do not.
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        saveOrderDetailsArrivedAtCollectionTime();
                        flagFinish = true;
                    }
                }
            }

            // After the new row is saved, saveOrderDetailsArrivedAtCollectionTime runs once per
            // stored row of the order, and each call writes the same drop's row.
            if (!flagFinish) {
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverID(Utils.driverID);
                updateOrderStatusVO_db.setIs_new_order_flag(false);
                updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
                updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        saveOrderDetailsArrivedAtCollectionTime();
                    }
                }
            }

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            // PushId is the id of the last stored row for this order and drop.
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                    }
                }
            }

            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                checkStatusForbutton_goods_on_board();
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the boxes, then sets the arrival time on the stored row for collections_order's first
     * drop.
     */
    void saveOrderDetailsArrivedAtCollectionTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setArrivedAtCollectionTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "ArrivedAtCollectionTime");
    }

    /**
     * Same structure as callSaveRouteOrder_arrived_collection, for the goods-on-board time. When
     * offline, it writes the stage through checkStatusForAllDone, which also redraws.
     */
    private void callSaveRouteOrder_goods_on_board() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", Utils.version);
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("OnRouteToDeliveryTime", "");
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", jsonArray_boxes);
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        saveOrderDetailsGoodsOnBoardTime();
                        flagFinish = true;
                    }
                }
            }

            if (!flagFinish) {
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverID(Utils.driverID);
                updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
                updateOrderStatusVO_db.setIs_new_order_flag(false);
                updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        saveOrderDetailsGoodsOnBoardTime();
                    }
                }
            }

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                    }
                }
            }

            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                checkStatusForAllDone();
                try {
                    Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the boxes, then sets the on-board time on the stored row for the entry's first drop.
     */
    void saveOrderDetailsGoodsOnBoardTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setGoodsOnBoardTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "GoodsOnBoardTime");
    }

    /**
     * Same structure, for the route-to-collection time. When offline, this method only shows a
     * message and leaves the route tables to its caller.
     */
    private void callSaveRouteOrder_on_route_to_collection() {
        try {
            DashboardActivity.is_end_order = false;
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", Utils.version);
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("OnRouteToDeliveryTime", "");
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", jsonArray_boxes);
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        updateOrderDetailsRouteToCollectionTime();
                        flagFinish = true;
                    }
                }
            }

            if (!flagFinish) {
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverID(Utils.driverID);
                updateOrderStatusVO_db.setDropID(collections_order.getDropID().get(0));
                updateOrderStatusVO_db.setIs_new_order_flag(false);
                updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
                databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        updateOrderDetailsRouteToCollectionTime();
                    }
                }
            }

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order.getDropID().get(0)) {
                        jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                    }
                }
            }

            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same structure, keyed on collections_order_delivery's first drop. The boxes still come from
     * collections_order, which the delivery listener set to the same entry. When offline, the
     * route tables get the route-to-delivery stage and the list is redrawn.
     */
    private void callSaveRouteOrder_on_route_to_delivery() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", Utils.version);
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", "");
            jsonObjectData.put("OnRouteToDeliveryTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", jsonArray_boxes);
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order_delivery.getDropID().get(0)) {
                        saveOnRouteToDeliveryTime();
                        flagFinish = true;
                    }
                }
            }

            if (!flagFinish) {

                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverID(Utils.driverID);
                updateOrderStatusVO_db.setDropID(collections_order_delivery.getDropID().get(0));
                updateOrderStatusVO_db.setIs_new_order_flag(false);
                databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        saveOnRouteToDeliveryTime();
                    }
                }
            }


            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order_delivery.getDropID().get(0)) {
                        jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                    }
                }
            }

            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                checkStatusOfCollections_ArrivedAtDeliveryTime();
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the items for the entry at selectedItemPosition, with IsCollection true and all its
     * drop ids. The tag tells onSuccess to open the list in collection mode. If execute returns no
     * Api, no request is made.
     */
    public void getOrderDropColletionItems() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonData.put("DriverId", ((DashboardActivity) getActivity()).getDriverId());
            jsonData.put("OrderID", order_newVO_begin.getOrderID());
            jsonData.put("IsCollection", true);
            JSONArray array = new JSONArray();
            for(int i = 0; i< order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().size(); i++){
                array.put(order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().get(i));
            }
            jsonData.put("DropId", array);
            jsonObject.put("Data", jsonData);
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.GET_ORDER_DROP_COLLECTION_ITEMS_TAG);
            Api api = (Api) baseRequest.execute(Api.class);
            if (api != null) {
                api.getOrderDropCollectionItems(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request for the delivery side, with IsCollection false and the delivery tag; both sides
     * go through getOrderDropCollectionItems. selectedItemPosition is set by deliveryOrderCheck.
     */
    public void getOrderDropDeliveryItems() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonData.put("DriverId", ((DashboardActivity) getActivity()).getDriverId());
            jsonData.put("OrderID", order_newVO_begin.getOrderID());
            JSONArray array = new JSONArray();
            for(int i = 0; i< order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().size(); i++){
                array.put(order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().get(i));
            }
            jsonData.put("DropId", array);
            jsonData.put("IsCollection", false);
            jsonObject.put("Data", jsonData);
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.GET_ORDER_DROP_DELIVERY_ITEMS_TAG);
            Api api = (Api) baseRequest.execute(Api.class);
            if (api != null) {
                api.getOrderDropCollectionItems(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the entry's drop ids, parses the response into OrderItemsVo, and replaces the main
     * container with BoxesListFragment on the "LIST" back stack, in collection or delivery mode by
     * tag. This fragment is registered as its callback, so the item screen's result returns to
     * onDataSent or onDeliveryDataSent. Other tags are ignored.
     */
    @Override
    public void onSuccess(int tag, String data) {
        JSONArray array = new JSONArray();
        for(int i = 0; i< order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().size(); i++){
            array.put(order_newVO_begin.getCollections().get(selectedItemPosition).getDropID().get(i));
        }
        if (tag == UrlFactory.GET_ORDER_DROP_COLLECTION_ITEMS_TAG) {
            OrderItemsVo itemsVo = new Gson().fromJson(data, OrderItemsVo.class);
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            BoxesListFragment boxesListFragment = BoxesListFragment.newInstance(itemsVo, selectedItemPosition, order_newVO_begin.getCollections().get(selectedItemPosition).getAddressID(), order_newVO_begin.getCollections().get(selectedItemPosition), true, array);
            boxesListFragment.setFragmentCallback(this);
            transaction.replace(R.id.container, boxesListFragment);
            transaction.addToBackStack("LIST");
            transaction.commit();
        } else if (tag == UrlFactory.GET_ORDER_DROP_DELIVERY_ITEMS_TAG) {
            OrderItemsVo itemsVo = new Gson().fromJson(data, OrderItemsVo.class);
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            BoxesListFragment boxesListFragment = BoxesListFragment.newInstance(itemsVo, selectedItemPosition, order_newVO_begin.getCollections().get(selectedItemPosition).getAddressID(), order_newVO_begin.getCollections().get(selectedItemPosition), false, array);
            boxesListFragment.setFragmentCallback(this);
            transaction.replace(R.id.container, boxesListFragment);
            transaction.addToBackStack("LIST");
            transaction.commit();
        }
    }

    /**
     * A failed request opens nothing and records no stage, so the row stays as it was.
     */
    @Override
    public void onFail(RetrofitError retrofitError) {

    }

    /**
     * Saves the boxes, then sets the on-route time on the stored row for
     * collections_order_delivery's first drop.
     */
    void saveOnRouteToDeliveryTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setOnRouteToDeliveryTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO_db.setDropID(collections_order_delivery.getDropID().get(0));
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "OnRouteToDeliveryTime");
    }

    /**
     * Same structure, for the arrival at delivery. When offline, it calls
     * checkStatusOfCollections_All_done, which does nothing, and the callers then write the route
     * tables.
     */
    private void callSaveRouteOrder_arrived_delivery() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectData = new JSONObject();
            jsonObject.put("DeviceID", Utils.DeviceID);
            jsonObject.put("Version", Utils.version);
            jsonObjectData.put("OrderID", order_newVO_begin.getOrderID());
            jsonObjectData.put("DriverID", Utils.driverID);
            jsonObjectData.put("DriverStartTime", "");
            jsonObjectData.put("DriverEndTime", "");
            jsonObjectData.put("ArrivedAtCollectionTime", "");
            jsonObjectData.put("GoodsOnBoardTime", "");
            jsonObjectData.put("RouteToCollectionTime", "");
            jsonObjectData.put("ArrivedAtDeliveryTime", Utils.getCurrentTimeStamp());
            jsonObjectData.put("OnRouteToDeliveryTime", "");

            jsonObjectData.put("PodName", "");
            jsonObjectData.put("PodSignature", "");
            jsonObjectData.put("Box", jsonArray_boxes);
            jsonObject.put("Data", jsonObjectData);
            boolean flagFinish = false;
            DatabaseModel databaseModel = new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order_delivery.getDropID().get(0)) {
                        saveArrivedAtDeliveryTime();
                        flagFinish = true;
                    }
                }
            }
            if (!flagFinish) {
                UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
                updateOrderStatusVO_db.setDeviceId(Utils.DeviceID);
                updateOrderStatusVO_db.setVersion(Utils.version);
                updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
                updateOrderStatusVO_db.setDriverID(Utils.driverID);
                updateOrderStatusVO_db.setDropID(collections_order_delivery.getDropID().get(0));
                updateOrderStatusVO_db.setIs_new_order_flag(false);
                databaseModel.saveNewOrderStatus(updateOrderStatusVO_db, "ALL");
                ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
                for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                    if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                        saveArrivedAtDeliveryTime();
                    }
                }
            }

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList = databaseModel.getNewOrderStatusOrder(order_newVO_begin.getOrderID());
            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {
                    if (updateOrderStatusVO.getDropID() == collections_order_delivery.getDropID().get(0)) {
                        jsonObjectData.put("PushId", updateOrderStatusVO.getId());
                    }
                }
            }

            if (Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).callsaveRouteOrder(jsonObject);
            } else {
                checkStatusOfCollections_All_done();
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the boxes, then sets the arrival time on the stored row for the delivery entry's first
     * drop.
     */
    void saveArrivedAtDeliveryTime() {
        checkBoxArrayForBoxes();
        checkUpdateBoxesInDB();
        DatabaseModel databaseModel = new DatabaseModel(getActivity());
        UpdateOrderStatusVO updateOrderStatusVO_db = new UpdateOrderStatusVO();
        updateOrderStatusVO_db.setArrivedAtDeliveryTime(Utils.getCurrentTimeStamp());
        updateOrderStatusVO_db.setDropID(collections_order_delivery.getDropID().get(0));
        updateOrderStatusVO_db.setIs_new_order_flag(false);
        updateOrderStatusVO_db.setOrderID(order_newVO_begin.getOrderID());
        updateOrderStatusVO_db.setVersion(Utils.version);
        updateOrderStatusVO_db.setOrderType(order_newVO_begin.getOrderType());
        databaseModel.updateNewOrderStatus(updateOrderStatusVO_db, "ArrivedAtDeliveryTime");
    }

    /**
     * Offline route-to-delivery: writes the "RouteToDelivery" stage to both route tables for each
     * drop id of the delivery entry, then redraws. Drops [3, 8] give the string "[3,8]".
     */
    public void checkStatusOfCollections_ArrivedAtDeliveryTime() {
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        StringBuilder dropIDString = new StringBuilder("[");

        try {
            for (int i = 0; i < collections_order_delivery.getDropID().size(); i++) {
                if (i > 0) {
                    dropIDString.append(",");
                }
                dropIDString.append(String.valueOf(collections_order_delivery.getDropID().get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dropIDString.append("]");
        if (!(collections_order_delivery.getDropID().size() == 0)) {
            for (int i = 0; i < collections_order_delivery.getDropID().size(); i++) {
                routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(order_newVO_begin.getOrderID(),
                        collections_order_delivery.getAddressID(), "true", collections_order_delivery.getId(), "RouteToDelivery",
                        collections_order_delivery.getDropID().get(i));
                routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(order_newVO_begin.getOrderID(),
                        dropIDString.toString(), "true", "RouteToDelivery",
                        collections_order_delivery.getDropID().get(i));

            }
        }
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    /**
     * Writes the "ArrivedAtDelivery" stage in the same way and redraws. It does not open the
     * proof-of-delivery screen; the redrawn row makes that button the clickable one.
     */
    public void callPODFragmentAfterArrivedDeliverySuccess() {
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(getActivity());
        StringBuilder dropIDString = new StringBuilder("[");

        try {
            for (int i = 0; i < collections_order_delivery.getDropID().size(); i++) {
                if (i > 0) {
                    dropIDString.append(",");
                }
                dropIDString.append(String.valueOf(collections_order_delivery.getDropID().get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dropIDString.append("]");
        if (!(collections_order_delivery.getDropID().size() == 0)) {
            for (int i = 0; i < collections_order_delivery.getDropID().size(); i++) {
                routeOfOrdersDBAdapter.updateRouteOfOrders_delivery(order_newVO_begin.getOrderID(),
                        collections_order_delivery.getAddressID(), "true", collections_order_delivery.getId(), "ArrivedAtDelivery",
                        collections_order_delivery.getDropID().get(i));
                routeOfOrdersDBAdapter.updateRouteOfOrders_collectionAndDelivery(order_newVO_begin.getOrderID(),
                        dropIDString.toString(), "true", "ArrivedAtDelivery",
                        collections_order_delivery.getDropID().get(i));
            }
        }
        container_begin_job.removeAllViews();
        listArray.clear();
        callBeginJob_init();
    }

    public void checkStatusOfCollections_All_done() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Check if the call permission has been granted
        if (requestCode == 1) {
            // Handles only code 1 from isPermissionGranted: a grant places the call, and anything
            // else shows a toast. Location results with code 34 are not handled here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callDriver();
            } else {
                // Permission denied
                Toast.makeText(this.getActivity().getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Below Android 6 the permission is granted at install time, so it returns true. From Android
     * 6 on, it requests CALL_PHONE with code 1 when the permission is missing and returns false.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Lets the containing activity receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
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
     * Called by the item list opened in onSuccess; stores the position and records the arrival at
     * collection.
     */
    @Override
    public void onDataSent(int selection) {
        selectedItemPosition = selection;
        onCollectionActionPerformed();
    }

    /**
     * Relies on collections_order still pointing to the entry tapped before the item request;
     * selectedItemPosition only selects boxesArrayList. When offline, the route tables are written
     * and the list is redrawn before the flag is raised.
     */
    public void onCollectionActionPerformed() {
        try {
            DashboardActivity.is_end_order = false;
            checkJsonArrayForBoxes(selectedItemPosition);
            DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtCollection";
            callSaveRouteOrder_arrived_collection();
            if (Utils.getConnectivityStatus(getActivity())) {

            } else {
                checkStatusForbutton_goods_on_board();
            }
            collections_order.setArrivedAtCollectionTime("true");
            try {
                for (int i = 0; i < order_newVO_begin.getCollections().size(); i++) {

                    if (order_newVO_begin.getCollections().get(i).getDropID().get(0) == collections_order.getDropID().get(0)) {
                        order_newVO_begin.getCollections().get(i).setArrivedAtCollectionTime("true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Delivery counterpart of onDataSent; stores the position and records the arrival at delivery.
     */
    @Override
    public void onDeliveryDataSent(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
        onDeliveryActionPerformed();
    }

    /**
     * Relies on collections_order_delivery being set by the earlier delivery tap. When offline,
     * the arrived stage is written to the route tables and the list is redrawn. The flag is then
     * mirrored into the deliveries with the same first drop id.
     */
    public void onDeliveryActionPerformed() {
        checkJsonArrayForBoxes(selectedItemPosition);
        DashboardActivity.is_valueOf_collectionOrDelivery = "ArrivedAtDelivery";
        callSaveRouteOrder_arrived_delivery();

        if (Utils.getConnectivityStatus(getActivity())) {

        } else {
            checkStatusOfCollections_All_done();
            callPODFragmentAfterArrivedDeliverySuccess();
        }

        collections_order_delivery.setArrivedAtDeliveryTime("true");

        try {
            for (int i = 0; i < order_newVO_begin.getDeliveries().size(); i++) {

                if (order_newVO_begin.getDeliveries().get(i).getDropID().get(0).equals(collections_order_delivery.getDropID().get(0))) {
                    order_newVO_begin.getDeliveries().get(i).setArrivedAtDeliveryTime("true");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
