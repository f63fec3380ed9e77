/*
 * Lets the user write or clear a check-in comment on a separate screen. The text is handed back
 * through the static CheckInFragment.strComment field rather than an Intent result. initViews
 * fills the editor from that field when the screen opens. The clear button empties both the editor
 * and the field, and the back button copies the editor text into the field and closes the screen.
 * Both buttons hide the soft keyboard first.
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
import com.ds.nationalsameday.fragments.CheckInFragment;

public class Comment_checkIn extends Activity {

    private EditText et_comment;
    private Button btn_clear_comments, button_back_icon;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialogue_checkin);
        initViews();
    }

    private void initViews() {
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_clear_comments = (Button) findViewById(R.id.btn_clear_comments);
        button_back_icon = (Button) findViewById(R.id.button_back_icon);
        btn_clear_comments.setOnClickListener(clear);
        button_back_icon.setOnClickListener(savecomment);
        TextView text_view_title = (TextView) findViewById(R.id.text_view_title);
        text_view_title.setTextColor(getResources().getColor(R.color.white));
        // A previously saved comment is shown again, so the user edits it instead of starting
        // over.
        if (CheckInFragment.strComment != "") {
            et_comment.setText(CheckInFragment.strComment);
        }
    }

    View.OnClickListener clear = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            et_comment.setText("");
            CheckInFragment.strComment = "";
        }

    };

    View.OnClickListener savecomment = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            hideKeyboard();
            // Concatenating with "" turns the Editable into a plain String snapshot of what was
            // typed before the screen closes.
            CheckInFragment.strComment = "" + et_comment.getText();
            finish();
        }

    };

    public void hideKeyboard() {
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
}
