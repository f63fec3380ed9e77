/*
 * Lets the user page through, add, edit and delete police-attendance records kept in the static
 * list RoadTrafficIncidentFragment.policeAttendancesArrayList, one record at a time. A 1-based
 * position counter (text_view_value_add_police_attendance) picks the shown record. The total label
 * reads the list size plus one, because the slot after the last record is a blank form for a new
 * entry. Navigation either loads a record through getPositionObject, which also stores its index
 * in delPosition, or clears the form through the getBlankArea methods. Saving on exit and deleting
 * both go through showAlertDialog, whose buttons choose their action from words in the message
 * text.
 */
package com.ds.nationalsameday.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.RTIPoliceAttendanceVO;

public class PoliceAttendanceActivity extends ActionBarActivity implements View.OnClickListener{
    private EditText edit_text_name_police_attendance, edit_text_location_police_attendance,
            edit_text_notes_police_attendance;

    private Button button_back_icon_police_attendance, button_next_police_attendance,
            button_back_police_attendance, button_add_btnpolice_attendance, button_del_btnpolice_attendance;

    TextView text_view_values_police_attendance, text_view_value_add_police_attendance;
    TextView text_view_title_police_attendance;
    /**
     * Shared by all instances: delPosition is the list index of the record last loaded by
     * getPositionObject and the one deleteDialog removes; flag is reset to 0 on each load and set
     * to 1 after a delete.
     */
    public static int delPosition, flag; // flag = 0, 1 
//handle all operations

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.police_attendance_layout);

