/*
 * Receives RestClient results: the request tag with the response text, or the Retrofit error.
 */
package com.ds.nationalsameday.WebServicesRetrofit;

import retrofit.RetrofitError;

public interface ServiceCallBack {

    public void onSuccess(int requestTag, String result);

    public void onFail(RetrofitError error);
}
