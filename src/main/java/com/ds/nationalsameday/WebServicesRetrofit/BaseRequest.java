package com.ds.nationalsameday.WebServicesRetrofit;

import android.content.Context;

import retrofit.Callback;

/**
 * One Retrofit request: its tag, its listener and whether a progress dialog shows. RestClient
 * builds the Api proxy and hands the reply to the listener.
 */
public class BaseRequest {

    private RestClient restClient;
    private ServiceCallBack serviceCallBack;
    private int requestTag;
    private boolean progressShow = true;

    public BaseRequest(Context context) {
        restClient = new RestClient(context, this);
    }

    public Object execute(Class apiClass) {
        return restClient.execute(apiClass);
    }

    public Callback<String> requestCallback() {
        return restClient.callback;
    }

    public ServiceCallBack getServiceCallBack() {
        return serviceCallBack;
    }

    public void setServiceCallBack(ServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    public boolean isProgressShow() {
        return progressShow;
    }

    public void setProgressShow(boolean progressShow) {
        this.progressShow = progressShow;
    }
}
