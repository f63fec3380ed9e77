/*
 * Collects a road traffic incident into an RTIVO and stores it before any send. The details,
 * witness, police and photo screens write the public static fields. This fragment reads them on
 * resume to label its buttons and on submit to fill the report, so the statics outlive the
 * fragment and are reset only by clearAll after a store. The location is read once, when the view
 * is created, from a fix the device already holds. Submit checks three required inputs, saves the
 * incident and its image paths locally, and sends it at once only when a connection is present.
 */
package com.ds.nationalsameday.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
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
import com.ds.nationalsameday.activities.IncidentDetails;
import com.ds.nationalsameday.activities.Incident_Photos_Activity;
import com.ds.nationalsameday.activities.PoliceAttendanceActivity;
import com.ds.nationalsameday.activities.WitnessesActivity;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.services.OfflinePushDataService;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.RTIIncidentPhotosVO;
import com.ds.nationalsameday.vo.RTIPoliceAttendanceVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.RTIWitnessesVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Road traffic incident report: date and time, location (the last known fix and a name), details,
 * witnesses, police attendance and photos, the last four filled in their own screens through the
 * statics below. Submit stores the incident; online it is sent at once, offline the queue sends it.
 */
public class RoadTrafficIncidentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Image file paths added by the photos screen; submit reads each file and Base64-encodes its
     * bytes into the report.
     */
    public static List<String> listOfImagesPaththumbnail = new ArrayList<String>();
    public static ArrayList<RTIWitnessesVO> witnessArrayList = new ArrayList<RTIWitnessesVO>();
    public static ArrayList<RTIPoliceAttendanceVO> policeAttendancesArrayList = new ArrayList<RTIPoliceAttendanceVO>();
    /**
     * An empty string means no details have been entered; both the button label and the submit
     * check test for it.
     */
    public static String strComment_incidnet_details = "";

    TextView text_view_date_time_rti, text_view_location_rti;
    EditText edit_text_location_name_rti;
    Button button_details_rti, button_witnesses_rti, button_police_rti, button_photos_rti, button_submit_rti;
    /**
     * These stay empty when no fix is available or location permission is refused, and are then
     * sent as empty strings.
     */
    private String latitude = "", longitude = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.road_traffic_incident, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_view_date_time_rti = (TextView) view.findViewById(R.id.text_view_date_time_rti);
        text_view_location_rti = (TextView) view.findViewById(R.id.text_view_location_rti);
        edit_text_location_name_rti = (EditText) view.findViewById(R.id.edit_text_location_name_rti);
        button_details_rti = (Button) view.findViewById(R.id.button_details_rti);
        button_witnesses_rti = (Button) view.findViewById(R.id.button_witnesses_rti);
        button_police_rti = (Button) view.findViewById(R.id.button_police_rti);
        button_photos_rti = (Button) view.findViewById(R.id.button_photos_rti);
        button_submit_rti = (Button) view.findViewById(R.id.button_submit_rti);
        // The date and time text view is clickable too and opens the pickers; the location name is
        // typed instead.
        for (View v : new View[]{text_view_date_time_rti, button_details_rti, button_witnesses_rti,
                button_police_rti, button_photos_rti, button_submit_rti}) {
            v.setOnClickListener(this);
        }
        // Read once per view creation, so the fix shown is the one current when the screen opened,
        // not when submit is pressed.
        readLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return from the sub-screens, which change the static lists, so the counts
        // on the buttons follow them.
        showCounts();
    }

    private void showCounts() {
        button_details_rti.setText(strComment_incidnet_details.equals("") ? "Details" : "Details (added)");
        button_witnesses_rti.setText("Witnesses (" + witnessArrayList.size() + ")");
        button_police_rti.setText("Police attendance (" + policeAttendancesArrayList.size() + ")");
        button_photos_rti.setText("Photos (" + listOfImagesPaththumbnail.size() + ")");
    }

    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Takes the last known fix of the GPS, else of the network provider.
     */
    private void readLocation() {
        try {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
                text_view_location_rti.setText(latitude + ", " + longitude);
            } else {
                text_view_location_rti.setText("Location not available");
            }
        } catch (SecurityException e) {
            // Reached when location permission is not granted; the label and both coordinates keep
            // their previous values.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == text_view_date_time_rti) {
            final Calendar c = Calendar.getInstance();
            new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                    // The time dialog opens only after a date is picked, and cancelling it leaves
                    // the previous text. Its false argument only selects the 12-hour dial;
                    // onTimeSet still gets hourOfDay from 0 to 23.
                    new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // DatePicker months start at 0, hence the plus one, and the seconds
                            // are always 00. For example, month index 2, day 7, hour 9 and minute
                            // 5 give -03-07 09:05:00 after the four-digit year.
                            text_view_date_time_rti.setText(String.format("%04d-%02d-%02d %02d:%02d:00",
                                    year, monthOfYear + 1, dayOfMonth, hourOfDay, minute));
                        }
                    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        } else if (v == button_details_rti) {
            startActivity(new Intent(getActivity(), IncidentDetails.class));
        } else if (v == button_witnesses_rti) {
            startActivity(new Intent(getActivity(), WitnessesActivity.class));
        } else if (v == button_police_rti) {
            startActivity(new Intent(getActivity(), PoliceAttendanceActivity.class));
        } else if (v == button_photos_rti) {
            startActivity(new Intent(getActivity(), Incident_Photos_Activity.class));
        } else if (v == button_submit_rti) {
            submit();
        }
    }

    private void submit() {
        // Checks run in order and only the first missing input is reported; matches("") is true
        // only for the empty string.
        if (text_view_date_time_rti.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please select date and time.");
        } else if (edit_text_location_name_rti.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter location.");
        } else if (strComment_incidnet_details.matches("")) {
            Utils.showSnackbarWithMessage(getView(), "Please enter details.");
        } else {
            try {
                DashboardActivity dashboard = (DashboardActivity) getActivity();
                RTIVO rti = new RTIVO();
                // Utils.driverID must hold a decimal integer; otherwise parseInt throws, the catch
                // below shows the failure snackbar, and nothing has been stored yet.
                rti.setDriverId(Integer.parseInt(Utils.driverID));
                rti.setDeviceID(Utils.getDeviceIdNew(dashboard));
                rti.setIncidentTime(text_view_date_time_rti.getText().toString());
                rti.setLatitude(latitude);
                rti.setLongitude(longitude);
                rti.setLocationName(edit_text_location_name_rti.getText().toString());
                rti.setDetails(strComment_incidnet_details);
                // The lists are copies, so clearing the statics in clearAll does not empty the
                // lists already placed in rti.
                rti.setWitnesses(new ArrayList<RTIWitnessesVO>(witnessArrayList));
                rti.setPoliceAttendance(new ArrayList<RTIPoliceAttendanceVO>(policeAttendancesArrayList));
                // Each photo is read from disk and encoded in full here; Base64.DEFAULT wraps the
                // output every 76 characters.
                for (String path : listOfImagesPaththumbnail) {
                    RTIIncidentPhotosVO photo = new RTIIncidentPhotosVO();
                    photo.setImageBytes(Base64.encodeToString(
                            OfflinePushDataService.fileToByteArray(path), Base64.DEFAULT));
                    rti.getIncidentPhotos().add(photo);
                }

                RoadTrafficIncidentDBAdapter dbAdapter = new RoadTrafficIncidentDBAdapter(dashboard);
                dbAdapter.open();
                // The value SaveRTIData returns is narrowed to int and set on rti before
                // getRTIJson builds the payload from rti.
                rti.setId((int) dbAdapter.SaveRTIData(rti));
                dbAdapter.close();
                // This gets a copy because clearAll replaces the static list right after.
                new DatabaseModel(dashboard).saveIncidentImages(new ArrayList<String>(listOfImagesPaththumbnail));

                // The incident is stored in both cases; only the immediate send depends on the
                // connection check.
                if (Utils.getConnectivityStatus(dashboard)) {
                    dashboard.is_savedRTI = true;
                    dashboard.callRoadTrafficIncident(dashboard.getRTIJson(rti));
                } else {
                    Utils.showSuccessDialogs(dashboard, "Incident will automatically submitted once connected with internet.");
                }
                // Runs only when the store, and the send call when online, raised no exception. On
                // a failure the form and the statics stay filled so the driver can retry.
                clearAll();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure from parsing, reading photos, the database or the cast ends here;
                // the form keeps its content.
                Utils.showSnackbarWithMessage(getView(), "Incident could not be saved. Please try again.");
            }
        }
    }

    private void clearAll() {
        // The list is replaced rather than cleared, so code holding the old list keeps its
        // entries.
        listOfImagesPaththumbnail = new ArrayList<String>();
        witnessArrayList.clear();
        policeAttendancesArrayList.clear();
        strComment_incidnet_details = "";
        text_view_date_time_rti.setText("");
        edit_text_location_name_rti.setText("");
        // Resets the button labels to zero counts and the plain Details text.
        showCounts();
    }
}
