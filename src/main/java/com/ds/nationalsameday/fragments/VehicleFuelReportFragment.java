/*
 * Builds one fuel report as JSON and hands it to DashboardActivity.callSubmitFuelReport. DeviceID
 * goes on the outer object, and mileage, litres, cost, date and time go under Data. The driver,
 * the vehicle and the starting mileage come from static values in Utils. The report is stored
 * first so that the new row's id can travel with it. Unlike the defect report, no dashboard flag
 * is set before sending.
 */
package com.ds.nationalsameday.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.VehicleFuelReportVO;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fuel report for the checked-in vehicle. Submit stores the report (flag 0, so the offline queue
 * sends it if this send does not get through) and sends it with the local row id as ReportId; the
 * reply deletes the row and clears the form.
 */
public class VehicleFuelReportFragment extends BaseFragment implements View.OnClickListener {

    TextView text_view_vehicle_value_fuel, text_view_date_value_fuel, text_view_time_value_fuel;
    EditText edit_text_mileage_fuel, edit_text_litres_fuel, edit_text_cost_fuel;
    Button button_submit_fuel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vehicle_fuel_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_view_vehicle_value_fuel = (TextView) view.findViewById(R.id.text_view_vehicle_value_fuel);
        text_view_date_value_fuel = (TextView) view.findViewById(R.id.text_view_date_value_fuel);
        text_view_time_value_fuel = (TextView) view.findViewById(R.id.text_view_time_value_fuel);
        edit_text_mileage_fuel = (EditText) view.findViewById(R.id.edit_text_mileage_fuel);
        edit_text_litres_fuel = (EditText) view.findViewById(R.id.edit_text_litres_fuel);
        edit_text_cost_fuel = (EditText) view.findViewById(R.id.edit_text_cost_fuel);
        button_submit_fuel = (Button) view.findViewById(R.id.button_submit_fuel);

        text_view_date_value_fuel.setOnClickListener(this);
        text_view_time_value_fuel.setOnClickListener(this);
        button_submit_fuel.setOnClickListener(this);
        // Shows the registration held in Utils when the view is built.
        text_view_vehicle_value_fuel.setText("Vehicle: " + Utils.vehicleReg);
        // Starts the form from the checked-in mileage with all other fields empty.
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
        edit_text_mileage_fuel.setText(Utils.mileage);
        edit_text_litres_fuel.setText("");
        edit_text_cost_fuel.setText("");
        text_view_date_value_fuel.setText("");
        text_view_time_value_fuel.setText("");
    }

    @Override
    public void onClick(View v) {
        // One Calendar serves both pickers, so each opens on the current date or time.
        final Calendar c = Calendar.getInstance();
        if (v == text_view_date_value_fuel) {
            new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so plus one is passed to the formatter. The
                    // unpadded day goes before the month and the year after it.
                    text_view_date_value_fuel.setText(dayOfMonth + "-"
                            + Utils.showMonthDateFormatter(monthOfYear + 1) + "-" + year);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == text_view_time_value_fuel) {
            new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Hour and minute are padded to two digits in 24-hour form, so hour 7 and
                    // minute 3 give 07:03, even though false makes the dialog show a 12-hour dial.
                    text_view_time_value_fuel.setText(String.format("%02d:%02d", hourOfDay, minute));
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
        } else if (v == button_submit_fuel) {
            submit();
        }
    }

    private void submit() {
        // Only the first empty field is reported. Date and time are checked last and together, so
        // either one missing gives the same message.
        if (edit_text_mileage_fuel.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter mileage.");
        } else if (edit_text_litres_fuel.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter litres.");
        } else if (edit_text_cost_fuel.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter cost.");
        } else if (text_view_date_value_fuel.getText().toString().matches("")
                || text_view_time_value_fuel.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please select date and time.");
        } else {
            try {
                JSONObject report = new JSONObject();
                JSONObject data = new JSONObject();
                report.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                // Keys are sent exactly as spelled here, including DriverId and Liters. The values
                // are the raw texts, not parsed numbers.
                data.put("DriverId", Utils.driverID);
                data.put("VehicleID", Utils.vehicleID);
                data.put("Mileage", edit_text_mileage_fuel.getText().toString());
                data.put("Liters", edit_text_litres_fuel.getText().toString());
                data.put("Cost", edit_text_cost_fuel.getText().toString());
                data.put("Date", text_view_date_value_fuel.getText().toString());
                data.put("Time", text_view_time_value_fuel.getText().toString());
                data.put("Flag", 0);
                report.put("Data", data);

                DatabaseModel dbModel = new DatabaseModel(getActivity());
                dbModel.saveVehicleFuelReport(report);
                ArrayList<VehicleFuelReportVO> stored = dbModel.getVehicleFuelReport();
                // The id is read from the last element of the list getVehicleFuelReport returns,
                // so it depends on that list ending with the row just saved. When the list is
                // empty, get throws and the catch below reports the failure. The key is added
                // after the save because the row has no id before it.
                data.put("ReportId", stored.get(stored.size() - 1).getID());
                ((DashboardActivity) getActivity()).callSubmitFuelReport(report);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached for JSON, database or cast errors. Nothing is cleared, so the entered
                // values remain for another try.
                Utils.showSnackbarWithMessage(getView(), "Report could not be saved. Please try again.");
            }
        }
    }
}
