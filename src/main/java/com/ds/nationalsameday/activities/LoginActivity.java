/*
 * Signs a driver in with a phone number and a one-time pass code, and registers the device for
 * push messages. If the network is up at creation, a GCM registration id is fetched in the
 * background, retried while it stays empty, and then posted to the token endpoint. Submit sends
 * the device id, phone number and current registration id; a successful answer keeps the driver
 * id, locks the number field and shows the pass-code section. Verify sends the pass code with that
 * driver id; on success the driver details are saved and DashboardActivity opens. Every response
 * arrives in onSuccess, chosen by request tag, while onStartService shows the shared progress
 * dialog and onSuccess dismisses it.
 */
package com.ds.nationalsameday.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.LoginModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DriverLoginVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements View.OnClickListener,
		ResponseDelegate {

	private EditText mobileNumber, oneTimePassCode;
	private Button loginButton, verifyButton, changeNumberButton;
	private RequestDataModule mRequestDataModule;
	/**
	 * Set from a successful register response and sent with the pass code; null until then.
	 */
	private String driverId;
	private LinearLayout verifyLayout, submitLayout;
	public MySharedpreference mySharedpreference;
	private ProgressDialog mProgressDialog;
	private TextView policyText;
	private String policy = "By using this app, you are agreeing to send Example Courier your GPS locations whilst conducting deliveries for our company. "
			+ "For further information on privacy, please visit our site <a href=http://www.examplecourier.example>www.examplecourier.example.</a> If you do not agree to this then please delete this app.";

	private GoogleCloudMessaging gcm;
	/**
	 * Filled by the background GCM registration; driverLogin sends whatever value it holds at that
	 * moment, the empty string if registration has not finished.
	 */
	String regId = "";
	String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		mySharedpreference = new MySharedpreference(this);
		initViews();
		// Registration starts only when the network is up at creation; otherwise a message is
		// shown and registration is not tried again from here.
		if (Utils.getConnectivityStatus(this)) {
			getRegisterationID();
		} else {
			Utils.showSnackbarWithMessage(findViewById(R.id.layout_login),
					"Network not available. Please check network connectivity");
		}
	}

	private void initViews() {
		mProgressDialog = new ProgressDialog(LoginActivity.this);
		mProgressDialog.setMessage("Loading...");
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout);
		changeNumberButton = (Button) findViewById(R.id.changeNumber);
		changeNumberButton.setOnClickListener(this);
		mobileNumber = (EditText) findViewById(R.id.phoneNumber);
		oneTimePassCode = (EditText) findViewById(R.id.oneTimePass);
		loginButton = (Button) findViewById(R.id.submit);
		verifyButton = (Button) findViewById(R.id.VerifyButton);
		verifyLayout = (LinearLayout) findViewById(R.id.VerifyLayout);
		// Both pass-code sections start hidden and appear only after a successful register
		// response.
		verifyLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);
		verifyButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		policyText = (TextView) findViewById(R.id.policy);
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes it respond
		// to taps.
		policyText.setText(Html.fromHtml(policy));

	}

	@Override
	public void onClick(View clickView) {
		// Matches on view references; only submit checks connectivity first, verify sends without
		// a check.
		if (clickView == loginButton) {
			if (Utils.getConnectivityStatus(this)) {
				loginAction();
			} else {
				Utils.showSnackbarWithMessage(findViewById(R.id.layout_login),
						"Network not available. Please check network connectivity");
			}
			hideKeyboard();
		} else if (clickView == verifyButton) {
			loginVerificationAction();
		} else if (clickView == changeNumberButton) {
			// Change number clears the phone field, hides both pass-code sections and unlocks
			// entry, which also clears the pass code.
			mobileNumber.setText("");
			mobileNumber.requestFocus();
			verifyLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.GONE);
			enableDisableInput(true);

		}

	}

	private void hideKeyboard() {
		try {
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * true unlocks the phone field, shows submit and clears the pass code; false locks the field
	 * and hides submit, so the number cannot change while a pass code is pending.
	 */
	public void enableDisableInput(boolean isEnable) {
		if (isEnable) {
			mobileNumber.setFocusable(true);
			mobileNumber.setFocusableInTouchMode(true);
			mobileNumber.setClickable(true);
			loginButton.setClickable(true);
			loginButton.setVisibility(View.VISIBLE);
			oneTimePassCode.setText("");
		} else {
			mobileNumber.setFocusable(false);
			mobileNumber.setFocusableInTouchMode(false);
			mobileNumber.setClickable(false);
			loginButton.setClickable(false);
			loginButton.setVisibility(View.GONE);
		}
	}

	public void loginAction() {
		// Every space is removed, so " 12 34 56 " becomes "123456"; an input of only spaces ends
		// empty, shows a dialog and sends nothing.
		String mobileNumberText = mobileNumber.getText().toString().trim()
				.replaceAll(" ", "");
		if (mobileNumberText.length() > 0) {
			driverLogin(Utils.getDeviceIdNew(this), mobileNumberText);
		} else {
			Utils.showSuccessDialog(this, "Please enter mobile number");
		}
	}

	private void driverLogin(String deviceID, String mobileNumber) {
		// Body shape: {"DeviceID": id, "Data": {"DriverPhoneNo": number, "DeviceToken": regId}}.
		JSONObject rootObj = new JSONObject();
		JSONObject dataObj = new JSONObject();

		try {
			rootObj.put("DeviceID", deviceID);
			dataObj.put("DriverPhoneNo", mobileNumber);
			dataObj.put("DeviceToken", regId);
			rootObj.put("Data", dataObj);
			mRequestDataModule = new RequestDataModule(this);
			mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
			mRequestDataModule.setProgressShow(true);
			mRequestDataModule.setUrl(UrlFactory.getLoginUrl());
			// driver register request
			mRequestDataModule
					.setRequestTag(UrlFactory.DRIVER_REGISTER_TAG);
			mRequestDataModule.setHttpEntity(rootObj.toString());
			mRequestDataModule.execute();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loginVerificationAction() {
		// Only trimmed at the ends; inner spaces stay in the pass code.
		String passCode = oneTimePassCode.getText().toString().trim();
		if (passCode.length() > 0) {
			String deviceID = Utils.getDeviceIdNew(this);
			JSONObject rootObj = new JSONObject();
			JSONObject dataObj = new JSONObject();

			try {
				rootObj.put("DeviceID", deviceID);
				dataObj.put("OneTimePassword", passCode);
				// driverId comes from the last successful register response.
				dataObj.put("DriverID", driverId);
				rootObj.put("Data", dataObj);
				mRequestDataModule = new RequestDataModule(this);
				mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
				mRequestDataModule.setProgressShow(true);
				mRequestDataModule.setUrl(UrlFactory
						.getDriverVerificationUrl());
				// driver verification request
				mRequestDataModule
						.setRequestTag(UrlFactory.DRIVER_VERIFICATION_TAG);
				mRequestDataModule.setHttpEntity(rootObj.toString());
				mRequestDataModule.execute();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Utils.showSuccessDialog(this,
					"Please enter pass code for verification.");
		}

	}

	@Override
	public void onFailure() {

	}

	/**
	 * Handles every request's response, choosing the branch by the tag set on the
	 * RequestDataModule; each branch parses the response with LoginModel.driverLogin except the
	 * token one.
	 */
	@Override
	public void onSuccess(String response, int requestTag) {
		DriverLoginVO driverLoginVO;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (requestTag == UrlFactory.DRIVER_REGISTER_TAG) {
			Utils.showLog("Login tag :", "DRIVER_REGISTER_TAG " + requestTag);

			driverLoginVO = LoginModel.driverLogin(response);
			// On a failed register, the inputs stay as they were and only the server message
			// appears.
			if (driverLoginVO.getStatus()) {
				driverId = driverLoginVO.getDriverId();
				enableDisableInput(false);
				verifyLayout.setVisibility(View.VISIBLE);
				verifyButton.setVisibility(View.VISIBLE);
				submitLayout.setVisibility(View.VISIBLE);
			}
			Utils.showSuccessDialog(this, driverLoginVO.getMessage());

		} else if (requestTag == UrlFactory.DRIVER_VERIFICATION_TAG) {
			Utils.showLog("Login tag :", "DRIVER_VERIFICATION_TAG "
					+ requestTag);

			driverLoginVO = LoginModel.driverLogin(response);
			// Saves name, email, id and type, then finishes after starting DashboardActivity, so
			// back does not return to this screen.
			if (driverLoginVO.getStatus()) {
				mySharedpreference.saveDriverInfo(
						driverLoginVO.getFirstName(),
						driverLoginVO.getEmail(),
						driverLoginVO.getDriverId(),
						driverLoginVO.getDriverType());
				Utils.showSnackbarWithMessage(
						findViewById(R.id.layout_login),
						driverLoginVO.getMessage());

				startActivity(new Intent(getApplicationContext(),
						DashboardActivity.class));
				finish();
			} else {
				Utils.showSnackbarWithMessage(
						findViewById(R.id.layout_login),
						driverLoginVO.getMessage());
				// Unlocks the phone field and clears the pass code; the pass-code sections stay
				// visible.
				enableDisableInput(true);
			}

		}

		else if (requestTag == UrlFactory.REGISTER_TOKEN_TAG) {
			// A token registration response is only logged.
			Utils.showLog("Login tag :", "REGISTER_TOKEN_TAG " + requestTag);

		}

	}

	@Override
	public void onStartService() {
		try {
			if (mProgressDialog != null) {
				// Runs when a request starts; the dialog is the one built in initViews.
				mProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getRegisterationID() {
		// gcm.register runs in doInBackground, off the main thread; onPostExecute then decides
		// whether to retry or send the token.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
					// The GCM instance is made once and reused on each retry.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
					}
					regId = gcm.register("YOUR_GCM_SENDER_ID");

					msg = "Device registered, registration ID=" + regId;

				} catch (IOException ex) {
					// After an IOException regId keeps its previous value, so an empty id leads to
					// another attempt.
					msg = "Error :" + ex.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Object msg) {
				try {
					// Posting to the main looper runs the check on a later pass of the main
					// thread.
					Handler uiHandler = new Handler(Looper.getMainLooper());
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("params device register before");
								// retry until a registration id is obtained
								if (regId.equals("")) {
									// Each empty result starts a new AsyncTask with no delay
									// between attempts.
									getRegisterationID();
								} else {
									registerDevice(regId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(null, null, null);
	}

	/**
	 * Sends {"DeviceID": id, "Data": {"DeviceToken": token}} without a progress display; the
	 * response reaches the REGISTER_TOKEN_TAG branch of onSuccess.
	 */
	private void registerDevice(String deviceToken) {
		String deviceID = Utils.getDeviceIdNew(this);
		JSONObject rootObj = new JSONObject();
		JSONObject dataObj = new JSONObject();

		try {
			rootObj.put("DeviceID", deviceID);
			dataObj.put("DeviceToken", deviceToken);
			rootObj.put("Data", dataObj);
			mRequestDataModule = new RequestDataModule(this);
			mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
			mRequestDataModule.setProgressShow(false);
			mRequestDataModule.setUrl(UrlFactory.getRegisterToken());
			// register token request
			mRequestDataModule.setRequestTag(UrlFactory.REGISTER_TOKEN_TAG);
			mRequestDataModule.setHttpEntity(rootObj.toString());
			mRequestDataModule.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
