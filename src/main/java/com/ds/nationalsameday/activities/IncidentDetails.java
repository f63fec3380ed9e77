/*
 * Edits the details text for a road traffic incident and returns it through the static
 * RoadTrafficIncidentFragment.strComment_incidnet_details field. When the screen opens, the editor
 * is filled from that field. The clear button empties both, while the back button and the system
 * back key each copy the editor text into the field and close the screen. Keyboard hiding is
 * wrapped so that any failure is ignored.
 */
package com.ds.nationalsameday.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;

public class IncidentDetails extends Activity{

    private EditText et_comment;
    private Button btn_clear_comments,button_back_icon;
    TextView text_view_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incent_detail_activity);
        initViews();
    }
    private void initViews(){
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_clear_comments = (Button) findViewById(R.id.btn_clear_comments);
        button_back_icon = (Button) findViewById(R.id.button_back_icon);
        text_view_title=(TextView) findViewById(R.id.text_view_title_incidet_details);
        text_view_title.setTextColor(getResources().getColor(R.color.white));
        btn_clear_comments.setOnClickListener(clear);
        button_back_icon.setOnClickListener(savecomment);
        // Restores text saved on an earlier visit so it can be amended.
        if(RoadTrafficIncidentFragment.strComment_incidnet_details!="")
        {
            et_comment.setText(RoadTrafficIncidentFragment.strComment_incidnet_details);
        }
    }
    View.OnClickListener clear = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            et_comment.setText("");
            // The field is reset too, so the fragment sees no details even before this screen
            // closes.
            RoadTrafficIncidentFragment.strComment_incidnet_details="";
        }

    };

    View.OnClickListener savecomment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            hideKeyboard();
            RoadTrafficIncidentFragment.strComment_incidnet_details=""+et_comment.getText();
            hideKeyboard();
            finish();
        }

    };
    private void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }
    /**
     * The system back key also saves the text, so leaving by either route keeps what was typed.
     * The field is written after super.onBackPressed has started closing the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        hideKeyboard();
        RoadTrafficIncidentFragment.strComment_incidnet_details=""+et_comment.getText();
        hideKeyboard();
        finish();
    }
}
