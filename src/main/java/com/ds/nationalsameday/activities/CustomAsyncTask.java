/*
 * Runs a caller-supplied job off the UI thread, but only while the device has a connected network,
 * with an optional progress dialog. The AsyncListner gets OnPreExec on the UI thread before
 * execution and DoBackgroundTask with the execute arguments on the worker thread. It then gets
 * OnBackgroundTaskCompleted back on the UI thread. Connectivity is checked both in onPreExecute
 * and in doInBackground, and the backgroundTaskRan flag carries the result of the second check to
 * onPostExecute. dontShowProgressDialog and setLogingMsg take effect only if called before
 * execute.
 */
package com.ds.nationalsameday.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

public class CustomAsyncTask extends AsyncTask<String, Void, Void> {

    private Context currentContext = null;
    private ProgressDialog mProgressDialog = null;
    private AsyncListner bgListner;
    private boolean showProgressDialog=true;
    /**
     * Set on the worker thread once DoBackgroundTask returns, and stays false when there was no
     * network at that point.
     */
    private boolean backgroundTaskRan = false;

    private String lodingMsg = "Loading...";

    public String getLogingMsg() {
        return lodingMsg;
    }

    public void setLogingMsg(String msg) {
        this.lodingMsg = msg;
    }
    public void dontShowProgressDialog(){
        this.showProgressDialog=false;
    }

    public interface AsyncListner {

        public void OnPreExec();
        public void DoBackgroundTask(String[] params);
        public void OnBackgroundTaskCompleted();
    }


    public CustomAsyncTask(Context context, AsyncListner listner) {
        super();
        currentContext = context;
        bgListner = listner;
    }


    @Override
    protected Void doInBackground(String... params) {
        // Checked again here because the network can drop between onPreExecute and this call. When
        // offline, the job is skipped and the completion callback will not fire.
        if (getConnectivityStatus()) {
            bgListner.DoBackgroundTask(params);
            backgroundTaskRan = true;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        if (getConnectivityStatus()) {
            bgListner.OnPreExec();
            if(showProgressDialog) {

                 mProgressDialog =
                        ProgressDialog.show(currentContext, "", getLogingMsg(), false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(true);
           }
        } else {

            Toast.makeText(currentContext, "Network not available", Toast.LENGTH_LONG).show();
           // With no network, a toast is shown instead, no dialog is created and OnPreExec is not
           // called.
           onCancelled();

        }

    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Void a) {
        if (isCancelled()) {

        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The completion callback runs whenever the job itself ran, even if connectivity has
            // since been lost.
            if (backgroundTaskRan) {
                bgListner.OnBackgroundTaskCompleted();
            }
        }
    }
    public void dismissLoading(){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Returns true only when a ConnectivityManager exists and its active network reports
     * connected. A missing manager or no active network both yield false.
     */
    public boolean getConnectivityStatus() {
        boolean returnValue = false;
        ConnectivityManager connManager =
                (ConnectivityManager) currentContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } else {
                returnValue = false;
            }
        } else {
            returnValue = false;
        }
        return returnValue;
    }
}
