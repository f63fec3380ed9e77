/*
 * Sends one HTTP request described by a RequestDataModule through AsyncHttpClient and passes the
 * outcome to that module's response delegate. execute builds a client with an Authorization header
 * and a 40-second timeout. It then sends a POST with a JSON body, a POST with params, a GET with
 * params, or a plain GET. One shared handler reports the start, delivers a successful body as a
 * string with the request tag, and turns every failure into a bare onFailure call.
 */
package com.ds.nationalsameday.webrequests;

import android.app.ProgressDialog;

import com.ds.nationalsameday.helper.BaseResponse;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class MyServerRequest {

    /**
     * Holds the URL, method, body, params, context, tag and delegate; it is read when sending and
     * again in every callback.
     */
    private RequestDataModule requestDataModule;
    private AsyncHttpClient asyncHttpClient;
    private ProgressDialog mProgressDialog;

    public MyServerRequest(RequestDataModule requestDataModule) {
        this.requestDataModule = requestDataModule;

    }


    /**
     * The handler reads requestDataModule only when a callback fires, so it sees the module the
     * constructor assigned even though this field is initialized first.
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        private BaseResponse mBaseresponae;


        @Override
        public void onStart() {

            // The delegate hears of the request before any response, so it can prepare its
            // interface.
            requestDataModule.getResponseDelegate().onStartService();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            Utils.showLog("my server request tag :", "my server request");
            try {
                // This uses the platform default charset. A null body throws here, and so can the
                // delegate. The catch reports both to the delegate as a failure.
                String response = new String(responseBody, 0, responseBody.length);

                // Passing the tag lets one delegate tell apart the responses of several requests.
                requestDataModule.getResponseDelegate().onSuccess(response, requestDataModule.getRequestTag());
            } catch (Exception e) {
                e.printStackTrace();
                requestDataModule.getResponseDelegate().onFailure();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            boolean isTimeout = error.getCause() instanceof ConnectTimeoutException;
            // The delegate gets no status, body or error, so an HTTP error and a network failure
            // look the same to it.
            requestDataModule.getResponseDelegate().onFailure();

        }


    };

    public void execute() throws Exception {
        // Each call to execute makes a new client but reuses the same handler and delegate.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN");
        // 40 * 1000 = 40000 milliseconds, which is 40 seconds.
        asyncHttpClient.setTimeout(40 * 1000);

        // method type 22222 marks a POST request; anything else is sent as GET
        if (requestDataModule.getMethodType() == UrlFactory.POST_METHOD) {


            // A non-null string body takes priority over params and is sent as UTF-8 JSON;
            // otherwise the params go with the POST.
            if (requestDataModule.getHttpEntity() != null) {
                StringEntity entity = new StringEntity(requestDataModule.getHttpEntity(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));

                asyncHttpClient.post(requestDataModule.getContext(),
                        requestDataModule.getUrl(), entity, "application/json", responseHandler);
            } else
                asyncHttpClient.post(requestDataModule.getUrl(), requestDataModule.getParams(), responseHandler);

        } else {
            // With null params, GET uses the overload that takes only the URL.
            if (requestDataModule.getParams() != null) {

                asyncHttpClient.get(requestDataModule.getUrl(), requestDataModule.getParams(), responseHandler);
            } else {
                asyncHttpClient.get(requestDataModule.getUrl(), responseHandler);
            }
        }

    }

    private void showDialog() {
        try {
            // Any exception while building the dialog is only printed, which leaves
            // mProgressDialog unset.
            mProgressDialog = new ProgressDialog(requestDataModule.getContext());
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
