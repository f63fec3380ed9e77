/*
 * Runs the screen for one route order, with Begin and Finish buttons that record the driver's
 * start and end times locally and send them to the server. On view creation, callBeginJob_init
 * merges the host DashboardActivity's pending and completed orders and finds the entry that
 * matches the passed order. It then restores the button state from the stored flags and asks the
 * server for the company and route names. A click writes a status row to the local database, adds
 * that row's id to the request as PushId, and posts the request when online. onSuccess deletes the
 * row by that id and marks the route-order flag. The static order_newVO_begin, var_check_order and
 * DashboardActivity.is_valueOf_collectionOrDelivery carry state between these steps.
 */
package com.ds.nationalsameday.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.BeginFinishRouteVO;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class BeginJobFragment_Route extends BaseFragment implements ServiceCallBack,View.OnClickListener{

    TextView orderInfo;
    /**
     * Order read from the "item" argument in onCreate. Nearly every method reads its id, type or
     * version, so it must be set before the view is built.
     */
    public DeliveryOrderVO deliveryOrderItem;
    private MySharedpreference mySharedpreference;
    private String deviceId;
    /**
     * Static entry from the merged order list whose id matches deliveryOrderItem. It is assigned
     * only in callBeginJob_init and is dereferenced by the click handlers and the save methods.
     */
    public static Order_NewVO.Data order_newVO_begin;
    /**
     * Pending and completed orders, filled by appending in callBeginJob_init; nothing in this
     * class clears it.
     */
    public ArrayList<Order_NewVO.Data> listArray=new ArrayList<>();
    LinearLayout container_begin_job;
    Button button_begin,button_finish;
    /**
     * Set to true only when callBeginJob_init finds a matching route order. While it is false, the
     * Begin click does nothing.
     */
    static boolean var_check_order;
    /**
     * Activity that sent the last save request, used when its reply arrives after this screen is
     * left.
     */
    private DashboardActivity requestActivity;
    /**
     * Parsed reply of the route-type request, used to fill the company and route name views.
     */
    BeginFinishRouteVO bBeginFinishRouteVO;
    TextView textview_companyNameDetail,textview_routeNameDetails;
    /**
     * Stores the order under the "item" key, which onCreate reads back.
     */
    public static BeginJobFragment_Route newInstance(DeliveryOrderVO orderVO) {
        BeginJobFragment_Route fragment = new BeginJobFragment_Route();
        Bundle args = new Bundle();
        args.putParcelable("item", orderVO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.begin_job_layout_order, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The order of these steps matters. The buttons must be found before checkColorOfBeginButton
     * styles them. The detail TextViews must be inflated and attached before callBeginJob_init
     * starts the request whose reply fills them.
     */
    private void initView(View view) {
        try {
            // add layout dynamically
            container_begin_job =  (LinearLayout) view.findViewById(R.id.container_begin_job);
            orderInfo = (TextView) view.findViewById(R.id.text_view_order_text);
            button_begin = (Button) view.findViewById(R.id.button_begin);
            button_finish = (Button) view.findViewById(R.id.button_finish);
            checkColorOfBeginButton();
            ((GlobalClass) getActivity().getApplicationContext()).setDeliveryOrderItem(deliveryOrderItem);

            // Any failure here, such as a null deliveryOrderItem, is caught on its own, so
            // listener and layout setup still run.
            try{
                orderInfo.setText(""+deliveryOrderItem.getOrderID());
            }catch (Exception e){
                e.printStackTrace();
            }

            button_begin.setOnClickListener(this);
            button_finish.setOnClickListener(this);
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Inflated without a parent and then added to the container, so it appears below the
            // order header.
            View customView = layoutInflater.inflate(R.layout.begin_finish_job_route, null);

            textview_companyNameDetail = (TextView) customView.findViewById(R.id.textview_companyNameDetail);
            textview_routeNameDetails = (TextView) customView.findViewById(R.id.textview_routeNameDetails);
            container_begin_job.addView(customView);

            callBeginJob_init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs before onCreateView, so deliveryOrderItem and deviceId are ready by the time initView
     * uses them.
     */
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mySharedpreference = new MySharedpreference(getActivity());
            deviceId = Utils.getDeviceIdNew(getActivity());
            if (getArguments() != null) {
                deliveryOrderItem = getArguments().getParcelable("item");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the passed order against the host's lists, restores the button state from the stored
     * start and end flags, and then requests the route details.
     */
    public void callBeginJob_init() {

        try {
            // Reset first, so the Begin click stays inert unless a match is found below.
            var_check_order = false;
            Utils.version=deliveryOrderItem.getVersion();
            DatabaseModel dataBaseAdapter=new DatabaseModel(getActivity());
            ((DashboardActivity) getActivity()).getorder_newVOArrayList = ((DashboardActivity) getActivity()).getOrdersFromNewOrderList();
            ((DashboardActivity) getActivity()).completedArrayList = dataBaseAdapter.getCompleteJobsRouteOrders();

            listArray.addAll(((DashboardActivity) getActivity()).getorder_newVOArrayList);
            listArray.addAll(((DashboardActivity) getActivity()).completedArrayList);

            for (Order_NewVO.Data order_newVO : listArray) {

                // A match needs both the same order id and order type 5. Any other type leaves
                // var_check_order false and order_newVO_begin unchanged.
                if (order_newVO.getOrderID() == deliveryOrderItem.getOrderID() && deliveryOrderItem.getOrderType()==5) {

                    order_newVO_begin = order_newVO;

                    // job already begun but status not yet moved past dispatched
                    if (order_newVO_begin.getDriverStartTime().equals("true") && deliveryOrderItem.getStatusId() <= DeliveryStatus.DISPATCHED.getStatus()) {
                        new DeliveryDBAdapter(getActivity()).updateOrderReviewStatus(deliveryOrderItem.getOrderID(), false);
                        updateStatusFromHere(DeliveryStatus.IN_PROGRESS.getStatus());
                    }


                    try{

                        ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList=dataBaseAdapter.getNewOrderStatusOrder(order_newVO_begin.getOrderID());


                        if (((DashboardActivity) getActivity()).updateOrderStatusVOArrayList.size() > 0) {

                            for (UpdateOrderStatusVO updateOrderStatusVO : ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {
                                if (updateOrderStatusVO.getOrderID() == order_newVO_begin.getOrderID()) {

                                    if (updateOrderStatusVO.getDriverStartTime() != null) {
                                        order_newVO_begin.setDriverStartTime("true");
                                    }

                                    if (updateOrderStatusVO.getDriverEndTime() != null) {
                                        order_newVO_begin.setDriverEndTime("true");
                                    }
                                    // When both start and end are recorded, both buttons are
                                    // greyed and disabled.
                                    if (order_newVO_begin.getDriverStartTime().equals("true") && order_newVO_begin.getDriverEndTime().equals("true")) {
                                        checkColorOfboth_gray();
                                    }

                                }
                            }
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    var_check_order = true;
                    // Picks which single button is active from the start flag.
                    check_begin_finish_color();
                }
            }
            // Sent whether or not a matching order was found. An exception earlier in this method
            // skips it.
            getRouteOrderType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only Begin, enabled and blue, and hides Finish. The casts require both button
     * backgrounds to be GradientDrawable shapes; any other drawable throws ClassCastException.
     */
    private void checkColorOfBeginButton() {
        button_begin.setClickable(true);
        button_begin.setVisibility(View.VISIBLE);
        button_begin.setEnabled(true);

        button_finish.setEnabled(false);
        button_finish.setVisibility(View.GONE);
        button_finish.setClickable(false);

        ((GradientDrawable)button_begin.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));
        ((GradientDrawable)button_finish.getBackground()).setColor(getResources().getColor(R.color.gray));

    }


    /**
     * Greys out and disables both buttons but leaves their visibility as it was.
     */
    private void checkColorOfboth_gray() {
        button_begin.setClickable(false);
        button_begin.setEnabled(false);

        button_finish.setClickable(false);
        button_finish.setEnabled(false);

        ((GradientDrawable)button_begin.getBackground()).setColor(getResources().getColor(R.color.gray));
        ((GradientDrawable)button_finish.getBackground()).setColor(getResources().getColor(R.color.gray));
    }

    /**
     * Hides Begin and shows Finish as the active blue button.
     */
    private void checkColorOfBeginButton_gray() {

        button_begin.setClickable(false);
        button_begin.setVisibility(View.GONE);
        button_begin.setEnabled(false);

        button_finish.setEnabled(true);
        button_finish.setClickable(true);
        button_finish.setVisibility(View.VISIBLE);

        ((GradientDrawable)button_begin.getBackground()).setColor(getResources().getColor(R.color.gray));
        ((GradientDrawable)button_finish.getBackground()).setColor(getResources().getColor(R.color.blue_text_lbl));

    }

    /**
     * Compares against the strings "false" and "true". Any other value leaves the buttons
     * unchanged, and a null start flag throws.
     */
    void check_begin_finish_color() {

        if (order_newVO_begin.getDriverStartTime().equals("false")) {
            checkColorOfBeginButton();
        } else if (order_newVO_begin.getDriverStartTime().equals("true")) {
            checkColorOfBeginButton_gray();
        }
    }

    @Override
    public void onSuccess(int requestTag, String response) {
        try {

            if (requestTag == UrlFactory.getRouteOrderType_TAG) {
                Utils.showLog("BeginJob tag :","getRouteOrderType_TAG "+requestTag);
                try {
                    Gson gson=new Gson();
                    bBeginFinishRouteVO=gson.fromJson(response, BeginFinishRouteVO.class);
                    // The names are filled only when the reply's status is true. A malformed reply
                    // is caught here, so the screen keeps its empty labels.
                    if(bBeginFinishRouteVO.getStatus())
                    {
                        textview_companyNameDetail.setText(bBeginFinishRouteVO.getData().getCompanyName());
                        textview_routeNameDetails.setText(bBeginFinishRouteVO.getData().getRouteName());
                    }


                }catch (Exception e)
                {
                    e.printStackTrace();
                }




            } else if (requestTag == UrlFactory.saveRouteOrderType_TAG) {
                Utils.showLog("BeginJob tag :","saveRouteOrderType_TAG "+requestTag);
                JSONObject jsonObject = new JSONObject(response);
                // The save reply can arrive after a Finish click has left the screen. In that case
                // getActivity() is null and hostActivity falls back to the activity that sent the
                // request. The snackbar is skipped when there is no view.
                DashboardActivity activity = hostActivity();
                if (getView() != null) {
                    Utils.showSnackbarWithMessage(getView(), jsonObject.getString("message"));
                }

                // pushId is the id of the local status row that the save method put into the
                // request. Deleting that row removes the pending local copy of this update.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                int getPushedId = dataObj.getInt("pushId");
                DatabaseModel dbHelper=new DatabaseModel(activity);
                dbHelper.deleteNewOrderOnCompletepushID(getPushedId);

                // Writes "true" to the start or end column of the route order, depending on which
                // button sent the request.
                checkStatusForbutton_begin();
                // Only after a Finish reply does the host save the completed order.
                if(DashboardActivity.is_valueOf_collectionOrDelivery=="Finish") {
                    activity.saveCompletedInDB();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on failure, so the local status row saved before the request is not deleted.
     */
    @Override
    public void onFail(RetrofitError error) {

    }

    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Begin and Finish each set the shared mode string before sending, so that the later reply
     * knows which flag to write.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_begin:
                try {
                    // Stays inactive until callBeginJob_init has matched a route order.
                    if (!var_check_order) {
                        break;
                    }
                    DashboardActivity.is_valueOf_collectionOrDelivery = "Begin";
                    // The in-memory flag is set first. Then the local row is saved and the request
                    // sent, the buttons swap to Finish, the status moves to IN_PROGRESS, and the
                    // review flag is cleared.
                    order_newVO_begin.setDriverStartTime("true");
                    callSaveRouteOrder_begin();
                    checkColorOfBeginButton_gray();
                    updateStatusFromHere(DeliveryStatus.IN_PROGRESS.getStatus());
                    new DeliveryDBAdapter(getActivity()).updateOrderReviewStatus(order_newVO_begin.getOrderID(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Unlike Begin, there is no var_check_order guard here. order_newVO_begin must already
            // be set, or this case throws.
            case R.id.button_finish:

                DashboardActivity.is_valueOf_collectionOrDelivery = "Finish";
                callSaveRouteOrder_finish();
                updateStatusFromHere(DeliveryStatus.COMPLETED.getStatus());
                checkColorOfboth_gray();
                // Utils.OrderID and is_end_order tell the host which order ended. onBackPressed
                // then leaves this screen while the save request may still be pending.
                Utils.OrderID = order_newVO_begin.getOrderID();
                DashboardActivity.is_end_order = true;
                order_newVO_begin.setDriverEndTime("true");
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Uses the shared mode string: "Begin" writes the start flag and "Finish" writes the end flag;
     * any other value writes nothing. A null mode throws, which onSuccess catches.
     */
    public void checkStatusForbutton_begin()
    {
        RouteOfOrdersDBAdapter routeOfOrdersDBAdapter = new RouteOfOrdersDBAdapter(hostActivity());
        switch (DashboardActivity.is_valueOf_collectionOrDelivery) {

            case "Begin":
                routeOfOrdersDBAdapter.updateRouteOfOrdersStartTime(deliveryOrderItem.getOrderID(), "true");
                break;
            case "Finish":
                routeOfOrdersDBAdapter.updateRouteOfOrdersendTime(deliveryOrderItem.getOrderID(), "true");
                break;


        }

    }

    /**
     * Builds a status update with an empty POD name and signature and the current epoch
     * milliseconds. The host stores it and starts its update timer, both local order tables get
     * the new status, and driver tracking starts for this order.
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
     * Keeps the orders table and the route-orders table at the same status.
     */
    private void updateStatusOrder(int orderID, int orderStatusID) {
        DatabaseModel dbHandler = new DatabaseModel(getActivity());
        dbHandler.updateOrderStatus(orderID, orderStatusID);
        dbHandler.updateOrderStatus_routeOrders(orderID, orderStatusID);

    }

    /**
     * Builds a body such as
     * {"DeviceID":d,"Version":v,"Data":{"OrderID":id,"DriverID":drv,"DriverStartTime":now,"DriverEndTime":"","PushId":rowId}}.
     * It writes the start time into the local status row and sends the body when online.
     */
    private void callSaveRouteOrder_begin() {
        try {
            DashboardActivity.is_valueOf_collectionOrDelivery = "Begin";
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID =  ((DashboardActivity) getActivity()).getDriverId();
            JSONObject mainSaveRouteOrder = new JSONObject();
            JSONObject datasaveRouteOrder = new JSONObject();

            mainSaveRouteOrder.put("DeviceID", Utils.DeviceID);
            mainSaveRouteOrder.put("Version", deliveryOrderItem.getVersion());
            Utils.version=deliveryOrderItem.getVersion();
            datasaveRouteOrder.put("OrderID", deliveryOrderItem.getOrderID());
            datasaveRouteOrder.put("DriverID", Utils.driverID);
            datasaveRouteOrder.put("DriverStartTime", Utils.getCurrentTimeStamp());
            datasaveRouteOrder.put("DriverEndTime", "");

            mainSaveRouteOrder.put("Data", datasaveRouteOrder);

            DatabaseModel dbHandler = new DatabaseModel(getActivity());

            // If a local status row already exists for this order, only its start time is updated.
            // Otherwise saveNewOrderBegin creates the row first and the start time is then set on
            // it.
            boolean var_check_already = false;
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList=dbHandler.getNewOrderStatusOrder(order_newVO_begin.getOrderID());

            if(((DashboardActivity) getActivity()).updateOrderStatusVOArrayList.size()>0) {
                for (UpdateOrderStatusVO updateOrderStatusVO: ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                    if(updateOrderStatusVO.getOrderID()==order_newVO_begin.getOrderID()) {

                        UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
                        orderStatusVO.setVersion(Utils.version);
                        orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
                        orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());
                        orderStatusVO.setDeviceId(Utils.DeviceID);
                        orderStatusVO.setDriverID(Utils.driverID);
                        orderStatusVO.setDriverStartTime(Utils.getCurrentTimeStamp());

                        dbHandler.updateNewOrderStatus(orderStatusVO, "DriverStartTime");
                        var_check_already = true;


                    }
                }
            }
            if(!var_check_already)
            {
                saveNewOrderBegin();

                UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
                orderStatusVO.setVersion(Utils.version);
                orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
                orderStatusVO.setDriverStartTime(Utils.getCurrentTimeStamp());
                orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());
                orderStatusVO.setDeviceId(Utils.DeviceID);
                orderStatusVO.setDriverID(Utils.driverID);
                dbHandler.updateNewOrderStatus(orderStatusVO, "DriverStartTime");
            }

            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList=dbHandler.getNewOrderStatusOrder(order_newVO_begin.getOrderID());

            for (UpdateOrderStatusVO updateOrderStatusVO: ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                if(updateOrderStatusVO.getOrderID()==deliveryOrderItem.getOrderID()) {
                    datasaveRouteOrder.put("PushId", updateOrderStatusVO.getId());
                }
            }

            // When offline, the local row stays in place and only a message is shown.
            if(Utils.getConnectivityStatus(getActivity())){
                saveRouteOrderType(mainSaveRouteOrder);
            }else{
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors callSaveRouteOrder_begin with an empty start time and the current end time, updating
     * the DriverEndTime column instead.
     */
    private void callSaveRouteOrder_finish() {
        try {
            Utils.DeviceID = Utils.getDeviceIdNew(getActivity());
            Utils.driverID =  ((DashboardActivity) getActivity()).getDriverId();

            JSONObject mainSaveRouteOrder = new JSONObject();
            JSONObject datasaveRouteOrder = new JSONObject();

            mainSaveRouteOrder.put("DeviceID", Utils.DeviceID);
            Utils.version=deliveryOrderItem.getVersion();
            mainSaveRouteOrder.put("Version", deliveryOrderItem.getVersion());
            datasaveRouteOrder.put("OrderID", deliveryOrderItem.getOrderID());
            datasaveRouteOrder.put("DriverID", Utils.driverID);
            datasaveRouteOrder.put("DriverStartTime", "");
            datasaveRouteOrder.put("DriverEndTime", Utils.getCurrentTimeStamp());
            mainSaveRouteOrder.put("Data", datasaveRouteOrder);

            DatabaseModel dbHandler = new DatabaseModel(getActivity());
            boolean var_not_already = false;
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList=dbHandler.getNewOrderStatusOrder(order_newVO_begin.getOrderID());

            if(((DashboardActivity) getActivity()).updateOrderStatusVOArrayList.size()>0) {
                for (UpdateOrderStatusVO updateOrderStatusVO: ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                    if(updateOrderStatusVO.getOrderID()==deliveryOrderItem.getOrderID()) {
                        UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
                        orderStatusVO.setDriverEndTime(Utils.getCurrentTimeStamp());
                        orderStatusVO.setVersion(Utils.version);
                        orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
                        orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());
                        orderStatusVO.setDeviceId(Utils.DeviceID);
                        orderStatusVO.setDriverID(Utils.driverID);
                        dbHandler.updateNewOrderStatus(orderStatusVO, "DriverEndTime");
                        var_not_already = true;
                    }
                }
            }

            if(!var_not_already)
            {
                // Creates the row through saveOrderDetails, which, unlike saveNewOrderBegin,
                // leaves is_new_order_flag unset and takes the version from the order rather than
                // from Utils.version.
                saveOrderDetails();

                UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
                orderStatusVO.setDriverEndTime(Utils.getCurrentTimeStamp());
                orderStatusVO.setVersion(Utils.version);
                orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
                orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());
                orderStatusVO.setDeviceId(Utils.DeviceID);
                orderStatusVO.setDriverID(Utils.driverID);
                dbHandler.updateNewOrderStatus(orderStatusVO, "DriverEndTime");
            }
            // get the pushedId col
            ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList=dbHandler.getNewOrderStatusOrder(order_newVO_begin.getOrderID());

            for (UpdateOrderStatusVO updateOrderStatusVO: ((DashboardActivity) getActivity()).updateOrderStatusVOArrayList) {

                if(updateOrderStatusVO.getOrderID()==deliveryOrderItem.getOrderID()) {
                    datasaveRouteOrder.put("PushId", updateOrderStatusVO.getId());
                }
            }

            if(Utils.getConnectivityStatus(getActivity())) {
                saveRouteOrderType(mainSaveRouteOrder);
            }else{
                Utils.showSnackbarWithMessage(getView(), "Order will automatically submitted once connected with internet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a full status row for the current order, with no start or end time yet.
     */
    void saveOrderDetails(){

        UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
        orderStatusVO.setDeviceId(Utils.DeviceID);
        orderStatusVO.setVersion(deliveryOrderItem.getVersion());
        orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        orderStatusVO.setDriverID(Utils.driverID);
        orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());

        DatabaseModel databaseModel=new DatabaseModel(getActivity());
        databaseModel.saveNewOrderStatus(orderStatusVO,"ALL");

    }

    /**
     * Inserts a full status row with is_new_order_flag set to false. The caller then fills in the
     * start time.
     */
    void saveNewOrderBegin(){
        DatabaseModel dbHandler = new DatabaseModel(getActivity());
        UpdateOrderStatusVO orderStatusVO = new UpdateOrderStatusVO();
        orderStatusVO.setDeviceId(Utils.DeviceID);
        orderStatusVO.setVersion(Utils.version);
        orderStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        orderStatusVO.setDriverID(Utils.driverID);
        orderStatusVO.setIs_new_order_flag(false);
        orderStatusVO.setOrderType(deliveryOrderItem.getOrderType());
        dbHandler.saveNewOrderStatus(orderStatusVO,"ALL");
    }

    /**
     * Builds {"DeviceID":d,"Data":{"OrderID":id}}. It reads the shared Utils.DeviceID rather than
     * this fragment's deviceId field, and only shows a message when offline.
     */
    void getRouteOrderType(){

        try{
            JSONObject mainSaveRouteOrder=new JSONObject();
            JSONObject dataSaveRouteObj=new JSONObject();
            mainSaveRouteOrder.put("DeviceID", Utils.DeviceID);
            dataSaveRouteObj.put("OrderID",deliveryOrderItem.getOrderID());
            mainSaveRouteOrder.put("Data",dataSaveRouteObj);

            if(Utils.getConnectivityStatus(getActivity())) {
                callGetRouteOrderType(mainSaveRouteOrder);
            }else{
                Utils.showSnackbarWithMessage(getView(), "Please check your internet connection.");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * get order details company name routename
     * @param obj request body
     */
    public void callGetRouteOrderType(JSONObject obj) {
        try {
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.getRouteOrderType_TAG);
            // A null service means no request is sent and no callback follows.
            Api loginService = (Api) baseRequest.execute(Api.class);

            if (loginService != null) {
                loginService.getRouteOrderType(new TypedByteArray("application/json",
                        obj.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send driver start or end time of the route order
     * @param obj request body
     */
    public void saveRouteOrderType(JSONObject obj) {
        try {
            // Remembered so that hostActivity can still reach the activity if the reply arrives
            // after this fragment has been detached.
            requestActivity = (DashboardActivity) getActivity();
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveRouteOrderType_TAG);
            Api loginService = (Api) baseRequest.execute(Api.class);

            if (loginService != null) {
                loginService.saveRouteOrderType(new TypedByteArray("application/json",
                        obj.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the attached activity and falls back to the one that sent the last save request. It
     * returns null if the fragment is detached and no save was ever sent.
     */
    private DashboardActivity hostActivity() {
        return getActivity() != null ? (DashboardActivity) getActivity() : requestActivity;
    }

}
