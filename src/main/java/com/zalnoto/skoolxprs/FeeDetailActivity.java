/*
 * Shows one fee record handed in by the caller and starts a gateway payment for its total.
 * onCreate reads four intent extras (the fee record as JSON, email, mobile and payment type),
 * binds the form fields and loads the school logo. onAttachedToWindow parses the JSON into fields
 * and fills the form. The pay button calls getDefaultTransection, which builds the order from
 * those parsed fields plus the class constants and hands it to the payment gateway SDK. Every
 * gateway callback except someUIErrorOccurred ends the activity with RESULT_OK, so the caller
 * learns the outcome from the returned extras.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class FeeDetailActivity extends AppActivityClass implements
		Response.ErrorListener {
	/**
	 * Gateway settings that getDefaultTransection copies into the order map under MID, CHANNEL_ID,
	 * INDUSTRY_TYPE_ID, WEBSITE and THEME.
	 */
	public static String PAYTM_MERCHANT_ID = "YOUR_PAYTM_MERCHANT_ID";
	public static String PAYTM_MERCHANT_kEY = "YOUR_PAYTM_MERCHANT_KEY";
	public static String INDUSTRY_TYPE_ID = "Education";
	public static String WEBSITE = "Examplewap";
	public static String PAYTM_CHANNEL_ID = "WAP";
	public static String PAYTM_CUSTOMER_ID = "cust_0090";
	public static String THEME = "merchant";

	/**
	 * Filled from the fee JSON in onAttachedToWindow. OrderId and totalAmt become ORDER_ID and
	 * TXN_AMOUNT, so they stay null until that parse has succeeded.
	 */
	private String Name, feePeriod, feeAmount, latefee, convenCharg, totalAmt,
			OrderId;
	private EditText txtStudentName, txtFeePeriod, txtFeeAmount, txtLateFees,
			txtConvenience, txtTotalAmount;
	private Button btnPayNow;
	private TextInputLayout input_getStudentName, input_getFeePeriod,
			input_getFeesAmount, input_getsLateFees, input_getsTotalAmount,
			input_getsConvenienceCharge;
	private Context dthis;
	/**
	 * Raw intent extras: data is the fee record as a JSON string, email and mobile go into the
	 * order as EMAIL and MOBILE_NO, and paymentType goes in as PAYMENT_TYPE_ID.
	 */
	private String data, email, mobile, paymentType;
	private ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_detail);
		dthis = this;
		// The extra keys are string resources, so the launching screen must put its values under
		// the same ITEM1 to ITEM4 resource strings.
		data = getIntent().getStringExtra(getString(R.string.ITEM1));
		email = getIntent().getStringExtra(getString(R.string.ITEM2));
		mobile = getIntent().getStringExtra(getString(R.string.ITEM3));
		paymentType = getIntent().getStringExtra(getString(R.string.ITEM4));
		BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		imageView1 = findViewById(R.id.imageView1);
		input_getStudentName = findViewById(R.id.input_getStudentName);
		input_getFeePeriod = findViewById(R.id.input_getFeePeriod);
		input_getFeesAmount = findViewById(R.id.input_getFeesAmount);
		input_getsLateFees = findViewById(R.id.input_getsLateFees);
		input_getsTotalAmount = findViewById(R.id.input_getsTotalAmount);
		input_getsConvenienceCharge = findViewById(R.id.input_getsConvenienceCharge);
		// The form is written through the EditText inside each TextInputLayout, not through the
		// layouts themselves.
		txtStudentName = input_getStudentName.getEditText();
		txtFeePeriod = input_getFeePeriod.getEditText();
		txtFeeAmount = input_getFeesAmount.getEditText();
		txtLateFees = input_getsLateFees.getEditText();
		txtConvenience = input_getsConvenienceCharge.getEditText();
		txtTotalAmount = input_getsTotalAmount.getEditText();
		btnPayNow = findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDefaultTransection();

			}
		});
		// The session name shown here is overwritten by the JSON "name" once onAttachedToWindow
		// parses the record.
		txtStudentName.setText(sdata.getName());
		// The logo URL is the URL_PART resource with the school's logo path appended; Picasso
		// loads it asynchronously into imageView1.
		Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(imageView1);
	}

	@Override
	public void ErrorResponse(VolleyError volleyError, String requestType) {

	}

	@Override
	public void WResponse(String response, String requestType) {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// If data is null or not valid JSON, this throws and the catch only prints the trace,
			// so all parsed fields, including OrderId and totalAmt, stay null.
			JSONObject json = new JSONObject(data);
			// optString returns an empty string for a missing key, so a record without "LateFees"
			// shows a blank late-fee field instead of failing.
			Name = json.optString("name");
			feePeriod = json.optString("FeePeriodName");
			feeAmount = json.optString("feesamount");
			latefee = json.optString("LateFees");
			convenCharg = json.optString("convenienceamount");
			totalAmt = json.optString("totalamount");
			OrderId = json.optString("orderid");
			txtStudentName.setText(Name == null ? "" : Name);
			txtFeePeriod.setText(feePeriod == null ? "" : feePeriod);
			txtFeeAmount.setText(feeAmount == null ? "" : feeAmount);
			txtLateFees.setText(latefee == null ? "" : latefee);
			txtConvenience.setText(convenCharg == null ? "" : convenCharg);
			txtTotalAmount.setText(totalAmt == null ? "" : totalAmt);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		// The progress dialog is closed before branching, so it goes away whatever kind of error
		// arrives.
		prg.dismiss();
		// A NoConnectionError gets a dialog with the NO_INTERNET text; any other Volley error is
		// shown as a short toast and logged.
		if (volleyError instanceof NoConnectionError) {
			displayErrorDialog(dthis, getString(R.string.NO_INTERNET), "Error");
		} else {
			Toast.makeText(dthis, volleyError.toString(), Toast.LENGTH_SHORT)
					.show();
			Log.d("Error for Log", volleyError.toString());
		}

	}

	private void getDefaultTransection() {
		PaytmPGService Service = PaytmPGService.getProductionService();
		// Keys are gateway request parameter names. Values come from the parsed fee record
		// (ORDER_ID, TXN_AMOUNT), the session (CUST_ID is the student's registration number), the
		// intent extras (EMAIL, MOBILE_NO, PAYMENT_TYPE_ID) and the class constants.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ORDER_ID", OrderId);
		paramMap.put("MID", PAYTM_MERCHANT_ID);
		paramMap.put("CUST_ID", sdata.getReg_no());
		paramMap.put("CHANNEL_ID", PAYTM_CHANNEL_ID);
		paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
		paramMap.put("WEBSITE", WEBSITE);
		paramMap.put("TXN_AMOUNT", totalAmt);
		paramMap.put("THEME", THEME);
		paramMap.put("EMAIL", email);
		paramMap.put("MOBILE_NO", mobile);
		paramMap.put("PAYMENT_MODE_ONLY", "YES");
		paramMap.put("PAYMENT_TYPE_ID", paymentType);
		PaytmOrder Order = new PaytmOrder(paramMap);
		// The merchant pairs a checksum-generation endpoint with a checksum-verification endpoint,
		// which the SDK uses for the order and the response.
		String callBackURL = "https://checksum.example/ChecksumVB/GenerateChecksum.aspx";
		String VerifyUrl = "https://checksum.example/ChecksumVB/VerifyChecksum.aspx";
		PaytmMerchant Merchant = new PaytmMerchant(callBackURL, VerifyUrl);
		// initialize has to run before startPaymentTransaction so the service already holds the
		// order and merchant.
		Service.initialize(Order, Merchant, null);
		// Each outcome below except someUIErrorOccurred sets a result and finishes this activity,
		// which hands control back to the screen that launched it.
		Service.startPaymentTransaction(this, false, false,
				new PaytmPaymentTransactionCallback() {
					@Override
					public void onTransactionSuccess(Bundle inResponse) {
						// The gateway's response bundle, including RESPMSG, is copied into the
						// result intent so the caller can read the transaction fields.
						Log.i("Error", "onTransactionSuccess :" + inResponse);
						Log.i("PaytmResponse", inResponse.getString("RESPMSG"));
						Intent intent = new Intent();
						intent.putExtras(inResponse);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onTransactionFailure(String errorMessage, Bundle inResponse) {
						Log.i("Error", "onTransactionSuccess :" + inResponse);
						Log.i("PaytmResponse", inResponse.getString("RESPMSG"));
						Intent intent = new Intent();
						intent.putExtras(inResponse);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void clientAuthenticationFailed(String message) {
						// No response bundle exists for this outcome, so the result intent carries
						// no extras.
						Log.i("Error", "clientAuthenticationFailed :" + message);
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void networkNotAvailable() {
						Log.i("Error", "networkNotAvailable");
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage,
							String inFailingUrl) {
						Log.i("Error", "onErrorLoadingWebPage arg0  :" + iniErrorCode);
						Log.i("Error", "onErrorLoadingWebPage arg1  :" + inErrorMessage);
						Log.i("Error", "onErrorLoadingWebPage arg2  :" + inFailingUrl);
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onBackPressedCancelTransaction() {
						showMessage("backpressed called", "transaction cancelled by user");
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void someUIErrorOccurred(String inErrorMessage) {
						Log.i("Error", "someUIErrorOccurred :" + inErrorMessage);
					}
				});
	}

	protected void showMessage(String title, String message) {
	}

}
