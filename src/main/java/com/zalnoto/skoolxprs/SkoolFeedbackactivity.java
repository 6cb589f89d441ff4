/*
 * Collects app feedback: a design rating and a feature rating from two radio groups, plus issue
 * and feedback text. Radio changes update design_Rank and Feature_rank as they happen. The submit
 * button reads the text fields, and validate then sends everything as query parameters of a GET
 * request. The ratings stay 0 until a radio in each group is picked, which validate uses to block
 * submission.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.util.Util;

public class SkoolFeedbackactivity extends AppActivityClass implements
		RadioGroup.OnCheckedChangeListener {
	private Context dthis;
	private EditText txtIssue, txtFeedback;
	private RadioGroup rdgDesign, rdgFeature;
	private Button btnSubmit;
	/**
	 * 0 means not yet chosen; otherwise 1 to 5.
	 */
	private int design_Rank = 0;
	private int Feature_rank = 0;
	private String strFeedback, strIssue;
	private TelephonyManager telephonyManager;
	private ScrollView mainScrollView;
	private TextInputLayout input_issue, input_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skoolfeedbackactivity);
		dthis = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		input_issue = findViewById(R.id.input_Issue);
		txtIssue = input_issue.getEditText();
		txtIssue.setSelected(false);
		input_feedback = findViewById(R.id.input_Feedback);
		txtFeedback = input_feedback.getEditText();

		txtFeedback.setSelected(false);
		rdgDesign = findViewById(R.id.radioGroup1);
		rdgFeature = findViewById(R.id.radioGroup2);
		btnSubmit = findViewById(R.id.btnFeedBackSubmit);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Submit clicks go to onClick below, which this activity takes on as a
		// View.OnClickListener through AppActivityClass.
		btnSubmit.setOnClickListener(this);
		rdgDesign.setOnCheckedChangeListener(this);
		rdgFeature.setOnCheckedChangeListener(this);
	}

	@Override
	public void ErrorResponse(VolleyError response, String name) {

	}

	@Override
	public void WResponse(String response, String name) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Consumes every menu item, not only home; the superclass handler is not called here.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (group.getId() == R.id.radioGroup1) {
			// Design ids run in reverse: radio4 scores 5 and radio0 scores 1, while the feature
			// group maps radio10 to 1 up to radio14 at 5.
			switch (checkedId) {
			case R.id.radio4:
				design_Rank = 5;
				break;
			case R.id.radio3:
				design_Rank = 4;
				break;
			case R.id.radio2:
				design_Rank = 3;
				break;
			case R.id.radio1:
				design_Rank = 2;
				break;
			case R.id.radio0:
				design_Rank = 1;
				break;
			}

		} else if (group.getId() == R.id.radioGroup2) {
			switch (checkedId) {
			case R.id.radio10:
				Feature_rank = 1;
				break;
			case R.id.radio11:
				Feature_rank = 2;
				break;
			case R.id.radio12:
				Feature_rank = 3;
				break;
			case R.id.radio13:
				Feature_rank = 4;
				break;
			case R.id.radio14:
				Feature_rank = 5;
				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		strFeedback = txtFeedback.getText().toString();
		strIssue = txtIssue.getText().toString();
		validate();

	}

	/**
	 * Sends only when both ratings are set and the feedback text has at least 3 characters; the
	 * issue text may be empty. A failed check returns with no message, so "ok" (2 characters) is
	 * silently rejected while "good" passes.
	 */
	private void validate() {
		boolean flag = false;
		if (design_Rank == 0)
			flag = true;
		else if (Feature_rank == 0)
			flag = true;
		else if (strFeedback.length() < 3)
			flag = true;

		if (!flag) {
			// Only the two remarks go through Uri.encode; the school code and IMEI are appended as
			// they are.
			String URL = getString(R.string.URL_PART)
					+ getString(R.string.Method_OTP) + "CompanyCode="
					+ sdata.getSkool_code() + "&EMI=" + getIMEINumber()
					+ "&Design=" + design_Rank + "&Feature=" + Feature_rank
					+ "&Remark1=" + Uri.encode(strIssue) + "&Remark2="
					+ Uri.encode(strFeedback) + "&Type=Feedback";

			StringRequest postrequest = new StringRequest(
					Request.Method.GET, URL, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {

								// The server's reply text is shown after the word "Feedback"
								// through Util.showDialogForFinish.
								Util.showDialogForFinish(dthis, "Feedback "
										+ response, "");

							} catch (Exception e) {
								e.printStackTrace();
								Util.showErrorDialog(dthis, e.toString(), "");
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Util.showErrorDialog(dthis, error.toString(), "");

						}
					});
			AppController.getmInstance().addToRequestQueue(postrequest,
					"Skool Xprs Feddback");
		}

	}
}
