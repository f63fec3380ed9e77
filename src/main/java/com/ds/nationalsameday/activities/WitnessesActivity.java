/*
 * Edits the witness list of a road traffic incident one entry at a time, paging through the static
 * RoadTrafficIncidentFragment.witnessArrayList that it shares with other screens.
 * text_view_value_add holds the 1-based position on screen, and text_view_values shows the total
 * as list size plus one, the extra slot being a blank form for a new witness. The navigation
 * buttons turn that position into a list index, then load an entry with getPositionObject or clear
 * the form through the getBlankArea methods. Saving and deleting pass through validation and
 * confirmation dialogs and then change the shared list in place, so the counter text must stay in
 * step with the list after each change.
 */
package com.ds.nationalsameday.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.RTIWitnessesVO;

import java.util.regex.Pattern;

/**
 * WitnessesActivity WitnessesActivity screen
 * <p>
 */

public class WitnessesActivity extends ActionBarActivity implements
        View.OnClickListener {


    private Button button_back_icon;
    private Button button_next;
    private Button button_back;
    private Button button_add;
    private Button button_del_witness;

    private TextView text_view_title_witness;
    private EditText edit_text_name;
    private EditText edit_text_tel;
    private EditText edit_text_email;
    private EditText edit_text_notes;
    private TextView text_view_values;
    private TextView text_view_value_add;

    /**
     * Index of the entry last loaded by getPositionObject. deleteDialog removes this index, so it
     * must equal the counter minus one whenever a saved entry is shown; being static, it is shared
     * by every instance of this screen.
     */
    public static int delPosition;
    /**
     * Set to 0 when an entry is loaded and to 1 after deleteDialog removes one; it is static, so
     * the value outlives this screen.
     */
    public static int flag;

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
                    + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

    /**
     * Layout inflation and view setup share one try, so a failure there is only printed and the
     * activity is not closed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.witnesses_layout);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty email counts as valid, so the field is optional; any other text must match
     * EMAIL_ADDRESS_PATTERN in full.
     */
    private boolean isValidEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
        } else {
            return true;
        }
    }

    /**
     * A number is required, since an empty string fails the length test. Only a string made
     * entirely of letters is rejected outright; any other string of 6 to 13 characters passes, so
     * "0123456" and "12345a" both return true.
     */
    private boolean isValidMobile(String phone) {
        boolean validationFlag;
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() < 6 || phone.length() > 13) {
                validationFlag = false;
            } else {
                validationFlag = true;
            }
        } else {
            validationFlag = false;
        }
        return validationFlag;
    }

    /**
     * Accepts exactly 10 characters that also match the platform PHONE pattern; empty or null
     * input returns false.
     */
    private boolean isValidPhoneNumber(CharSequence target) {
        if (!TextUtils.isEmpty(target)) {
            if (target.length() != 10) {
                return false;
            } else {
                return Patterns.PHONE.matcher(target).matches();
            }
        } else {
            return false;
        }
    }

    // Initialize Views
    private void initViews() {
        // Every later handler parses text_view_value_add as an integer, so it must always hold a
        // number; the total starts at 1, the blank slot of an empty list.
        try {

            button_back = (Button) findViewById(R.id.button_back);
            button_next = (Button) findViewById(R.id.button_next);
            button_add = (Button) findViewById(R.id.button_add);
            button_back_icon = (Button) findViewById(R.id.button_back_icon);
            button_del_witness = (Button) findViewById(R.id.button_del_witness);

            edit_text_name = (EditText) findViewById(R.id.edit_text_name);
            edit_text_tel = (EditText) findViewById(R.id.edit_text_tel);
            edit_text_email = (EditText) findViewById(R.id.edit_text_email);
            edit_text_notes = (EditText) findViewById(R.id.edit_text_notes);

            text_view_values = (TextView) findViewById(R.id.text_view_values);
            text_view_value_add = (TextView) findViewById(R.id.text_view_value_add);

            text_view_title_witness = (TextView) findViewById(R.id.text_view_title_witness);
            text_view_title_witness.setTextColor(getResources().getColor(R.color.white));

            text_view_values.setText(Html.fromHtml(" OF <b>1</b>"));

            button_back.setOnClickListener(mbuttonListener);
            button_next.setOnClickListener(mbuttonListener);
            button_add.setOnClickListener(mbuttonListener);
            button_back_icon.setOnClickListener(mbuttonListener);
            button_del_witness.setOnClickListener(mbuttonListener);

            // With saved witnesses the total becomes size plus one, e.g. 2 entries show "OF 3",
            // and the entry at the position already held in text_view_value_add, minus one, is
            // loaded into the form.
            if (RoadTrafficIncidentFragment.witnessArrayList.size() != 0) {

                text_view_values
                        .setText(Html
                                .fromHtml(" OF <b>"
                                        + String.valueOf(RoadTrafficIncidentFragment.witnessArrayList
                                        .size() + 1) + "</b>"));
                int value = Integer.parseInt(text_view_value_add.getText()
                        .toString());
                getPositionObject(value - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buttons are given mbuttonListener in initViews, so their clicks do not arrive here.
     */
    @Override
    public void onClick(View view) {

    }

    // Button click listener
    private View.OnClickListener mbuttonListener = new View.OnClickListener() {

        // Each branch except delete parses the 1-based counter from text_view_value_add; a parse
        // failure is caught below and the click does nothing further.
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.button_back_icon:
                        hideKeyboard();
                        // The counter exceeds the list size only on the blank new-entry slot, e.g.
                        // slot 3 with 2 saved. A typed name there prompts to save; on a saved
                        // entry, or with no name, the screen finishes without asking.
                        int saveValue = Integer.parseInt(text_view_value_add
                                .getText().toString());
                        if (RoadTrafficIncidentFragment.witnessArrayList.size() < saveValue
                                && !edit_text_name.getText().toString().matches("")) {
                            showAlertDialog(WitnessesActivity.this, "Do you want to save details?");
                        } else {
                            finish();
                        }

                        break;
                    case R.id.button_back:
                        hideKeyboard();
                        // Counter minus 2 is the index of the previous entry: from slot 3 it loads
                        // index 1, shown as 2; from slot 1 it gives -1 and nothing changes.
                        int posBack = Integer.parseInt(text_view_value_add
                                .getText().toString()) - 2;
                        if (posBack >= 0) {
                            getPositionObject(posBack);
                        }
                        break;
                    case R.id.button_next:
                        // The counter equals the index of the next entry. If that index exists it
                        // is loaded; if it equals the size, the current entry is the last saved
                        // one and the form moves to the blank slot; on the blank slot itself
                        // nothing happens.
                        int posNext = Integer.parseInt(text_view_value_add
                                .getText().toString());

                        if (RoadTrafficIncidentFragment.witnessArrayList.size() > posNext) {
                            getPositionObject(posNext);
                        } else if (RoadTrafficIncidentFragment.witnessArrayList
                                .size() >= posNext) {
                            getBlankArea();
                        }


                        break;
                    case R.id.button_add:
                        try {
                            saveWitnessDataDetails();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.button_del_witness:
                        // The dialog's OK handler picks deletion because this message contains
                        // "delete".
                        showAlertDialog(WitnessesActivity.this, "Are you sure to delete?");

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Writes a new value object built from the four fields at the current position. Slots 1 to
     * size replace the entry at counter minus 1; the blank slot appends, then advances to a fresh
     * blank slot, e.g. saving on slot 3 with 2 entries gives 3 entries and shows slot 4 of 4.
     */
    void saveWitnessData() {
        try {
            int pos = Integer.parseInt(text_view_value_add.getText().toString());
            RTIWitnessesVO rtiWitnessesVO = new RTIWitnessesVO();
            rtiWitnessesVO.setEmail(edit_text_email.getText().toString());
            rtiWitnessesVO.setName(edit_text_name.getText().toString());
            rtiWitnessesVO.setTel(edit_text_tel.getText().toString());
            rtiWitnessesVO.setNotes(edit_text_notes.getText().toString());
            if (pos <= RoadTrafficIncidentFragment.witnessArrayList.size()) {
                Utils.showToast(getApplicationContext(), "Updated successfully");
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_witness), "Updated successfully");
                RoadTrafficIncidentFragment.witnessArrayList.set((pos - 1),
                        rtiWitnessesVO);

            } else {
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_witness), "Added successfully");
                RoadTrafficIncidentFragment.witnessArrayList.add(rtiWitnessesVO);
                getBlankArea();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks name, then email, then phone, and shows a snackbar for the first failure. Data is
     * saved and true returned only when all pass, which the save dialog relies on before
     * finishing.
     */
    boolean saveWitnessDataDetails() {

        // matches("") is true only for an empty string, so a name of spaces alone passes.
        if (edit_text_name.getText().toString().matches("")) {
            Utils.showSnackbarWithMessage(findViewById(R.id.layout_witness), "Please enter valid name.");
            return false;
        } else if (!isValidEmail(edit_text_email.getText().toString())) {
            Utils.showSnackbarWithMessage(findViewById(R.id.layout_witness), "Please enter valid email.");
            return false;
        } else {
            if (isValidMobile(edit_text_tel.getText().toString())) {
                saveWitnessData();
                return true;
            } else {
                Utils.showSnackbarWithMessage(findViewById(R.id.layout_witness), "Please enter valid phone number.");
                return false;
            }
        }
    }

    /**
     * The button handlers branch on the message text, so the callers' wording decides the action:
     * text containing "delete" runs deleteDialog, and text containing "save" saves and finishes on
     * success.
     */
    public void showAlertDialog(Context context, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (message.contains("delete")) {
                    deleteDialog();
                }
                if (message.contains("save")) {
                    // When validation fails the snackbar is shown and the screen stays open for
                    // correction.
                    if(saveWitnessDataDetails()) {
                        finish();
                    }
                }

            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel on the save prompt leaves the screen without storing the typed
                        // witness.
                        if (message.contains("save")) {
                            finish();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Removes the entry at delPosition. This runs only when the form shows a saved entry with a
     * non-empty name and a valid email; an entry on the blank slot is only cleared.
     */
    void deleteDialog() {
        // A counter past the list size means the blank slot is shown; it is cleared and the list
        // is not touched.
        if (Integer.parseInt(text_view_value_add.getText().toString())
                > RoadTrafficIncidentFragment.witnessArrayList.size()) {
            getBlankAreaLast();
            return;
        }
        if (!edit_text_name.getText().toString().matches("")) {
            if (isValidEmail(edit_text_email.getText().toString())) {

                // Removing the only entry leaves an empty list, so the form resets to slot 1 of 1.
                if (RoadTrafficIncidentFragment.witnessArrayList.size() == 1) {
                    RoadTrafficIncidentFragment.witnessArrayList
                            .remove(delPosition);
                    getBlankAreaAfterAllDelete();
                } else {
                    RoadTrafficIncidentFragment.witnessArrayList
                            .remove(delPosition);
                    // If the removed entry was the last, delPosition now equals the size and the
                    // counter already points at the new blank slot: with 3 entries, deleting slot
                    // 3 leaves 2 and shows blank slot 3 of 3. Otherwise the entry that moved into
                    // delPosition is loaded and the total drops by one.
                    if (RoadTrafficIncidentFragment.witnessArrayList.size() == delPosition) {
                        getBlankAreaLast();
                    } else {
                        getPositionObject(delPosition);
                        text_view_values.setText(Html.fromHtml(" OF <b>"
                                + String.valueOf(RoadTrafficIncidentFragment.witnessArrayList
                                .size() + 1) + "</b>"));
                    }

                }
                flag = 1;
            }
        }
    }

    /**
     * Resets to slot 1 of 1 with empty fields, the state that matches an empty list.
     */
    void getBlankAreaAfterAllDelete() {
        text_view_values.setText(Html.fromHtml(" OF <b>"
                + String.valueOf(1) + "</b>"));

        text_view_value_add.setText("1");
        edit_text_email.setText("");
        edit_text_name.setText("");
        edit_text_tel.setText("");
        edit_text_notes.setText("");
    }

    /**
     * Clears the form but keeps the counter at its current value, re-set from its own parsed text,
     * and recomputes the total as size plus one.
     */
    void getBlankAreaLast() {
        int value = Integer.parseInt(text_view_value_add.getText().toString());
        text_view_value_add.setText(String.valueOf(value));
        text_view_values
                .setText(Html
                        .fromHtml(" OF <b>"
                                + String.valueOf(RoadTrafficIncidentFragment.witnessArrayList
                                .size() + 1) + "</b>"));
        edit_text_email.setText("");
        edit_text_name.setText("");
        edit_text_tel.setText("");
        edit_text_notes.setText("");
    }

    /**
     * Advances the counter by one and clears the form; callers use it only when that next position
     * is the blank slot after the saved entries.
     */
    void getBlankArea() {
        int value = Integer.parseInt(text_view_value_add.getText().toString()) + 1;
        text_view_value_add.setText(String.valueOf(value));
        text_view_values
                .setText(Html
                        .fromHtml(" OF <b>"
                                + String.valueOf(RoadTrafficIncidentFragment.witnessArrayList
                                .size() + 1) + "</b>"));
        edit_text_email.setText("");
        edit_text_name.setText("");
        edit_text_tel.setText("");
        edit_text_notes.setText("");
    }

    // Used to get particular object data
    void getPositionObject(int pos) {
        // delPosition and flag are set before the lookup, so an out-of-range index still updates
        // them while the form and counter keep their old contents. The counter shows pos plus 1.
        try {
            delPosition = pos;
            flag = 0;

            RTIWitnessesVO rtiWitnessesVO = RoadTrafficIncidentFragment.witnessArrayList
                    .get(pos);
            text_view_value_add.setText((String.valueOf(pos + 1)));
            edit_text_email.setText(rtiWitnessesVO.getEmail());
            edit_text_name.setText(rtiWitnessesVO.getName());
            edit_text_tel.setText(rtiWitnessesVO.getTel());
            edit_text_notes.setText(rtiWitnessesVO.getNotes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors from the input method service are ignored, so a failure here does not stop the
     * navigation that follows.
     */
    private void hideKeyboard() {
        // Hide the soft keyboard if a view has focus
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
    }

}
