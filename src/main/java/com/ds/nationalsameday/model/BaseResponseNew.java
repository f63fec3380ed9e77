package com.ds.nationalsameday.model;

/**
 * Reply of the form {"status": true, "data": {...}}, read with Gson and a
 * TypeToken that names the type of data.
 */
public class BaseResponseNew<T> {

    private boolean status;
    private T data;

    public boolean getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
