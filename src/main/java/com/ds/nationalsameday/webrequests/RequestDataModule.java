package com.ds.nationalsameday.webrequests;

import android.content.Context;

import com.ds.nationalsameday.helper.ResponseDelegate;
import com.loopj.android.http.RequestParams;

/**
 * Describes one loopj request (method, URL, JSON body, tag) and runs it through MyServerRequest.
 * The Context that builds it is its ResponseDelegate and gets the reply.
 */
public class RequestDataModule {

    private Context context;
    private int methodType;
    private boolean progressShow;
    private String url;
    private int requestTag;
    private String httpEntity;
    private RequestParams params;

    public RequestDataModule(Context context) {
        this.context = context;
    }

    /**
     * Errors while starting the request are printed, so the caller gets no callback for them.
     */
    public void execute() {
        try {
            new MyServerRequest(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResponseDelegate getResponseDelegate() {
        return (ResponseDelegate) context;
    }

    public Context getContext() {
        return context;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public boolean isProgressShow() {
        return progressShow;
    }

    public void setProgressShow(boolean progressShow) {
        this.progressShow = progressShow;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(int requestTag) {
        this.requestTag = requestTag;
    }

    public String getHttpEntity() {
        return httpEntity;
    }

    public void setHttpEntity(String httpEntity) {
        this.httpEntity = httpEntity;
    }

    public RequestParams getParams() {
        return params;
    }
}
