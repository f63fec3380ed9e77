/*
 * Captures a proof-of-delivery signature on a signature view placed in the signaturePad layout,
 * and keeps the saved image's path in DashboardActivity.signature_POD_activity. On start, a
 * previously saved image that loads is shown as the pad's background and counts as signed. Clear
 * empties the pad and the shared path. Done, once the pad is signed, waits one second, picks a new
 * file under the app's Sign folder, saves the pad there and records the path before finishing.
 * onDestroy cancels a pending save and closes its dialog.
 */
package com.ds.nationalsameday.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.views.signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class POD_Signature_Activity extends ActionBarActivity implements View.OnClickListener {
    private signature mSignature;
    private Bitmap mBitmap;
    private Button clearButton;
    private Button goodDeliverdButton,button_back_icon_pod_sign;
    /**
     * Target file of the current save. saveSignature sets it, and saveSig and the Done handler
     * read it, so saveSignature must run first.
     */
    private File mypath;
    private File mediaStorageDir;
    /**
     * Kept so onDestroy can remove the delayed save and dismiss its dialog if the screen closes
     * during the one-second wait.
     */
    private Handler mSaveHandler;
    private ProgressDialog mSaveDialog;
    TextView text_view_title_pod_sign;
    RelativeLayout my_awesome_toolbar_pod_sign,rel_view_sign;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.pod_signature_layout);
            initView();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        try{
            text_view_title_pod_sign=(TextView)findViewById(R.id.text_view_title_pod_sign);

            my_awesome_toolbar_pod_sign=(RelativeLayout) findViewById(R.id.my_awesome_toolbar_pod_sign);
            button_back_icon_pod_sign= (Button) findViewById(R.id.button_back_icon_pod_sign);

            goodDeliverdButton = (Button) findViewById(R.id.goodDeliverdButton);
            clearButton = (Button) findViewById(R.id.clearBtn);


            clearButton.setOnClickListener(this);
            goodDeliverdButton.setOnClickListener(this);
            button_back_icon_pod_sign.setOnClickListener(this);



            my_awesome_toolbar_pod_sign.setVisibility(View.VISIBLE);
            text_view_title_pod_sign.setText("POD SIGNATURE");
            text_view_title_pod_sign.setTextColor(getResources().getColor(R.color.white));

            // The GradientDrawable casts that follow require both button backgrounds to be of that
            // type. Any other drawable throws, and the outer catch then skips the rest of the
            // setup, including adding the pad.
            rel_view_sign = (RelativeLayout) findViewById(R.id.signaturePad);

            ((GradientDrawable) goodDeliverdButton.getBackground()).
                    setColor(getResources().getColor(R.color.blue_text_lbl));
            ((GradientDrawable) clearButton.getBackground()).
                    setColor(getResources().getColor(R.color.blue_text_lbl));

            // The pad is added to rel_view_sign, and saveSig captures that container rather than
            // the pad alone.
            mSignature = new signature(this, null);

            mSignature.setBackgroundColor(Color.LTGRAY);
            // Dynamically generating Layout through java code

            rel_view_sign.addView(mSignature, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            // With a saved path that can be loaded, the pad is flagged as signed and shows the old
            // image as its background, so Done works without redrawing. setBackground needs API 16;
            // older versions use setBackgroundDrawable.
            if(DashboardActivity.signature_POD_activity != null && !DashboardActivity.signature_POD_activity.equalsIgnoreCase("")){
                Bitmap bitmap = loadBitmap(POD_Signature_Activity.this, DashboardActivity.signature_POD_activity);
                mSignature.setSignature(bitmap != null);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                if (bitmap == null) {
                    // keep the plain pad background
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mSignature.setBackground(drawable);
                } else {
                    mSignature.setBackgroundDrawable(drawable);
                }
            }else{
                // With no stored path the pad starts unsigned, so Done shows the prompt until the
                // signature view reports a signature.
                mSignature.setSignature(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds the name Sign<n>.jpg, where nextInt(9991) gives 0 to 9990 and 10 is added, so n runs
     * from 10 to 10000. For example, a draw of 523 gives Sign533.jpg. The Sign directory under
     * getFilesDir() is created if it is missing.
     */
    private void saveSignature() {
        try{
            mediaStorageDir = new File(getFilesDir(), "/Sign");
            mediaStorageDir.mkdirs();

            // Create a media file name
            int number;
            Random rand = new Random();
            number = rand.nextInt(9991);
            number += 10;
            mypath = new File(mediaStorageDir,"Sign"+number+".jpg");
            // On a collision the current time is used as the number, so an existing file is kept.
            while (mypath.exists()) {
                mypath = new File(mediaStorageDir, "Sign" + System.currentTimeMillis() + ".jpg");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns null when the file is missing, cannot be read or is not a decodable image. initView
     * uses that null to leave the pad unsigned.
     */
    public Bitmap loadBitmap(Context context, String picName) {
        Bitmap b = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(new File(picName));
            b = BitmapFactory.decodeStream(fis);
            fis.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Turns on the drawing cache of the given view, then asks the signature view to write it to
     * mypath. With mypath unset the call throws and nothing is saved.
     */
    public void saveSig(View v) {
        try{
            v.setDrawingCacheEnabled(true);
            mSignature.save(v, mBitmap, rel_view_sign, mypath.getAbsolutePath());
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onStart()
    {
        super.onStart();
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Without this, the delayed save could run after the activity is gone.
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }
        if (mSaveDialog != null && mSaveDialog.isShowing()) {
            mSaveDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clearing also drops a preloaded background and sets the shared path to empty, which
        // initView treats as no saved signature.
        if (v == clearButton) {
            mSignature.clear();
            mSignature.setBackgroundColor(Color.LTGRAY);
            DashboardActivity.signature_POD_activity = "";
        } else if (v == goodDeliverdButton) {
            // isSignature is true either from drawing or from a preloaded image, so a previous
            // signature can be confirmed without redrawing it.
            if(mSignature != null && mSignature.isSignature()){
                this.runOnUiThread(new Runnable() {

                    public void run() {
                        try{
                            final ProgressDialog mProgressDialog=new ProgressDialog(POD_Signature_Activity.this);
                            mProgressDialog.setMessage("Please wait...");
                            mProgressDialog.show();
                            mSaveDialog = mProgressDialog;

                            final android.os.Handler handler = new android.os.Handler();
                            mSaveHandler = handler;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    saveSignature();
                                    saveSig(rel_view_sign);
                                    // The path is recorded only when the file exists and has some
                                    // bytes, since length() is 0 for a missing file. Otherwise the
                                    // previous value stays.
                                    if(mSignature != null && mSignature.isSignature() && mypath != null && mypath.length() > 0){
                                        DashboardActivity.signature_POD_activity = mypath.getAbsolutePath();
                                    }

                                    mProgressDialog.dismiss();
                                    POD_Signature_Activity.this.finish();
                                }
                            }, 1000);
                            System.gc();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                try{
                    Utils.showSnackbarWithMessage(findViewById(R.id.signaturePad), "Please enter signature.");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }  else if (v == button_back_icon_pod_sign) {
            // Back finishes without touching the stored signature path.
            finish();
        }

    }


}
