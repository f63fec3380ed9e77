/*
 * Stores the driver's profile, device id, tracked distance and arbitrary strings in one private
 * SharedPreferences file. The constructor opens the file and a single editor that every save
 * method reuses, committing after each write so the value is persisted before the method returns;
 * logout wipes the whole file.
 */
package com.ds.nationalsameday.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedpreference {

	private SharedPreferences _sharedPrefs;
	private SharedPreferences.Editor _prefsEditor;
	private Context context;
	private static final String APP_SHARED_PREFS = "MySharedpreference";

	public static String USER_ID = "id", USER_NAME = "mName",
			USER_PASS = "mPass", USER_EMAIL = "mEmail";
	public static String DEVICE_ID = "deviceId", DRIVER_TYPE = "deviceType";

	public static String TRACK_DISTANCE="distance";
	
	public MySharedpreference(Context context) {
		this.context = context;
		this._sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this._prefsEditor = _sharedPrefs.edit();
	}

	public void saveDriverInfo(String name, String email, String id,
			int driverType) {
		_prefsEditor.putString(USER_NAME, name);
		_prefsEditor.putString(USER_EMAIL, email);
		_prefsEditor.putString(USER_ID, id);
		// DRIVER_TYPE's key is "deviceType", and saveDriverType writes this same entry.
		_prefsEditor.putInt(DRIVER_TYPE, driverType);
		_prefsEditor.commit();
	}
	
	
	
	public void saveDriverType(int driverType) {
		_prefsEditor.putInt(DRIVER_TYPE, driverType);
		_prefsEditor.commit();
	}
	

	public void saveDeviceId(String deviceId) {
		_prefsEditor.putString(DEVICE_ID, deviceId);
		_prefsEditor.commit();
	}

	public String getDeviceId() {
		// The String getters here return null when the key was never saved or after logout.
		return _sharedPrefs.getString(DEVICE_ID, null);
	}

	public String getUserEmail() {
		return _sharedPrefs.getString(USER_EMAIL, null);
	}

	public String getUserName() {
		return _sharedPrefs.getString(USER_NAME, null);
	}

	public String getUserId() {
		return _sharedPrefs.getString(USER_ID, null);
	}

	public int getDriverType() {
		// Falls back to 0 when no driver type is stored.
		return _sharedPrefs.getInt(DRIVER_TYPE, 0);
	}

	public void logout() {
		// Clears every key in the file, including the device id, the distance and any values
		// written through saveString.
		_prefsEditor.clear().commit();
	}

	public void saveDistance(long distance) {
		_prefsEditor.putLong(TRACK_DISTANCE, distance);
		_prefsEditor.commit();
	}

	public Long getTrackDistance() {
		// getLong returns a primitive that defaults to 0, so the boxed Long is never null.
		return _sharedPrefs.getLong(TRACK_DISTANCE, 0);
	}
	
	public void saveString(String key,String value){
		_prefsEditor.putString(key, value);
		_prefsEditor.commit();
	}
	
	public String getString(String key){
		// Unlike the named getters, a missing key gives an empty string; keys share the file with
		// the fixed ones, so saveString("id", ...) overwrites the user id.
		return _sharedPrefs.getString(key, "");
	}
}
