/*
 * Lets the driver enter mileage, date and time for a vehicle check-out and submit it through
 * DashboardActivity.saveDriverCheckOut. initViews runs from onViewCreated and wires every date,
 * time and mileage control to onClick. When offline, it first refreshes the static vehicle fields
 * in Utils from the activity's completeOrders, then shows the mileage and registration. onClick
 * opens the date or time picker, steps the mileage by one, or on submit checks connectivity and
 * then isValid. The pickers write their results into the date and time labels, which isValid
 * reads.
 */
package com.ds.nationalsameday.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.webrequests.RequestDataModule;

import java.util.Calendar;
import java.util.Date;

public class VehicleCheckOutFragment extends BaseFragment implements View.OnClickListener {

    Button button_date_value_checkout, button_time_value_checkout, button_submit_checkout;
    TextView text_view_vehicle_value_checkout, text_view_date_value_checkout,
            text_view_time_value_checkout;
    EditText text_view_mileage_value_checkout;
    /**
     * Formatted picker results: the time as two-digit hour and minute from a 24-hour hour, and the
     * date as day-month-year.
     */
    String time_checkOutString, date_checkOutString;
    ImageView img_mileage_up_checkout, img_mileage_down_checkout;
    LinearLayout img_mileage_up_checkout_LL, img_mileage_down_checkout_LL;
    private RequestDataModule mRequestDataModule;
    /**
     * Current time and date, captured when a picker opens; mYear, mMonth and mDay also serve as
     * the fallback date in onDateSet.
     */
    private int mHour;
    private int mMinute;
    private int mDay;
    private int mMonth, mYear;
    private AdapterView.OnItemSelectedListener absenceTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public VehicleCheckOutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_checkout_fragment, container, false);

        return view;
    }


    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * Both the small arrow images and their surrounding layouts get listeners, so a tap on either
     * steps the mileage; the date and time labels likewise open the same pickers as their buttons.
     */
    private void initViews(View rootView) {
        button_date_value_checkout = (Button) rootView.findViewById(R.id.button_date_value_checkout);
        button_time_value_checkout = (Button) rootView.findViewById(R.id.button_time_value_checkout);
        button_submit_checkout = (Button) rootView.findViewById(R.id.button_submit_checkout);
        text_view_vehicle_value_checkout = (TextView) rootView.findViewById(R.id.text_view_vehicle_value_checkout);
        text_view_mileage_value_checkout = (EditText) rootView.findViewById(R.id.text_view_mileage_value_checkout);
        text_view_date_value_checkout = (TextView) rootView.findViewById(R.id.text_view_date_value_checkout);
        text_view_time_value_checkout = (TextView) rootView.findViewById(R.id.text_view_time_value_checkout);

        img_mileage_up_checkout = (ImageView) rootView.findViewById(R.id.img_mileage_up_checkout);
        img_mileage_down_checkout = (ImageView) rootView.findViewById(R.id.img_mileage_down_checkout);

        img_mileage_up_checkout_LL = (LinearLayout) rootView.findViewById(R.id.img_mileage_up_checkout_LL);
        img_mileage_down_checkout_LL = (LinearLayout) rootView.findViewById(R.id.img_mileage_down_checkout_LL);


        button_date_value_checkout.setOnClickListener(this);
        button_time_value_checkout.setOnClickListener(this);
        button_submit_checkout.setOnClickListener(this);

        text_view_date_value_checkout.setOnClickListener(this);
        text_view_time_value_checkout.setOnClickListener(this);
        img_mileage_up_checkout.setOnClickListener(this);
        img_mileage_down_checkout.setOnClickListener(this);

        img_mileage_down_checkout_LL.setOnClickListener(this);
        img_mileage_up_checkout_LL.setOnClickListener(this);


        // Offline, the vehicle values come from the activity's completeOrders and overwrite the
        // shared Utils fields; online they are left as they were. Any exception here, such as
        // completeOrders being null, is printed, and the labels still show whatever Utils holds.
        try {
            if (!Utils.getConnectivityStatus(getActivity())) {
                Utils.mileage =
                        String.valueOf(((DashboardActivity) getActivity()).completeOrders.
                                getMileage());
                Utils.driverID =
                        String.valueOf(((DashboardActivity) getActivity()).completeOrders.
                                getDriverID());
                Utils.vehicleID =
                        String.valueOf(((DashboardActivity) getActivity()).completeOrders.
                                getVehicleID());
                Utils.vehicleReg =
                        String.valueOf(((DashboardActivity) getActivity()).completeOrders.
                                getReg());
                Utils.vehicleType =
                        String.valueOf(((DashboardActivity) getActivity()).completeOrders.
                                getVehicleType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // String concatenation turns a null field into the text "null" in the label.
        text_view_mileage_value_checkout.setText("" + Utils.mileage);
        text_view_vehicle_value_checkout.setText("" + Utils.vehicleReg);
    }

    /**
     * Opens in 12-hour mode, because the last argument is false, and starts at the current time.
     * onTimeSet still receives hourOfDay from 0 to 23, so 2:05 PM is stored as "14:05".
     */
    void showTimeDialoge() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time_checkOutString = String.format("%02d:%02d", hourOfDay, minute);
                text_view_time_value_checkout.setText(time_checkOutString);
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Opens at today's date and limits the picker to dates from the start of the current day
     * onward; onDateSet also replaces any earlier date with today.
     */
    void showDateDialog() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The new calendar keeps the current time of day when only year, month and
                        // day are set, and it is created after c. Picking today therefore gives a
                        // calendar slightly after c, which is kept, while any earlier day is
                        // replaced by mYear, mMonth and mDay.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // A date before today falls back to today
                        if(c.after(calendar)) { year = mYear;monthOfYear = mMonth;dayOfMonth=mDay; }
                        // monthOfYear is 0-based, so the +1 passes 1 to 12 to the formatter; for
                        // example day 7 with monthOfYear 2 becomes "7-", then the formatted 3, a
                        // dash and the year. The day is not zero-padded.
                        date_checkOutString = dayOfMonth + "-"
                                + Utils.showMonthDateFormatter(monthOfYear + 1) + "-" + year;
                        text_view_date_value_checkout.setText(date_checkOutString);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        Date checkDate = c.getTime();
        long millis = checkDate.getTime();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms per day, and the remainder is the time since
        // midnight UTC. Subtracting it gives that midnight, for example 3 × 86,400,000 + 3,600,000
        // becomes 3 × 86,400,000. The minimum date is therefore the start of the current UTC day
        // rather than local midnight.
        long secs = millis % (24 * 60 * 60 * 1000);
        if (secs > 0) {
            millis = millis - secs;
        }
        datePickerDialog.getDatePicker().setMinDate(millis);

    }

    @Override
    public void onClick(View v) {
        try {

            // The label cases fall through to their button cases, so tapping either one opens the
            // same dialog.
            switch (v.getId()) {
                case R.id.text_view_time_value_checkout:

                case R.id.button_time_value_checkout:
                    showTimeDialoge();
                    break;
                case R.id.text_view_date_value_checkout:
                case R.id.button_date_value_checkout:
                    showDateDialog();
                    break;

                // Integer.valueOf throws NumberFormatException for empty or non-numeric text; the
                // outer catch prints it and the field keeps its text. Each tap changes the mileage
                // by exactly one, with no lower bound, so it can go below 0.
                case R.id.img_mileage_up_checkout:
                    text_view_mileage_value_checkout.setText(""
                            + (Integer.valueOf(text_view_mileage_value_checkout.getText()
                            .toString()) + 1));
                    break;

                case R.id.img_mileage_up_checkout_LL:
                    text_view_mileage_value_checkout.setText(""
                            + (Integer.valueOf(text_view_mileage_value_checkout.getText()
                            .toString()) + 1));
                    break;

                case R.id.img_mileage_down_checkout:
                    text_view_mileage_value_checkout.setText(""
                            + (Integer.valueOf(text_view_mileage_value_checkout.getText()
                            .toString()) - 1));

                    break;

                case R.id.img_mileage_down_checkout_LL:
                    text_view_mileage_value_checkout.setText(""
                            + (Integer.valueOf(text_view_mileage_value_checkout.getText()
                            .toString()) - 1));
                    break;

                // Connectivity is checked before the fields, so offline the user sees only the
                // connection message even when fields are blank.
                case R.id.button_submit_checkout:
                    if(Utils.getConnectivityStatus(getActivity())) {
                        if (isValid()) {
                            ((DashboardActivity) getActivity()).saveDriverCheckOut();
                        } else {
                            Utils.showSnackbarWithMessage(getView(), "Fields cannot be blank.");
                        }
                    } else {
                        Utils.showSnackbarWithMessage(getView(), "Please check your internet connection.");
                    }

                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * True only when the mileage, time and date labels are all non-empty; the vehicle label is not
     * checked, and whitespace counts as content. In this class only the pickers set the time and
     * date labels, so both dialogs must have been used first.
     */
    public boolean isValid() {
        return !text_view_mileage_value_checkout.getText().toString().equals("") &&
                !text_view_time_value_checkout.getText().toString().equals("") &&
                !text_view_date_value_checkout.getText().toString().equals("");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
