package com.ds.nationalsameday.vo;

import org.json.JSONObject;

/**
 * Reply of requestDriverRegistration and of requestDriverRegistrationConfirmationWithDriverid:
 * "status" and "message" at the top, the driver's details in the "data" object.
 */
public class DriverLoginVO {

    private boolean status;
    private String message;
    /**
     * Kept as text; a numeric id in the reply is read as its decimal string.
     */
    private String driverId;
    private String firstName;
    private String email;
    private int driverType;

    public DriverLoginVO(JSONObject response) {
        // The opt readers never throw: a missing key gives false, "" or 0.
        status = response.optBoolean("status");
        message = response.optString("message");
        JSONObject data = response.optJSONObject("data");
        if (data != null) {
            driverId = data.optString("driverId");
            firstName = data.optString("firstName");
            email = data.optString("email");
            driverType = data.optInt("driverType");
        }
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public int getDriverType() {
        return driverType;
    }
}
