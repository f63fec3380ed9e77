/*
 * Lets a driver log worked hours (a date, a From and To time, a work type and a note) and submit
 * them. onViewCreated binds the widgets, wires the listeners, asks the server for work types and
 * puts today's date in the date label. The work-type reply fills the spinner and is kept in the
 * static workTypeVO. On submit, saveLogHoursReport stores a local row and, when online, posts the
 * JSON. onSuccess tells the two replies apart by request tag, and for a save it deletes the local
 * row and clears the form. The time dialogs keep From strictly before To, so From must be accepted
 * before To.
 */
package com.ds.nationalsameday.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.db.LogHoursDBAdapter;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.LogHoursVO;
import com.ds.nationalsameday.vo.WorkTypeVO;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class LoghoursFragment extends BaseFragment implements View.OnClickListener,ServiceCallBack {
    EditText edit_text_notes_defect;
    Button button_submit_loghours;
    Spinner spinner_type_value_log_hours;
    /**
     * Hold the current date or time, read when a dialog opens and used as its starting value;
     * mYear, mMonth and mDay also replace a picked day that is earlier than that moment.
     */
    private int mYear,mMonth,mDay;
    private int mHourFrom,mMinuteFrom;
    private int mHourTo,mMinuteTo;
    TextView text_view_date_value_log_hours,text_view_time_from_value_log_hours,text_view_time_to_value_log_hours;
    /**
     * The time strings hold only times a dialog accepted, as zero-padded HH:mm. They start as ""
     * and clearData resets them to "", which the From dialog reads as no To time yet.
     * date_loghoursString is set only by the date dialog; submission reads the label instead.
     */
    String date_loghoursString,time_To_loghoursString="",time_From_loghoursString="";
    /**
     * Static, so the last work-type reply is shared by every instance of this fragment;
     * saveLogHoursReport refuses to submit until it holds a reply whose status is true.
     */
    static  WorkTypeVO workTypeVO;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.log_hours, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because onCall and SetUpDateTime use the views it binds.
        initViews(view);
        onCall();
        // Asynchronous: the spinner stays empty until onSuccess handles the work-type reply.
        getWorkType();
        SetUpDateTime();
    }

    private void initViews(View view) {
        text_view_date_value_log_hours= (TextView) view.findViewById(R.id.text_view_date_value_log_hours);
        text_view_time_to_value_log_hours= (TextView) view.findViewById(R.id.text_view_time_to_value_log_hours);
        text_view_time_from_value_log_hours= (TextView) view.findViewById(R.id.text_view_time_from_value_log_hours);
        // Both time labels start empty, so isValid fails until both times have been accepted.
        text_view_time_from_value_log_hours.setText("");
        text_view_time_to_value_log_hours.setText("");
        spinner_type_value_log_hours= (Spinner) view.findViewById(R.id.spinner_type_value_log_hours);
        edit_text_notes_defect=(EditText)view.findViewById(R.id.edit_text_notes_defect);
        button_submit_loghours=(Button)view.findViewById(R.id.button_submit_loghours);
    }



    /**
     * Shows today's date as the first space-separated token of the "dd-MMM-yyyy HH:mm" text, so
     * only the day-month-year part appears, with a two-digit day.
     */
    private void SetUpDateTime() {

        Calendar cal = Calendar.getInstance();                      // gets the current date and time
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        String date[] = sdf.format(cal.getTime()).split(" ");
        if (date != null && date.length > 0) {
            text_view_date_value_log_hours.setText(date[0]);
        }
    }


    /**
     * The spinner listener does nothing, because the selected work type is read by position at
     * submit time; each clickable view is routed to onClick.
     */
    void onCall(){
        spinner_type_value_log_hours.setOnItemSelectedListener(absenceTypeListener);
        button_submit_loghours.setOnClickListener(this);
        text_view_date_value_log_hours.setOnClickListener(this);
        text_view_time_to_value_log_hours.setOnClickListener(this);
        text_view_time_from_value_log_hours.setOnClickListener(this);

    }
    /**
     * Opens at the current time in 12-hour mode (the last argument is false); a picked time is
     * kept only if it is strictly later than the accepted From time.
     */
    void showTimeToDialoge(){
        final Calendar c = Calendar.getInstance();
        mHourTo = c.get(Calendar.HOUR_OF_DAY);
        mMinuteTo = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog=new TimePickerDialog(getActivity(),R.style.DialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Zero-padded 24-hour text, e.g. 9 and 5 give "09:05". The field is assigned
                // only when the label accepts the picked value; saveLogHoursReport sends the labels.
                String picked_To_loghoursString= String.format("%02d:%02d", hourOfDay, minute);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    // With no From time accepted, time_From_loghoursString is "" and parse throws;
                    // the catch swallows the exception, so the To label stays unchanged until From
                    // is set.
                    Date date_from = sdf.parse(time_From_loghoursString);
                    Date date_to = sdf.parse(picked_To_loghoursString);
                    // before is strict: with From at 09:00, a To of 09:00 is rejected and 09:01 is
                    // accepted.
                    if (date_from.before(date_to)) {
                        time_To_loghoursString = picked_To_loghoursString;
                        text_view_time_to_value_log_hours.setText(time_To_loghoursString);
                    } else {
                        Utils.showSnackbarWithMessage(getView(),"Time To should be greater than Time From.");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        },mHourTo, mMinuteTo, false);
        timePickerDialog.show();
    }
    /**
     * Works like showTimeToDialoge the other way round: a picked From time is accepted outright
     * while no To time exists, and otherwise only when it is strictly earlier than To.
     */
    void showTimeFromDialoge(){
        final Calendar c = Calendar.getInstance();
        mHourFrom = c.get(Calendar.HOUR_OF_DAY);
        mMinuteFrom = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // The field is assigned only when the label accepts the picked value.
                String picked_From_loghoursString = String.format("%02d:%02d", hourOfDay, minute);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date date_from = sdf.parse(picked_From_loghoursString);
                    // Both tests hold only while the field is still the "" it starts with or that
                    // clearData sets.
                    if (time_To_loghoursString==""&& time_To_loghoursString.equals("")) {
                        time_From_loghoursString = picked_From_loghoursString;
                        text_view_time_from_value_log_hours.setText(time_From_loghoursString);}
                    else{
                            if (date_from.before(new SimpleDateFormat("HH:mm").parse(time_To_loghoursString))) {
                                time_From_loghoursString = picked_From_loghoursString;
                                text_view_time_from_value_log_hours.setText(time_From_loghoursString);
                            } else {
                                Utils.showSnackbarWithMessage(getView(),"Time To should be greater than Time From.");
                            }
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        },mHourFrom, mMinuteFrom, false);
        timePickerDialog.show();
    }
    /**
     * Offers days from today on; a past day that still comes through is replaced by today's date
     * as read when the dialog opened.
     */
    void showDateDialog(){
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(),R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedDate = Calendar.getInstance();
                // set keeps the current time of day, so picking today gives a moment later than c
                // and the pick is kept.
                selectedDate.set(year, monthOfYear, dayOfMonth);
                if (c.after(selectedDate)){
                    year = mYear;
                    monthOfYear = mMonth;
                    dayOfMonth = mDay;
                }
                // monthOfYear is zero-based, hence the +1; the day number is written without
                // padding.
                date_loghoursString=dayOfMonth+"-"+ Utils.showMonthDateFormatter(monthOfYear+1)+"-"+year;
                text_view_date_value_log_hours.setText(date_loghoursString);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        Date now = c.getTime();
        // Subtracting the remainder modulo 86,400,000 ms rounds now down to midnight UTC of the
        // current day; for example, a time 3,600,000 ms past that midnight drops back to it.
        datePickerDialog.getDatePicker().setMinDate(now.getTime()-now.getTime()%(24*60*60*1000));

    }

    @Override
    public void onClick(View v) {
        // Each branch hides the keyboard first; any exception thrown by a handler is caught and
        // only printed.
        try {
            switch (v.getId()) {
                case R.id.button_submit_loghours:
                    hideKeyboard();
                    if (isValid()) {
                        saveLogHoursReport();
                    } else {
                        Utils.showSnackbarWithMessage(getView(),"Fields cannot be blank.");
                    }
                    break;
                case R.id.text_view_date_value_log_hours:
                    hideKeyboard();
                    showDateDialog();
                    break;
                case R.id.text_view_time_from_value_log_hours:
                    hideKeyboard();
                    showTimeFromDialoge();
                    break;
                case R.id.text_view_time_to_value_log_hours:
                    hideKeyboard();
                    showTimeToDialoge();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public String getTagText() {
        return null;
    }

    private AdapterView.OnItemSelectedListener absenceTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    /**
     * Checks only the three labels for empty text. The notes may be empty, and the work type is
     * checked later in saveLogHoursReport.
     */
    public boolean isValid()
    {
        if((text_view_date_value_log_hours.getText().toString().equals(""))
                ||(text_view_time_to_value_log_hours.getText().toString().equals(""))
                ||(text_view_time_from_value_log_hours.getText().toString().equals("")))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Builds the request and saves the same values as a local row, whose new ID goes into the
     * request as LogId. The server echoes logId, and onSuccess deletes that row.
     */
    void saveLogHoursReport(){

        try {
            JSONObject requestObject= new JSONObject();
            JSONObject Data= new JSONObject();
            try {
                // Spinner positions follow the order of workTypeVO's list, because onSuccess built
                // the adapter from it, so the selected position indexes that list directly. A
                // position of -1 means no item is selected, for example before the reply arrives.
                if (workTypeVO == null || !workTypeVO.getStatus()
                        || spinner_type_value_log_hours.getSelectedItemPosition() < 0) {
                    Utils.showSnackbarWithMessage(getView(),"Work type is not available.");
                    return;
                }
                // Stores the driver ID in the static Utils.driverID; the cast assumes the host
                // activity is a DashboardActivity.
                Utils.driverID=((DashboardActivity)getActivity()).getDriverId();
                requestObject.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                Data.put("DriverID",Utils.driverID);
                // The date and times are sent as the labels show them, as isValid checked them.
                String dateFromTime = text_view_date_value_log_hours.getText() + " " + text_view_time_from_value_log_hours.getText();
                String dateToTime = text_view_date_value_log_hours.getText() + " " + text_view_time_to_value_log_hours.getText();
                Data.put("DateFromTime",dateFromTime);
                Data.put("DateToTime",dateToTime);
                Data.put("WorkType",workTypeVO.getDataArrayList().get(spinner_type_value_log_hours.getSelectedItemPosition()).getId());
                Data.put("Comment",edit_text_notes_defect.getText().toString());
                requestObject.put("Data", Data);
                LogHoursVO.Data data = new LogHoursVO.Data();
                data.setComment(edit_text_notes_defect.getText().toString());
                data.setDateFromTime(dateFromTime);
                data.setDateToTime(dateToTime);
                data.setDeviceID(Utils.getDeviceIdNew(getActivity()));
                data.setDriverID(Utils.driverID);
                data.setWorkType(workTypeVO.getDataArrayList().get(spinner_type_value_log_hours.getSelectedItemPosition()).getId());
                LogHoursDBAdapter logHoursDBAdapter = new LogHoursDBAdapter(getActivity());
                // The row is written before any network call, so it exists whether or not the post
                // is made. LogId is put into Data after Data is already inside requestObject, and
                // it is still sent because put stores that same object.
                long logId = logHoursDBAdapter.saveLogHours(data);
                Data.put("LogId", logId + "");
                // When offline, nothing is posted and the row stays in the local table.
                if(Utils.getConnectivityStatus(getActivity())) {
                    callSaveLogHoursReport(requestObject);
                }else {
                    Utils.showSuccessDialogs(getActivity(),"LogHours will automatically submitted once connected with internet.");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; any exception, such as having no activity, is
     * ignored.
     */
    public void hideKeyboard() {
        try {
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
            }
        }catch (Exception e){

        }
    }
    /**
     * onSuccess routes the reply by the tag set here, and the body is the JSON text encoded as
     * UTF-8. When execute returns null, the call is skipped.
     */
    void callSaveLogHoursReport(JSONObject requestObject) {

        try {
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.saveLogHours_TAG);
            Api api = (Api) baseRequest.execute(Api.class);
            if (api != null) {
                api.saveLogHours(new TypedByteArray("application/json",
                                requestObject.toString().getBytes(Charset.forName("UTF-8"))),
                        baseRequest.requestCallback());
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }

    }



    @Override
    public void onSuccess(final int requestTag, String response) {
        // 100025: work type list, 100026: saved log hours
        if (requestTag == UrlFactory.getWorkType_TAG) {
            try {
                Utils.showLog("LogHours tag :","getWorkType_TAG "+requestTag);
                // The order of this list fixes the spinner positions that saveLogHoursReport uses
                // as indexes. A false status leaves the spinner as it was but still replaces
                // workTypeVO.
                workTypeVO=new Gson().fromJson(response,WorkTypeVO.class);
                if (workTypeVO.getStatus()) {
                    List<String> des = new ArrayList<>();
                    for (int c = 0; c < workTypeVO.getDataArrayList().size(); c++) {
                        des.add(workTypeVO.getDataArrayList().get(c).getDescription());
                    }
                    ArrayAdapter<String> adapter= new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, des);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_type_value_log_hours.setAdapter(adapter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (requestTag == UrlFactory.saveLogHours_TAG) {
            try {
                Utils.showLog("LogHours tag :","saveLogHours_TAG "+requestTag);
                // Expects a top-level message and a data object with an integer logId, the LogId
                // this fragment sent. A missing key throws, so the row is kept and the form is not
                // cleared.
                JSONObject jsonObject = new JSONObject(response);
                String Message = jsonObject.getString("message");
                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                LogHoursDBAdapter dbAdapter = new LogHoursDBAdapter(getActivity());
                dbAdapter.deleteLogHours(jsonObject1.getInt("logId"));
                Utils.showSuccessDialogs(getActivity(),Message.toString());
                clearData();

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Nothing happens on failure, and the local row saved before the post remains.
     */
    @Override
    public void onFail(RetrofitError error) {

    }

    /**
     * The widgets and the time strings are cleared, so the next entry starts anew. The date label
     * becomes "" and must be picked again before isValid passes.
     */
    void clearData(){
        time_From_loghoursString = "";
        time_To_loghoursString = "";
        text_view_date_value_log_hours.setText("");
        text_view_time_to_value_log_hours.setText("");
        text_view_time_from_value_log_hours.setText("");
        edit_text_notes_defect.setText("");
    }

    /**
     * Sends only the device ID; onSuccess picks out the reply by getWorkType_TAG.
     */
    void getWorkType(){
        try {

            JSONObject requestObject= new JSONObject();
            try {
                requestObject.put("DeviceID", Utils.getDeviceIdNew(getActivity()));
                BaseRequest baseRequest = new BaseRequest(getActivity());
                baseRequest.setServiceCallBack(this);
                baseRequest.setRequestTag(UrlFactory.getWorkType_TAG);
                Api api = (Api) baseRequest.execute(Api.class);
                if (api != null) {
                    api.getWorkType(new TypedByteArray("application/json",
                                    requestObject.toString().getBytes(Charset.forName("UTF-8"))),
                            baseRequest.requestCallback());
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
