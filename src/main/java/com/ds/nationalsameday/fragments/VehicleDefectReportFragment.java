/*
 * Builds one vehicle defect report as JSON, then stores it and sends it through DashboardActivity.
 * DeviceID goes on the outer object and the form fields go under Data. The driver, the vehicle id,
 * the registration and the starting mileage come from static values in Utils. Storing happens
 * before the send so that the new row's id can go out with the report.
 */
package com.ds.nationalsameday.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.SaveVehicleDefectReportVO;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Defect report for the checked-in vehicle. Submit stores the report (flag 0, so the offline queue
 * sends it if this send does not get through), marks it as a new report and sends it with the
 * local row id as ReportId; the reply deletes the row and clears the form.
 */
public class VehicleDefectReportFragment extends BaseFragment implements View.OnClickListener {

    TextView text_view_vehicle_value_defect, text_view_date_value_defect;
    EditText edit_text_mileage_defect, edit_text_defect_type, edit_text_details_defect;
    Button button_submit_defect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_defect_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_view_vehicle_value_defect = (TextView) view.findViewById(R.id.text_view_vehicle_value_defect);
        text_view_date_value_defect = (TextView) view.findViewById(R.id.text_view_date_value_defect);
        edit_text_mileage_defect = (EditText) view.findViewById(R.id.edit_text_mileage_defect);
        edit_text_defect_type = (EditText) view.findViewById(R.id.edit_text_defect_type);
        edit_text_details_defect = (EditText) view.findViewById(R.id.edit_text_details_defect);
        button_submit_defect = (Button) view.findViewById(R.id.button_submit_defect);

        text_view_date_value_defect.setOnClickListener(this);
        button_submit_defect.setOnClickListener(this);
        // Set once per view creation; a change of vehicle while the view exists does not refresh
        // it.
        text_view_vehicle_value_defect.setText("Vehicle: " + Utils.vehicleReg);
        // Fills the mileage with the checked-in value and empties the other fields when the view
        // is built.
        clearAll();
    }

    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Empties the form; mileage starts again from the checked-in vehicle's.
     */
    public void clearAll() {
        edit_text_mileage_defect.setText(Utils.mileage);
        text_view_date_value_defect.setText("");
        edit_text_defect_type.setText("");
        edit_text_details_defect.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == text_view_date_value_defect) {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months start at 0, so monthOfYear + 1 goes to the formatter. The
                    // day is not padded, so day 5 is written as 5, followed by the formatted month
                    // and the year.
                    text_view_date_value_defect.setText(dayOfMonth + "-"
                            + Utils.showMonthDateFormatter(monthOfYear + 1) + "-" + year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == button_submit_defect) {
            submit();
        }
    }

    private void submit() {
        // Fields are checked in screen order and only the first empty one is reported. The mileage
        // starts filled, so it is empty only if the driver erased it.
        if (edit_text_mileage_defect.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter mileage.");
        } else if (text_view_date_value_defect.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please select date.");
        } else if (edit_text_defect_type.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter defect type.");
        } else if (edit_text_details_defect.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter details.");
        } else {
            try {
                JSONObject report = new JSONObject();
                JSONObject data = new JSONObject();
                // DeviceID sits on the outer object; every other field goes under Data.
                report.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                data.put("DriverID", Utils.driverID);
                data.put("VehicleID", Utils.vehicleID);
                data.put("Mileage", edit_text_mileage_defect.getText().toString());
                data.put("Date", text_view_date_value_defect.getText().toString());
                data.put("DefectType", edit_text_defect_type.getText().toString());
                data.put("Details", edit_text_details_defect.getText().toString());
                data.put("Flag", 0);
                report.put("Data", data);

                DatabaseModel dbModel = new DatabaseModel(getActivity());
                dbModel.saveVehicleDefectReport(report);
                ArrayList<SaveVehicleDefectReportVO.Data> stored = dbModel.getVehicleDefectReport();
                // ReportId is taken from the last element of the list the database returns, so
                // this relies on that list ending with the row just saved. An empty list makes get
                // throw, and the catch turns that into the failure snackbar. The key is put after
                // the save because the row has no id before it.
                data.put("ReportId", stored.get(stored.size() - 1).getID());
                DashboardActivity.flag_old_new_defect_report = 2;
                ((DashboardActivity) getActivity()).callVehicleDefectReport(report);
            } catch (Exception e) {
                // This covers JSON, database and cast errors alike; the form keeps its content so
                // the driver can submit again.
                e.printStackTrace();
                Utils.showSnackbarWithMessage(getView(), "Report could not be saved. Please try again.");
            }
        }
    }
}
