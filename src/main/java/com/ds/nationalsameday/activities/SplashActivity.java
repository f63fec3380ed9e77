/*
 * Shows the startup screen while asking the server which app version is current, then routes the
 * user. onCreate opens the preferences wrapper, sends a GET request for the version through
 * RequestDataModule with this activity as its response delegate, and then calls initGCM. onSuccess
 * compares the server's number to appVersion. On a match it opens the dashboard for a stored user,
 * or the login screen when none is stored. On a mismatch it asks the user to update.
 */
package com.ds.nationalsameday.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.gcm.GCMRegister;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.webrequests.RequestDataModule;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements ResponseDelegate {


    /*******************************
     * Splash display length
     ***************************/
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    private MySharedpreference mySharedpreference;

    private RequestDataModule mRequestDataModule;

    /**
     * Compared for exact equality with the server value, so a higher or a lower server number both
     * bring up the update prompt.
     */
    private int appVersion = 5;

    @Override
    public void onSuccess(String result, int tag) {

        // The request tag is not checked, so any successful reply to this delegate is read as the
        // version reply; a malformed body throws JSONException, which is swallowed and leaves the
        // splash screen open.
        try {


            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when the android key is missing or not numeric, which differs from
            // appVersion and so leads to the update prompt.
            int serverVersion = jsonObject.optInt("android");

            if (serverVersion == appVersion) {


                // A non-null stored user id counts as logged in; both routes finish the splash so
                // Back does not return to it.
                if (mySharedpreference.getUserId() != null) {

                    Intent intent = new Intent(SplashActivity.this, DashboardActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    Intent mainActivityIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(mainActivityIntent);
                    finish();
                }
            } else {
                Utils.showAlertBox(SplashActivity.this, "A new version is available. Please update the app.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPackageName();
                        try {
                            // Tries the app store's market link first; if no installed app can
                            // open it, ActivityNotFoundException sends the user to the store's web
                            // page instead, and both paths finish the splash.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ds.nationalsameday&hl=en")));
                            finish();
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ds.nationalsameday&hl=en")));
                            //Uri.parse() method is used to parse any url in the string into URI
                            finish();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

        } catch (JSONException e) {

        }
    }

    /**
     * Nothing happens here on failure, so a failed version check leaves the user on the splash
     * screen.
     */
    @Override
    public void onFailure() {

    }

    @Override
    public void onStartService() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        mySharedpreference = new MySharedpreference(SplashActivity.this);

        driverLogin();
        new GCMRegister(this).initGCM();


    }

    private void driverLogin() {

        try {

            mRequestDataModule = new RequestDataModule(SplashActivity.this);
            mRequestDataModule.setMethodType(UrlFactory.GET_METHOD);
            mRequestDataModule.setProgressShow(true);

            mRequestDataModule.setUrl(UrlFactory.getVersionApp());
            mRequestDataModule.setRequestTag(100001);

            mRequestDataModule.setHttpEntity("");

            mRequestDataModule.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
