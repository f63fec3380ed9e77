/*
 * An EditText that, from every constructor, loads OpenSans_Regular.ttf from assets as its typeface
 * and sets dark gray text, so layouts get this look without extra attributes.
 */
package com.ds.nationalsameday.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ds.nationalsameday.R;

public class EditTextRegularOpensans extends EditText {

    public EditTextRegularOpensans(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextRegularOpensans(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextRegularOpensans(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the super constructor has applied XML attributes, so this color overrides any
     * textColor set in the layout.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "OpenSans_Regular.ttf");
        setTextColor(getResources().getColor(R.color.dark_gray));
        super.setTypeface(tf);
    }
}
