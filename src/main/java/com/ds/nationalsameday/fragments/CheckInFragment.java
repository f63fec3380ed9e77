/*
 * Runs a vehicle check-in screen inside DashboardActivity. It loads the driver's vehicles, fills
 * the mileage box and the checklist toggles with the last values for the chosen vehicle, and sends
 * the check-in once the vehicle's availability has been checked. Each server call is built the
 * same way: a JSON body goes through a BaseRequest with a request tag, and the reply arrives in
 * onSuccess, which branches on that tag. The calls must run in order: vehicle list, then a
 * selection, then mileage; on submit, availability, then save. State is shared through static
 * Utils fields (driverID, vehicleID, vehicleReg, mileage), the static strComment and fields on
 * DashboardActivity.
 */
package com.ds.nationalsameday.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.Comment_checkIn;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.adapters.VehicleSpinnerAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.VehicleMileageVO;
import com.ds.nationalsameday.vo.VehicleVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.gson.Gson;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckInFragment extends BaseFragment implements View.OnClickListener, ServiceCallBack{

    /**
     * Taps on either layout are forwarded to the spinner in onClick, so the whole row opens the
     * vehicle drop-down.
     */
    LinearLayout linear_layout_vehicle_spinner, lv_vehicle_list;
    Spinner vehicleSpin;
    private EditText edt_mileage;
    private ImageView upButton, downButton;
    private RequestDataModule mRequestDataModule;
    private String deviceId;
    /**
     * btnmessage only shows whether a comment exists; setDataOnline, setDataOffline and onResume
     * switch it on or off, and its state is never sent.
     */
    private ToggleButton btnTyresandWheelFixing, btnReflectors, btnLights, btnWipers, btnSteering, btnHorn, btnBrakes, btnmessage;
    private VehicleSpinnerAdapter vehiclespinnerAdapter;
    private Button submit;
    private boolean tyreAndWheelFixing, reflectors, lights, wipers, steering, horn, brakes;
    /**
     * Static, so its value outlives this fragment; initViews clears it,
     * setDataOnline/setDataOffline may fill it from stored mileage data, and saveDataOnServer
     * sends it as Comments.
     */
    public static String strComment;
    private RelativeLayout rlComments;

    /**
     * Android re-creates fragments through this no-argument constructor, so it must stay public
     * and empty.
     */
    public CheckInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.check_in, container, false);
    }

    /**
     * The views are bound here rather than in onCreateView because the inflated check_in layout is
     * only passed in at this point.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds every view, wires the click listeners, copies the driver id from the host and starts
     * loading the vehicle list. The cast requires the host to be DashboardActivity; any exception
     * is only printed, leaving later fields unbound.
     */
    private void initViews(View view) {
        try {
            linear_layout_vehicle_spinner  = (LinearLayout) view.findViewById(R.id.linear_layout_vehicle_spinner);
            lv_vehicle_list  = (LinearLayout) view.findViewById(R.id.lv_vehicle_list);
            vehicleSpin = (Spinner) view.findViewById(R.id.spn_behicle);
            edt_mileage = (EditText) view.findViewById(R.id.edt_mileage);
            upButton = (ImageView) view.findViewById(R.id.img_mileage_up);
            downButton = (ImageView) view.findViewById(R.id.img_mileage_down);

            btnTyresandWheelFixing = (ToggleButton) view.findViewById(R.id.tog_tyreAndWheelFixing);
            btnReflectors = (ToggleButton) view.findViewById(R.id.tog_reflectors);
            btnLights = (ToggleButton) view.findViewById(R.id.tog_lights);
            btnWipers = (ToggleButton) view.findViewById(R.id.tog_wipers);
            btnSteering = (ToggleButton) view.findViewById(R.id.tog_steering);
            btnHorn = (ToggleButton) view.findViewById(R.id.tog_horn);
            btnBrakes = (ToggleButton) view.findViewById(R.id.tog_brakes);
            btnmessage = (ToggleButton) view.findViewById(R.id.tog_comments);
            rlComments=(RelativeLayout)view.findViewById(R.id.rl_comments);
            submit = (Button) view.findViewById(R.id.btn_submit);
            rlComments.setOnClickListener(this);
            upButton.setOnClickListener(this);
            downButton.setOnClickListener(this);
            submit.setOnClickListener(this);
            linear_layout_vehicle_spinner.setOnClickListener(this);
            lv_vehicle_list.setOnClickListener(this);
            // Set before any request because getMileage and saveDataOnServer both read
            // Utils.driverID.
            Utils.driverID = ((DashboardActivity) getActivity()).getDriverId();

            // Clears a comment that may be left in the static field from an earlier visit, so each
            // check-in starts without one.
            strComment = "";
            // Registered before an adapter exists; once getVehicleList or onSuccess sets an
            // adapter, the spinner reports its first selection and mileage loads without a tap.
            vehicleSpin.setOnItemSelectedListener(absenceTypeListener);
            deviceId = Utils.getDeviceIdNew(getActivity());
            // With a null device id no list is requested and the spinner stays empty.
            if (deviceId != null) {
                getVehicleList(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offline, the spinner is filled from the list DashboardActivity keeps. Online, a request is
     * sent and the spinner is filled later in onSuccess under VEHICLE_LIST_TAG.
     */
    public void getVehicleList(String deviceID) {
        try {
            if (!Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).refreshAndAddToDB_vehicles();
                // An empty stored list leaves the spinner without an adapter and only tells the
                // driver to go online.
                if (((DashboardActivity) getActivity()).getVehiclesArrayList.size() > 0) {
                    vehiclespinnerAdapter = new VehicleSpinnerAdapter(getActivity(), R.layout.spinner_row, ((DashboardActivity) getActivity()).getVehiclesArrayList);
                    vehiclespinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    vehicleSpin.setAdapter(vehiclespinnerAdapter);
                } else {
                    Utils.showSnackbarWithMessage(getView(), "Please check your internet connection.");
                }
            } else {
                // The body is {"DeviceID": deviceID}, sent as UTF-8 JSON.
                JSONObject dObj = new JSONObject();
                try {
                    dObj.put("DeviceID", deviceID);

                    BaseRequest mBaseRequest = new BaseRequest(getActivity());
                    mBaseRequest.setServiceCallBack(CheckInFragment.this);
                    mBaseRequest.setRequestTag(UrlFactory.VEHICLE_LIST_TAG);
                    // When execute returns null, no request is sent and the driver gets no
                    // message.
                    Api mRestAdapter = (Api) mBaseRequest.execute(Api.class);


                    if (mRestAdapter != null) {
                        byte[] pBytes = dObj.toString().getBytes(Charset
                                .forName("UTF-8"));
                        mRestAdapter.getVehicles(new TypedByteArray(
                                "application/json", pBytes), mBaseRequest
                                .requestCallback());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the chosen vehicle's id and registration into Utils for the availability and save
     * calls, then loads that vehicle's mileage. It reads whichever adapter was set most recently.
     */
    private AdapterView.OnItemSelectedListener absenceTypeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Utils.vehicleID = vehiclespinnerAdapter.getItem(position).getVehicleID();
            Utils.vehicleReg= vehiclespinnerAdapter.getItem(position).getReg();
            getMileage(Utils.vehicleID);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Offline, fills the form from the activity's stored mileage data. Online, sends {"DeviceID",
     * "Data": {"VehicleID", "DriverId"}} and fills the form in onSuccess under
     * VEHICLE_MILEAGE_TAG.
     */
    public void getMileage(String vehicleId) {
        try {
            if (!Utils.getConnectivityStatus(getActivity())) {
                ((DashboardActivity) getActivity()).refreshAndAddToDB_mileaGE();
                setDataOffline();
            } else {
                JSONObject dObj = new JSONObject();
                JSONObject dObjData = new JSONObject();

                try {
                    dObj.put("DeviceID", deviceId);
                    dObjData.put("VehicleID", vehicleId);
                    dObjData.put("DriverId",Utils.driverID);
                    dObj.put("Data", dObjData);
                    BaseRequest mBaseRequest = new BaseRequest(getActivity());
                    mBaseRequest.setServiceCallBack(CheckInFragment.this);
                    mBaseRequest.setRequestTag(UrlFactory.VEHICLE_MILEAGE_TAG);
                    Api mRestAdapter = (Api) mBaseRequest.execute(Api.class);
                    if (mRestAdapter != null) {
                        byte[] pBytes = dObj.toString().getBytes(
                                Charset.forName("UTF-8"));
                        mRestAdapter.getVehicleMileage(new TypedByteArray(
                                "application/json", pBytes), mBaseRequest.requestCallback());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The checks are separate ifs tested against the clicked view, so each tap matches at most one
     * branch. Any exception, including a bad number, is caught at the end and the tap does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == lv_vehicle_list || v==linear_layout_vehicle_spinner) {
                vehicleSpin.performClick();
            }

            if (v == upButton) {
                // Parses the box as an int and writes it back plus one, e.g. "12345" becomes
                // "12346". Empty or non-numeric text throws NumberFormatException, so the box is
                // left unchanged.
                int mEnteredLastMileage= Integer.parseInt(edt_mileage.getText().toString());
                mEnteredLastMileage= mEnteredLastMileage+1;
                edt_mileage.setText(""+mEnteredLastMileage);
                // Keeps Utils.mileage equal to the displayed text after each step.
                Utils.mileage = edt_mileage.getText().toString();

            }

            // Has no lower bound, so "0" steps down to "-1".
            if (v == downButton) {
                int mEnteredLastMileage= Integer.parseInt(edt_mileage.getText().toString());
                mEnteredLastMileage= mEnteredLastMileage-1;
                edt_mileage.setText(""+mEnteredLastMileage);
                Utils.mileage = edt_mileage.getText().toString();

            }
            if (v == rlComments) {
                commentDialogue();

            }
            // Submitting needs a connection; there is no offline queue, and an invalid form only
            // shows a snackbar.
            if (v == submit) {

                if (isValid())
                {
                    if (Utils.getConnectivityStatus(getActivity())) {
                        getVehicleAvailability();
                    }
                    else{
                        Utils.showSnackbarWithMessage(getView(), "Please check your internet connection.");
                    }

                }
                else{
                    Utils.showSnackbarWithMessage(getView(), "Please insert details.");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns false when no vehicle is selected or the mileage box is empty, and true otherwise.
     * If getSelectedItem is null, the exception is caught and the empty default makes the check
     * fail. An item whose toString is empty also counts as no vehicle.
     */
    public boolean isValid() {
        String vehicleTypeID = "";
        boolean isValid = true;

        try {
            vehicleTypeID = vehicleSpin.getSelectedItem().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (vehicleTypeID.equals("") || edt_mileage.getText().toString().equals(""))
        {
            return false;
        }
        return isValid;

    }


    /**
     * Asks the server whether Utils.vehicleID may be checked in. The device id is read again from
     * Utils instead of the field. The reply is handled in onSuccess under
     * getVehicleAvailability_TAG, which either saves directly or asks the driver.
     */
    public void getVehicleAvailability() {

        try {
            JSONObject dObj = new JSONObject();
            JSONObject dObjData = new JSONObject();
            try {
                dObj.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                dObjData.put("VehicleID",Utils.vehicleID);
                dObj.put("Data", dObjData);
                BaseRequest mBaseRequest = new BaseRequest(getActivity());
                mBaseRequest.setServiceCallBack(CheckInFragment.this);
                mBaseRequest.setRequestTag(UrlFactory.getVehicleAvailability_TAG);
                Api mRestAdapter = (Api) mBaseRequest.execute(Api.class);
                if (mRestAdapter != null) {
                    byte[] pBytes = dObj.toString().getBytes(
                            Charset.forName("UTF-8"));
                    mRestAdapter.getVehicleAvailability(new TypedByteArray("application/json", pBytes), mBaseRequest.requestCallback());

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when availability is refused. Yes sends the check-in anyway, so the refusal is a
     * warning the driver can override; No only closes the dialog.
     */
    public void showAlertDialog(Context mContext, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveDataOnServer();
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Copies the mileage, the seven checklist flags and any comment from the activity's
     * vehicleMileageVO into the form and Utils.mileage. When the stored comment is null or empty,
     * the toggle goes off but strComment keeps its current text.
     */
    void setDataOnline() {
        edt_mileage.setText(""+((DashboardActivity) getActivity()).vehicleMileageVO.getData().getMileage());
        Utils.mileage=(String.valueOf(((DashboardActivity) getActivity()).vehicleMileageVO.getData().getMileage()));
        btnTyresandWheelFixing.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isTyreAndWheelFixing());
        btnReflectors.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isReflectors());
        btnLights.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isLights());
        btnWipers.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isWipers());
        btnSteering.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isSteering());
        btnHorn.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isHorn());
        btnBrakes.setChecked(((DashboardActivity) getActivity()).vehicleMileageVO.getData().isBrakes());
        if (((DashboardActivity) getActivity()).vehicleMileageVO.getData().getComments()!=null && !((DashboardActivity) getActivity()).vehicleMileageVO.getData().getComments().equalsIgnoreCase("")) {
            strComment=((DashboardActivity) getActivity()).vehicleMileageVO.getData().getComments();
            btnmessage.setChecked(true);
        }else{
            btnmessage.setChecked(false);
        }
    }

    /**
     * Offline twin of setDataOnline, reading the flat dataVehicleMileageVO instead of a wrapped
     * reply; the same rules apply to the comment.
     */
    void setDataOffline() {
        edt_mileage.setText(""+((DashboardActivity) getActivity()).dataVehicleMileageVO.getMileage());
        Utils.mileage=(String.valueOf(((DashboardActivity) getActivity()).dataVehicleMileageVO.getMileage()));
        btnTyresandWheelFixing.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isTyreAndWheelFixing());
        btnReflectors.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isReflectors());
        btnLights.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isLights());
        btnWipers.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isWipers());
        btnSteering.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isSteering());
        btnHorn.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isHorn());
        btnBrakes.setChecked(((DashboardActivity) getActivity()).dataVehicleMileageVO.isBrakes());
        if (((DashboardActivity) getActivity()).dataVehicleMileageVO.getComments()!=null && !((DashboardActivity) getActivity()).dataVehicleMileageVO.getComments().equalsIgnoreCase("")) {
            strComment=((DashboardActivity) getActivity()).dataVehicleMileageVO.getComments();
            btnmessage.setChecked(true);
        }else{
            btnmessage.setChecked(false);
        }
    }

    /**
     * Re-derives the comment toggle from strComment each time the fragment resumes, e.g. on return
     * from the comment screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (strComment != null && !strComment.equals("")) {
            btnmessage.setChecked(true);
        } else {
            btnmessage.setChecked(false);
        }
    }


    // open the comment screen
    private void commentDialogue() {

        // No result is requested from the comment screen; this fragment only reads strComment
        // again in onResume.
        Intent intent = new Intent(getActivity(), Comment_checkIn.class);
        getActivity().startActivity(intent);

    }


    /**
     * Builds the check-in log from the current form: mileage as the box's text, the seven toggles
     * as booleans, strComment, and ids from Utils and the device id field. The reply is handled
     * under VEHICLE_SAVE_CHECK.
     */
    private void saveDataOnServer() {
            JSONObject dObj = new JSONObject();
            JSONObject dObjData = new JSONObject();
            try {
                dObj.put("DeviceID", deviceId);
                dObjData.put("VehicleID", Utils.vehicleID);
                dObjData.put("Mileage",edt_mileage.getText().toString());
                dObjData.put("TyreAndWheelFixing", btnTyresandWheelFixing.isChecked());
                dObjData.put("Reflectors", btnReflectors.isChecked());
                dObjData.put("Lights", btnLights.isChecked());
                dObjData.put("Wipers", btnWipers.isChecked());
                dObjData.put("Steering", btnSteering.isChecked());
                dObjData.put("Horn", btnHorn.isChecked());
                dObjData.put("Brakes", btnBrakes.isChecked());
                dObjData.put("Comments",strComment);
                dObjData.put("DriverID",Utils.driverID);
                dObj.put("Data", dObjData);
                BaseRequest mBaseRequest = new BaseRequest(getActivity());
                mBaseRequest.setServiceCallBack(CheckInFragment.this);
                mBaseRequest.setRequestTag(UrlFactory.VEHICLE_SAVE_CHECK);
                Api mRestAdapter = (Api) mBaseRequest.execute(Api.class);
                if (mRestAdapter != null) {
                    byte[] pBytes = dObj.toString().getBytes(
                            Charset.forName("UTF-8"));
                    mRestAdapter.saveVehicleCheckLog(new TypedByteArray("application/json", pBytes), mBaseRequest.requestCallback());

                }
            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Every branch casts getActivity(), so a reply arriving after the fragment has been detached
     * is dropped.
     */
    @Override
    public void onSuccess(int requestTag, String response) {
        if (getActivity() == null) {
            return;
        }
        if (requestTag == UrlFactory.VEHICLE_LIST_TAG) {
            Utils.showLog("CheckIn tag :", "VEHICLE_LIST_TAG " + requestTag );
            Gson gson = new Gson();
            ((DashboardActivity) getActivity()).vehicleVO = gson.fromJson(response, VehicleVO.class);
            ((DashboardActivity) getActivity()).saveVehiclesToDB();
            // The vehicles are saved to the activity's store before the spinner is filled, which
            // gives the offline path in getVehicleList data later.
            vehiclespinnerAdapter = new VehicleSpinnerAdapter(getActivity(), R.layout.spinner_row, ((DashboardActivity) getActivity()).vehicleVO.getData());
            vehiclespinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vehicleSpin.setAdapter(vehiclespinnerAdapter);
        }else  if (requestTag == UrlFactory.getVehicleAvailability_TAG)
        {
            try {
                Utils.showLog("CheckIn tag :", "getVehicleAvailability_TAG " + requestTag );
                JSONObject jsonobj = new JSONObject(response);
                // optBoolean gives false for a missing key, so an incomplete reply leads to the
                // dialog instead of a save.
                boolean isSuccess = jsonobj.optBoolean("isSuccess");
                // getString throws when "message" is absent; the catch then skips both the save
                // and the dialog.
                String message = jsonobj.getString("message");
                if (isSuccess) {
                    saveDataOnServer();
                } else {
                    showAlertDialog(getActivity(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestTag == UrlFactory.VEHICLE_MILEAGE_TAG) {
            Utils.showLog("CheckIn tag :", "VEHICLE_MILEAGE_TAG " + requestTag );
            Gson gson = new Gson();
            ((DashboardActivity) getActivity()).vehicleMileageVO = gson.fromJson(response, VehicleMileageVO.class);
            // Only an exact, case-sensitive "success" message stores and shows the mileage; any
            // other message keeps the form as it was.
            if (((DashboardActivity) getActivity()).vehicleMileageVO.getMessage().equals("success")) {
                ((DashboardActivity) getActivity()).saveMileageToDB();
                setDataOnline();
            }
            else
            {
                // The driver then types the mileage by hand; submit only needs a non-empty box.
                Utils.showSnackbarWithMessage(getView(), "Last mileage cannot be retrieved. Please enter current mileage.");
            }
        } else if (requestTag == UrlFactory.VEHICLE_SAVE_CHECK) {
            Utils.showLog("CheckIn tag :", "VEHICLE_SAVE_CHECK " + requestTag );
            // The confirmation and the dashboard changes below run only when isSuccess is true;
            // a refusal shows the server's message.
            try {
                JSONObject jsonobj = new JSONObject(response);
                boolean isSuccess=jsonobj.optBoolean("isSuccess");
                if (isSuccess) {
                    Utils.showSnackbarWithMessage(getView(), "Successfully check in.");
                    // The save reply is parsed as mileage data, so the activity's stored mileage
                    // becomes the values just checked in.
                    Gson gson = new Gson();
                    ((DashboardActivity) getActivity()).vehicleMileageVO = gson.fromJson(response, VehicleMileageVO.class);
                    ((DashboardActivity) getActivity()).saveMileageToDB();
                    ((DashboardActivity) getActivity()).deleteCheckin(Utils.driverID);
                    ((DashboardActivity) getActivity()).btn_CheckIn.setText("CHECK OUT");
                    ((DashboardActivity) getActivity()).btn_CheckIn.setEnabled(true);
                    ((GradientDrawable) ((DashboardActivity) getActivity()).btn_CheckIn.getBackground()).setColor(getActivity().getResources().getColor(R.color.btn_label_green));
                    ((DashboardActivity) getActivity()).getDriverCheckin();
                    // Copies the vehicle id and mileage from the save reply into Utils. If the
                    // reply has no data, the exception is caught and the values from the selection
                    // and the mileage box stay. The updateCheckin call after this parses them as
                    // numbers, so non-numeric values end up in the outer catch.
                    try {
                        Utils.vehicleID=(String.valueOf(((DashboardActivity) getActivity()).vehicleMileageVO.getData().getVehicleID()));
                        Utils.mileage=(String.valueOf(((DashboardActivity) getActivity()).vehicleMileageVO.getData().getMileage()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((DashboardActivity) getActivity()).saveDataFromDBforDriverCheckin("success");
                    ((DashboardActivity) getActivity()).updateCheckin(Integer.parseInt(Utils.driverID), Long.parseLong(Utils.mileage), Integer.parseInt(Utils.vehicleID), Utils.vehicleReg, Utils.vehicleType, "success");
                } else {
                    // optString gives an empty text when the reply has no message.
                    Utils.showSnackbarWithMessage(getView(), jsonobj.optString("message"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base class's tag text is null for this fragment.
     */
    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Network and HTTP failures show nothing and leave the screen as it was.
     */
    @Override
    public void onFail(RetrofitError error) {

    }
}
