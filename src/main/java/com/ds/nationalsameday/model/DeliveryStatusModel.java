package com.ds.nationalsameday.model;

import com.ds.nationalsameday.vo.UpdateStatusVO;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStatusModel {
	/**
	 * Reads the reply of requestOrderStatusUpdate. Returns null when json is not a valid JSON
	 * object; the error is only printed.
	 */
	public static UpdateStatusVO updateCurrentStatus(String json) {
		UpdateStatusVO mUpdateStatusVO = null;
		try {
			mUpdateStatusVO = new UpdateStatusVO(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUpdateStatusVO;
	}

}
