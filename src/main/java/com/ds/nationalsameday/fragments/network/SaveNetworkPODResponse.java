package com.ds.nationalsameday.fragments.network;

/**
 * Reply of SaveNetworkPOD, read by Gson: a success flag and a message to show.
 */
public class SaveNetworkPODResponse {

    private String message;
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }
}
