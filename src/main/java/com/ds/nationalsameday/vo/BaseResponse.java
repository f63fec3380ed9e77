package com.ds.nationalsameday.vo;

import org.json.JSONObject;

/**
 * Common part of a server reply: its "message". Subclasses are built from a JSONObject or by Gson,
 * which fills message from the same key.
 */
public class BaseResponse {

    private String message;

    public BaseResponse(JSONObject response) {
        // optString gives "" for a missing key, so getMessage never returns null after this.
        if (response != null) {
            message = response.optString("message");
        }
    }

    public String getMessage() {
        return message;
    }
}
