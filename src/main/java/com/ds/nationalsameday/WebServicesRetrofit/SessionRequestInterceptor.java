package com.ds.nationalsameday.WebServicesRetrofit;

import android.content.Context;

import retrofit.RequestInterceptor;

/**
 * Adds the same Authorization header to every Retrofit request that MyServerRequest sends with
 * its loopj requests.
 */
public class SessionRequestInterceptor implements RequestInterceptor {

    private Context context;

    public SessionRequestInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN");
    }
}
