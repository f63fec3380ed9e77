/*
 * Builds Retrofit 1 service proxies for one request and routes their results back to the caller. A
 * caller constructs it with a context and a BaseRequest, calls execute with an interface such as
 * Api to get a proxy, then invokes a proxy method, passing the callback field. When the request
 * asks for it, execute first shows a progress dialog the user cannot cancel. The callback forwards
 * the outcome, with the request's tag, to the BaseRequest's ServiceCallBack, then dismisses the
 * dialog. Responses arrive as plain strings through StringConverter.
 */
package com.ds.nationalsameday.WebServicesRetrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ds.nationalsameday.helper.UrlFactory;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RestClient {
    /**
     * Integer tags; the callback hands back baseRequest.getRequestTag(), so a ServiceCallBack
     * handling several requests can branch on that value.
     */
    public static int LOGIN_SERVICE_TAG = 1001, DEVICE_LIST_SERVICE_TAG = 1002, CONNECT_DEVICE_SERVICE_TAG = 1003,
            SYNCHRONIZE_VEHICLE = 1004,SYNCHRONIZE_DETAIL = 1005,TOKEN_ID = 1006,GET_DEFAULT_VEHICLE=1007,
            CHECK_DEVICE = 1008;
    private Context context;
    private BaseRequest baseRequest;
    private ProgressDialog pDialog = null;

    public RestClient(Context context, BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
        this.context = context;
    }

    public Object execute(Class apiClass) {
        // The dialog is shown before the proxy exists; showProgressDialog does nothing if the
        // context is not an Activity or the Activity is finishing.
        if (baseRequest.isProgressShow())
            showProgressDialog(context);

        return setUpRestClient(apiClass);


    }

    private Object setUpRestClient(Class apiClass) {
        OkHttpClient client = new OkHttpClient();

        // Both the read and connect timeouts are 60 seconds, so a stalled call reaches failure()
        // after 60 seconds without progress.
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(UrlFactory.BASE_URL)
                .setRequestInterceptor(new SessionRequestInterceptor(this.context))
                .setClient(new OkClient(client));

        builder.setConverter(new StringConverter());

        return builder.build().create(apiClass);
    }

    public Callback<String> callback = new Callback<String>() {

        @Override
        public void success(String result, Response response) {
            // A null or empty body skips onSuccess yet still dismisses the dialog, so the caller
            // then hears neither onSuccess nor onFail.
            if (result != null && !result.isEmpty()) {
                baseRequest.getServiceCallBack().onSuccess(baseRequest.getRequestTag(), result);
            }
            dismissProgressDialog();
        }

        @Override
        public void failure(RetrofitError error) {

            baseRequest.getServiceCallBack().onFail(error);
            dismissProgressDialog();
        }

    };

    // Passes response bodies through as plain strings
    class StringConverter implements Converter {
        @Override
        public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {

            // A failure while reading the body is reported as a conversion error.
            String text = null;
            try {
                text = fromStream(typedInput.in());

            } catch (IOException e) {
                e.printStackTrace();
                throw new ConversionException(e);
            }

            return text;
        }

        /**
         * Reads line by line and appends the system line separator after each line, so a body
         * "a\nb" comes back as "a", separator, "b", separator; an empty body gives "".
         */
        private String fromStream(InputStream in) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder out = new StringBuilder();
            String newLine = System.getProperty("line.separator");
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append(newLine);
            }
            return out.toString();
        }

        @Override
        public TypedOutput toBody(Object o) {
            return null;
        }
    }

    public void showProgressDialog(Context context) {
        try {

            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressDialog() {
        try {

            // pDialog stays null when no dialog was shown: for a non-Activity context, a finishing
            // Activity, or when isProgressShow is false.
            if (pDialog != null) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
