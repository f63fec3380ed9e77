/*
 * Static helpers for the app: device id, date and month formatting, parsing a bracketed list of
 * integers, alert dialogs, toasts and snackbars, a network connectivity check, and hiding the
 * keyboard. One progress dialog is kept in a static field and shared by its show and hide calls.
 * Mutable static fields also hold session values such as the driver and vehicle identifiers.
 */
package com.ds.nationalsameday.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {

    public static int version = 0;

    /**
     * Only the most recent dialog is held, so hideProgressDialog cancels the latest one shown.
     */
    public static ProgressDialog mProgressDialog;

    /**
     * Reads the platform's ANDROID_ID secure setting.
     */
    public static String getDeviceIdNew(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats the current moment in the default time zone with a 24-hour clock. Null is returned
     * only if formatting throws.
     */
    public static String getCurrentTimeStamp() {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            return dateFormat.format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the number with pattern MM and formats it as a short month name in the default
     * locale; for example 3 gives "Mar" in an English locale. If parsing throws, the number itself
     * is returned as text.
     */
    public static String showMonthDateFormatter(int monthNumber) {
        String monthName = "";
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        SimpleDateFormat month_parse = new SimpleDateFormat("MM");
        try {
            Date month = month_parse.parse(String.valueOf(monthNumber));
            monthName = month_date.format(month);
        } catch (Exception e) {
            e.printStackTrace();
            monthName += monthNumber;
        }
        return monthName;
    }

    /**
     * Strips every bracket, splits on commas and trims each part; for example "[1, 2,3]" gives [1,
     * 2, 3]. An empty list "[]" leaves one empty part, and parseInt throws on it.
     */
    public static ArrayList<Integer> getStringToArray(String str) {
        str = str.replace("[", "");
        str = str.replace("]", "");
        List<String> myList = new ArrayList<>(Arrays.asList(str.split(",")));
        ArrayList<Integer> arrNew = new ArrayList<>();
        for (String data : myList) {
            arrNew.add(Integer.parseInt(data.trim()));
        }
        return arrNew;
    }

    /**
     * Shows a dialog titled "Login" with one OK button that only dismisses it.
     */
    public static void showSuccessDialog(Context context, String message) {
        AlertDialog.Builder popUp = new AlertDialog.Builder(context);
        popUp.setTitle("Login");
        popUp.setMessage(message);
        popUp.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        popUp.create().show();
    }

    /**
     * Same as showSuccessDialog but titled "Message".
     */
    public static void showSuccessDialog1(Context context, String message) {
        AlertDialog.Builder popUp = new AlertDialog.Builder(context);
        popUp.setTitle("Message");
        popUp.setMessage(message);
        popUp.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        popUp.create().show();
    }

    /**
     * Same single OK dialog with no title.
     */
    public static void showSuccessDialogs(Context context, String message) {
        android.app.AlertDialog.Builder popUp = new android.app.AlertDialog.Builder(context);
        popUp.setMessage(message);
        popUp.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        popUp.create().show();
    }

    /**
     * The body is empty, so calls produce no output.
     */
    public static void showLog(String tag, String text) {
    }

    public static void showToast(Context context, String text) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.BOTTOM, 0, 0);
        t.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * ConnectivityManager gives false.
     */
    public static boolean getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                if (activeNetwork.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The pattern ends with a space, so the result has a trailing space.
     */
    public static String getCurrentTime(Calendar c) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd MMM HH:mm ");
        return dateFormat.format(c.getTime());
    }

    /**
     * Yes/No dialog with no title; the caller's listeners decide what each button does.
     */
    public static void showAlertBox(Context mContext, String message, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick) {
        new AlertDialog.Builder(mContext)
                .setTitle(null)
                .setMessage(message)
                .setPositiveButton("Yes", onYesClick)
                .setNegativeButton("No", onNoClick)
                .show();
    }

    /**
     * action must be numeric text: 1 is green, 2 red, 0 amber and 3 blue, and any other number
     * keeps the drawable's own color. Non-numeric text, or a background that is not a
     * GradientDrawable, throws; the exception is logged and no toast appears.
     */
    public static void showSnackBar(Context mContext, String action, String message) {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.snackbar_layout, null);
            Button button = (Button) layout.findViewById(R.id.button_snack_bar_status);
            button.setBackgroundResource(R.drawable.bg_snack_red);
            GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
            switch (Integer.parseInt(action)) {
                case 1:
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.green));
                    break;
                case 2:
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.red));
                    break;
                case 0:
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.amber));
                    break;
                case 3:
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.blue_text_lbl));
                    break;
            }
            TextView textView = (TextView) layout.findViewById(R.id.text_view_snakbar);
            textView.setText(message);
            // The toast is built on the application context and shows the inflated layout for the
            // long duration, stretched across the bottom.
            Toast toast = new Toast(mContext.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showSnackbarWithMessage(View mView, String message) {
        Snackbar snackbar = Snackbar.make(mView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Does nothing when no view has focus, and any exception is swallowed.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call builds a new non-cancelable dialog and replaces the shared reference.
     */
    public static void showProgressDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Uploading Images...");
        mProgressDialog.setCancelable(false);
        if (mProgressDialog != null)
            mProgressDialog.show();
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null)
            mProgressDialog.cancel();
    }

    /**
     * Identical in behavior to showAlertBox.
     */
    public static void showAlertBoxWithYesNo(Context mContext, String message, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick) {
        new AlertDialog.Builder(mContext)
                .setTitle(null)
                .setMessage(message)
                .setPositiveButton("Yes", onYesClick)
                .setNegativeButton("No", onNoClick)
                .show();
    }

    /**
     * Global mutable session values shared across the app; the ints default to 0 until assigned.
     */
    public static String DeviceID = "";
    public static String driverID = "";
    public static String vehicleReg = "";
    public static String vehicleID = "";
    public static String vehicleType = "";
    public static String mileage = "";
    public static int OrderID;
    public static int BroadCastOrderId;
}
