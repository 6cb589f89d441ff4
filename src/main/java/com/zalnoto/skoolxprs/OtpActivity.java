/*
 * Checks a four-character one-time code for the mobile number and school code passed in the
 * intent, then saves the returned students and login details and registers the device's Firebase
 * token. The code is sent either when the field reaches four characters, whether typed or filled
 * by the broadcast receiver, or when the button is pressed; both build the same GET request tagged
 * OTP. WResponse dispatches on the tag: a valid code leads to post(), and the reply to post(),
 * tagged TAG_Register_Token, opens the dashboard. The receiver is registered in onResume and
 * removed in onStop.
 */
package com.zalnoto.skoolxprs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.data.PrefrencesShared;
import com.android.data.StudentData;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.util.Parsing;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OtpActivity extends AppActivityClass {
	private TextInputLayout inOTPLayout;
	private EditText otp_number;
	private Button btnSubmit;
	private Context dthis;
	private ArrayList<StudentData> arrlist;

	private AsyncTask<Void, Void, Void> mRegisterTask;

	private final int MY_PERMISSIONS_REQUEST_READ_SMS = 2;
	private boolean PermissionGranted = false;
	/**
	 * skool_code is kept in a field because WResponse needs it to parse the student reply.
	 */
	public String skool_code, mobileno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp);
		dthis = this;
		try {
			btnSubmit = findViewById(R.id.btnOTPSubmit);
			inOTPLayout = findViewById(R.id.input_getOtp);
			otp_number = inOTPLayout.getEditText();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		btnSubmit.setOnClickListener(this);
		otp_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, so the request is sent each time the text becomes
				// exactly four characters; the button stays disabled until a reply or an error
				// re-enables it.
				if (s.length() == 4) {
					btnSubmit.setEnabled(false);
					prg.show();
					String mobile_number = getIntent().getStringExtra(getString(R.string.MOB));
					skool_code = getIntent().getStringExtra(getString(R.string.SKOOL_CODE));
					String url = getString(R.string.URL_PART) + "getresp.aspx?CompanyCode=" + skool_code
							+ "&Mobile=" + mobile_number + "&Type=OTP&OTP=" + otp_number.getText() + "&EMI="
							+ getIMEINumber();
					WebrequestGet(url, new ServerResponse(dthis), "OTP");

				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only senders holding the C2D_MESSAGE permission can deliver this broadcast.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("SmsMessage.intent.MAIN"),
				Manifest.permission.C2D_MESSAGE, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnSubmit.getId()) {
			// The button path rejects only an empty field, so unlike the watcher it sends a code
			// of any length.
			if (TextUtils.isEmpty(otp_number.getText())) {
				otp_number.setError("Provide otp code");
			} else {
				btnSubmit.setEnabled(false);
				prg.show();
				String mobile_number = getIntent().getStringExtra(getString(R.string.MOB));
				skool_code = getIntent().getStringExtra(getString(R.string.SKOOL_CODE));
				String url = getString(R.string.URL_PART) + "getresp.aspx?CompanyCode=" + skool_code + "&Mobile="
						+ mobile_number + "&Type=OTP&OTP=" + otp_number.getText() + "&EMI=" + getIMEINumber();
				WebrequestGet(url, new ServerResponse(dthis), "OTP");
			}
		}
	}

	@Override
	public void WResponse(String response, String tag) {
		try {
			if (tag.equals("OTP")) {
				// The server signals a wrong code with a body containing No Data; the button is
				// re-enabled for another try.
				if (response.contains("No Data")) {
					btnSubmit.setEnabled(true);
					displayDialog(dthis, "Please Enter A Valid OTP", "Message");
				} else {
					Gson gson = new Gson();
					arrlist = Parsing.getStudentParse(response, skool_code);
					PrefrencesShared prefrencesShared = new PrefrencesShared(dthis);
					// The TypeToken keeps the list's element type, so the stored JSON can be read
					// back as StudentData.
					Type studentListType = new TypeToken<ArrayList<StudentData>>() {}.getType();
					String studArr = gson.toJson(arrlist, studentListType);
					prefrencesShared.setPrefrenceString(getString(R.string.STUD_DATA), studArr);
					prefrencesShared.setPrefrenceString("otp", otp_number.getText().toString());
					prefrencesShared.setPrefrenceString("mobile", getIntent().getStringExtra(getString(R.string.MOB)));
					AppController.getUpdateStudentData(dthis);
					AppController.getStudentData(dthis);
					getStudentData();
					// post() sends the second request; the progress dialog closed in the finally
					// block does not wait for its reply.
					post();
				}
			} else if (tag.equals("TAG_Register_Token")) {
				Intent intent = new Intent(dthis, DashboardActivity.class);
				// finish() removes this screen, so pressing back on the dashboard does not return
				// to code entry.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while saving re-enables the button so the user can try again.
			btnSubmit.setEnabled(true);
		} finally {
			prg.dismiss();
		}
	}

	@Override
	public void ErrorResponse(VolleyError error, String tag) {
		btnSubmit.setEnabled(true);
		prg.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mHandleMessageReceiver);
	}

	// Fills the OTP field with the four characters following "is" in the received message
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This value is replaced by get_msg below and is never used.
			String message = intent.getExtras().getString("android.intent.extra.alarm.MESSAGE");

			try {
				message = intent.getExtras().getString("get_msg");
				int last = message.lastIndexOf("is");
				// With the message "Your OTP is 4821", last points at "is", the start index skips
				// it and one space, and the four characters taken are 4821; a shorter message
				// throws and is caught.
				String val = message.substring(last + 3, (last + 3) + 4);
				otp_number.setText(val.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void post() {
		try {
			// The current Firebase token is sent as Reg_id along with the school code and device
			// number.
			String regId = FirebaseInstanceId.getInstance().getToken();
			String params = "CompanyCode=" + sdata.getSkool_code() + "&Type=Notification&EMI=" + getIMEINumber()
					+ "&typeofmember=Student&Reg_id=" + regId;
			String req = getString(R.string.URL_PART) + getString(R.string.Method_OTP) + params;
			WebrequestGet(req, new ServerResponse(dthis), "TAG_Register_Token");
		} catch (Exception e) {
			// If the token call fails, no second request is sent, so only the button is
			// re-enabled.
			btnSubmit.setEnabled(true);
			e.printStackTrace();
		}
	}
}
