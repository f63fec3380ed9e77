/*
 * Turns JSON text into driver-login and all-orders value objects, returning null when parsing
 * fails.
 */
package com.ds.nationalsameday.model;

import com.ds.nationalsameday.vo.DeliveryAllOrderVO;
import com.ds.nationalsameday.vo.DriverLoginVO;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
	public static DriverLoginVO driverLogin(String json) {
		DriverLoginVO mDriverLoginVO = null;
		try {
			JSONObject data = new JSONObject(json);
			// Only JSONException is caught here, so other exceptions from the constructor reach
			// the caller.
			mDriverLoginVO = new DriverLoginVO(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDriverLoginVO;
	}

	public static DeliveryAllOrderVO getAllOrder(String json) {

		DeliveryAllOrderVO mDeliveryAllOrderVO = null;
		try {
			JSONObject data = new JSONObject(json);
			// Any exception here, whether from parsing or from the DeliveryAllOrderVO constructor,
			// leaves the result null.
			mDeliveryAllOrderVO = new DeliveryAllOrderVO(data);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mDeliveryAllOrderVO;
	}

}