//Binding of views

            initViews();

            // With saved records, the label is recomputed and the form loads the record at the
            // counter's initial layout value, turned into a 0-based index; a failure here is only
            // printed.
            if (RoadTrafficIncidentFragment.policeAttendancesArrayList.size() != 0) {

                // Example: three saved records give OF 4, the fourth slot being the blank
                // new-entry form.
                text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + String.valueOf(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() + 1) + "</b>"));
             getPositionObject(Integer.parseInt(text_view_value_add_police_attendance.getText().toString()) - 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            button_add_btnpolice_attendance = (Button) findViewById(R.id.button_add_btnpolice_attendance);
            button_back_icon_police_attendance = (Button) findViewById(R.id.button_back_icon_police_attendance);

            button_back_police_attendance = (Button) findViewById(R.id.button_back_police_attendance);
            button_next_police_attendance = (Button) findViewById(R.id.button_next_police_attendance);
            button_del_btnpolice_attendance = (Button) findViewById(R.id.button_del_btnpolice_attendance);

            text_view_value_add_police_attendance = (TextView) findViewById(R.id.text_view_value_add_police_attendance);
            text_view_values_police_attendance = (TextView) findViewById(R.id.text_view_values_police_attendance);
            text_view_title_police_attendance = (TextView) findViewById(R.id.text_view_title_police_attendance);

            text_view_title_police_attendance.setTextColor(getResources().getColor(R.color.white));

            edit_text_name_police_attendance = (EditText) findViewById(R.id.edit_text_name_police_attendance);
            edit_text_location_police_attendance = (EditText) findViewById(R.id.edit_text_location_police_attendance);
            edit_text_notes_police_attendance = (EditText) findViewById(R.id.edit_text_notes_police_attendance);

            // Label for an empty list with its single blank slot; onCreate overwrites it when
            // records exist.
            text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + 1 + "</b>"));

            button_back_icon_police_attendance.setOnClickListener(this);
            button_add_btnpolice_attendance.setOnClickListener(this);
            button_back_police_attendance.setOnClickListener(this);
            button_next_police_attendance.setOnClickListener(this);
            button_del_btnpolice_attendance.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override

    public void onClick(View v) {

        if(v == button_back_icon_police_attendance) {

            hideKeyboard();

//displaying alert dialog for save and cancel operations

            int getAddCount = Integer.parseInt(text_view_value_add_police_attendance.getText().toString());

            // Offers to save only when the counter is past the end of the list (the blank form)
            // and a name is typed; matches("") is true only for an empty string, so whitespace
            // counts as typed. Example: two records, counter 3 and a name shows the dialog, while
            // counter 2 just closes and drops unsaved edits to that record.
            if ((RoadTrafficIncidentFragment.policeAttendancesArrayList.size() < getAddCount
                    && !edit_text_name_police_attendance.getText().toString().matches(""))) {
                String message = "Do you want to save details?";
                showAlertDialog(PoliceAttendanceActivity.this, message);
            } else {
                finish();
            }
        }

        if(v == button_add_btnpolice_attendance){
            saveAttendanceDataDetails();
        }

//move to back position on click icon

        if(v  == button_back_police_attendance){
            try {

                int getAddCount = Integer.parseInt(text_view_value_add_police_attendance.getText().toString());
                // The counter is 1-based, so the previous record's index is counter minus 2; on
                // the first record this is -1 and nothing happens. Example: counter 3 loads index
                // 1 and shows 2.
                if ((getAddCount - 1) - 1 >= 0) {
                    getPositionObject((getAddCount - 1) - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

//move to next position on click icon

        if(v == button_next_police_attendance){

            int getAddCount = Integer.parseInt(text_view_value_add_police_attendance.getText().toString());

            // The next record's 0-based index equals the current 1-based counter, so it exists
            // only while the size exceeds the counter. When they are equal the user is on the last
            // saved record and moves to the blank slot; on the blank slot itself the button does
            // nothing. Example: size 2, counter 2 gives a blank form with counter 3.
            if(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() > getAddCount) {
                getPositionObject(getAddCount);
            } else if(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() >= getAddCount){
                getBlankArea();
            }
        }
//delete option for the current record

        if(v == button_del_btnpolice_attendance){
            try {
                String message = "Are you sure to delete?";
                showAlertDialog(PoliceAttendanceActivity.this, message);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
//hide keyboard when the back icon on tool bar is pressed

    private void hideKeyboard(){
        try {
            // getCurrentFocus returns null when no view has focus, and then there is no window
            // token to hide the keyboard from; any exception here is dropped.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){

        }
    }
//onclick save icon to save the details to particular position in array list

    void saveAttendanceData() {
        try {
            int getAddCount = Integer.parseInt(text_view_value_add_police_attendance.getText().toString());

            // A new object is built on every save, so an update replaces the stored entry instead
            // of changing it.
            RTIPoliceAttendanceVO rtiPoliceAttendanceVO = new RTIPoliceAttendanceVO();
            rtiPoliceAttendanceVO.setLocation(edit_text_location_police_attendance.getText().toString());
            rtiPoliceAttendanceVO.setName(edit_text_name_police_attendance.getText().toString());
            rtiPoliceAttendanceVO.setNotes(edit_text_notes_police_attendance.getText().toString());

            // A counter within the list means an existing record is shown, so slot counter minus 1
            // is replaced. Otherwise the form is the blank slot, the record is appended and a
            // fresh blank slot follows. Example: two records, counter 3: the append gives size 3,
            // and getBlankArea moves the counter to 4 and the label to OF 4.
            if (getAddCount <= RoadTrafficIncidentFragment.policeAttendancesArrayList.size()) {
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_police_attendance), "Updated successfully");
                RoadTrafficIncidentFragment.policeAttendancesArrayList.set(getAddCount - 1, rtiPoliceAttendanceVO);
            }else {
                RoadTrafficIncidentFragment.policeAttendancesArrayList.add(rtiPoliceAttendanceVO);
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_police_attendance), "Added successfully");
                getBlankArea();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//Check for the mandatory details whether those are entered

    boolean saveAttendanceDataDetails(){
        // Fields are checked in the order name, location, notes, and only the first empty one is
        // reported. True means the record was saved, which the save dialog uses to decide whether
        // to close the screen.
        if (!edit_text_name_police_attendance.getText().toString().matches("")) {
            if (!edit_text_location_police_attendance.getText().toString().matches("")) {
                if (!edit_text_notes_police_attendance.getText().toString().matches("")) {
                    saveAttendanceData();
                    return true;
                } else {
                    Utils.showSnackbarWithMessage(findViewById(R.id.layout_police_attendance), "Please enter valid notes.");
                }
            } else {
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_police_attendance), "Please enter valid location.");
            }
        } else {
            Utils.showSnackbarWithMessage(findViewById(R.id.layout_police_attendance), "Please enter valid name.");
        }
        return false;
    }
//delete particular or whole details of array list

    void deleteDialog(){
        // Nothing is deleted, and flag is left alone, unless all three fields are filled.
        if(!edit_text_name_police_attendance.getText().toString().matches("")
                && !edit_text_location_police_attendance.getText().toString().matches("")
                && !edit_text_notes_police_attendance.getText().toString().matches("")) {
            int shownPosition = Integer.parseInt(text_view_value_add_police_attendance.getText().toString());
            // An entry on the blank slot is not in the list yet, so it is only cleared.
            // Removing the only record leaves an empty list, so the screen resets to "1 OF 1".
            if (shownPosition > RoadTrafficIncidentFragment.policeAttendancesArrayList.size()) {
                getBlankAreaLast();
            } else if (RoadTrafficIncidentFragment.policeAttendancesArrayList.size() == 1) {
                RoadTrafficIncidentFragment.policeAttendancesArrayList.remove(delPosition);
                getBlankAreaAfterAllDelete();
            } else {
                // delPosition must still hold the index of the shown record, which
                // getPositionObject set when it loaded it.
                RoadTrafficIncidentFragment.policeAttendancesArrayList.remove(delPosition);

                // If the removed record was the last one, the list size now equals its old index
                // and the screen becomes the blank slot at the same counter. Example: size 3,
                // delPosition 2, counter 3: after removal the size is 2, the counter stays 3 and
                // the label reads OF 3.
                if(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() == delPosition){
                    getBlankAreaLast();
                }else{
                    // Otherwise the following record has moved into delPosition and is shown in
                    // its place. Example: size 3, delPosition 0: after removal the former second
                    // record loads with counter 1 and label OF 3.
                    text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + String.valueOf(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() + 1) + "</b>"));
                    getPositionObject(delPosition);
                }
            }
            flag = 1;
        }
    }

    /**
     * The message text decides what the buttons do; the two checks are separate ifs, so a message
     * containing both words would run both actions.
     */
    public void showAlertDialog(Context context, final String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (message.contains("delete")) {
                    deleteDialog();
                }if(message.contains("save") && saveAttendanceDataDetails()!= false){
                    finish();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel on the save prompt closes the screen without saving; on the delete prompt
                // it only closes the dialog.
                if (message.contains("save")) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

//Move to particular position and it's details

    void getPositionObject(int position) {
        try {
            // delPosition and flag change before the lookup, so an out-of-range position, whose
            // exception is caught and printed, still updates them while the form and counter keep
            // their old values.
            delPosition = position;
            flag = 0;
            RTIPoliceAttendanceVO rtiPoliceAttendanceVO = RoadTrafficIncidentFragment.policeAttendancesArrayList.get(position);
            text_view_value_add_police_attendance.setText(String.valueOf(position + 1));
            edit_text_name_police_attendance.setText(rtiPoliceAttendanceVO.getName());
            edit_text_notes_police_attendance.setText(rtiPoliceAttendanceVO.getNotes());
            edit_text_location_police_attendance.setText(rtiPoliceAttendanceVO.getLocation());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
//Move to next position  of particular array list

    void getBlankArea() {
        // Advances the counter by one and clears the form for a new entry; the label uses the
        // current list size plus one.
        text_view_value_add_police_attendance.setText(String.valueOf(Integer.parseInt(text_view_value_add_police_attendance.getText().toString()) + 1));
        text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + String.valueOf(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() + 1) + "</b>"));
        edit_text_name_police_attendance.setText("");
        edit_text_notes_police_attendance.setText("");
        edit_text_location_police_attendance.setText("");
    }
//Move to last position of particular array list

    void getBlankAreaLast(){
        // Writes the counter back with its own value, so the position stays put while the form is
        // cleared and the label is recomputed from the list size.
        text_view_value_add_police_attendance.setText(String.valueOf(Integer.parseInt(text_view_value_add_police_attendance.getText().toString())));
        text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + String.valueOf(RoadTrafficIncidentFragment.policeAttendancesArrayList.size() + 1) + "</b>"));
        edit_text_name_police_attendance.setText("");
        edit_text_notes_police_attendance.setText("");
        edit_text_location_police_attendance.setText("");
    }
//Delete all array list details

    void getBlankAreaAfterAllDelete(){
        // Resets to the single blank slot, counter 1 and label OF 1, after the only record has
        // been removed.
        text_view_values_police_attendance.setText(Html.fromHtml(" OF " + "<b>" + String.valueOf(1) + "</b>"));
        text_view_value_add_police_attendance.setText("1");
        edit_text_name_police_attendance.setText("");
        edit_text_notes_police_attendance.setText("");
        edit_text_location_police_attendance.setText("");
    }
}
