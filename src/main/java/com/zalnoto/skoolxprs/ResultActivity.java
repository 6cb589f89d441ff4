/*
 * Fetches a student's exam list and then their marks from the server, and renders one card per
 * exam with subject rows, marks, percentages and overall totals. The calls run in a fixed chain:
 * onCreate shows a blocking dialog and requests the exam list (type 0). That reply fills examNames
 * and triggers the marks request (type 2), whose reply is grouped by exam in parsing_ExamResult
 * and drawn by create_datalist. Both requests share the queue tag "Result -Exam", which the error
 * path cancels. The dialog is dismissed after the marks are handled or on any request error.
 */
package com.zalnoto.skoolxprs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.data.ResultData;
import com.android.data.Subject;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultActivity extends AppActivityClass {
	private Context dthis;
	private ImageView imgIcon;
	private TextView lblSkoolTitle;
	/**
	 * Title shown in the header, taken from the Intent's TITLE extra.
	 */
	public String TYPE;
	private ProgressDialog prg;
	private LinearLayout recycle;
	private int Photo_id;
	private ActionBar actionBar;
	private String[] subjects;
	private int versioncode;
	private int Table_id;
	private String[] examNames;
	/**
	 * One entry per exam that has marks; filled by parsing_ExamResult and read by create_datalist.
	 */
	ArrayList<ResultData> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_result);
		dthis = this;
		arrayList = new ArrayList<ResultData>();
		TYPE = getIntent().getStringExtra(getString(R.string.TITLE));
		lblSkoolTitle = findViewById(R.id.lblSkooltitle);
		lblSkoolTitle.setText(TYPE);
		recycle = findViewById(R.id.recycle);
		prg = new ProgressDialog(this);
		prg.setTitle("Loading Data");
		prg.setMessage("please wait... ");
		prg.setIndeterminate(true);
		// Not cancelable, so the user waits until a reply or an error dismisses it.
		prg.setCancelable(false);
		prg.show();

		// Marks parsing reads examNames, so the marks are asked for once the exam list is parsed.
		getPostData(0, "GetExamList");

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Goes back for the home button but still passes the item on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void WResponse(String response, String name) {

	}

	@Override
	public void ErrorResponse(VolleyError response, String name) {

	}

	/**
	 * type selects both the reply handler and the extra POST params: 0 sends only companycode and
	 * passwd, 1 adds classname, 2 adds reg_no. Replies for type 1 match no case in the switch
	 * below.
	 */
	public void getPostData(final int type, String Method) {
		String URL = getString(R.string.URL) + Method;
		StringRequest postrequest = new StringRequest(Request.Method.POST, URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						switch (type) {
						case 0:
							examNames = Parsing(response, "examname", true,
									getString(R.string.TABLE_EXAM));
							// Chained here because the marks step matches rows against examNames,
							// which is only set at this point.
							getPostData(2, "SendStudentMarks");
							break;
						case 2:
							parsing_ExamResult(response);
							break;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (prg.isShowing())
							prg.dismiss();
						error.printStackTrace();
						// Cancels every queued request with this tag, including a pending marks
						// request.
						AppController.getmInstance().cancelPendingRequests(
								"Result -Exam");
						Log.d("Error in Response", error.toString());
						// A failed marks request still shows the no-update view; a failed
						// exam-list request shows only the error dialog, and the marks are never
						// asked for.
						if (type == 2)
							parsing_ExamResult(null);
						// NoConnectionError gets a fixed message; any other error shows its
						// toString.
						if (error instanceof NoConnectionError) {
							Util.showErrorDialog(dthis,
									"Please Check your Internet Connection", "");
						} else
							Util.showErrorDialog(dthis, error.toString(), "");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("companycode", sdata.getSkool_code());
				params.put("passwd", getString(R.string.PASSWORD));

				if (type == 1)
					params.put("classname", sdata.getStudentclass());
				if (type == 2)
					params.put("reg_no", sdata.getReg_no());
				return params;
			}

		};

		AppController.getmInstance().addToRequestQueue(postrequest,
				"Result -Exam");
	}

	/**
	 * Returns the column_name value of each object in the JSON Data array, in array order. Once
	 * Data is read, examNames is replaced by an array of the same length and, when store is true,
	 * filled with the same values. On a parse error the stack trace is printed, and the return is
	 * null if Data could not be read, or otherwise an array filled only up to the failing object.
	 */
	private String[] Parsing(String response, String column_name,
			boolean store, String tableToUse) {
		String[] _stringsExam = null;
		try {
			JSONObject object = new JSONObject(response);
			JSONArray Data = object.getJSONArray("Data");

			_stringsExam = new String[Data.length()];
			examNames = new String[Data.length()];

			for (int i = 0; i < Data.length(); i++) {
				ContentValues values = new ContentValues();
				JSONObject obj = Data.optJSONObject(i);
				// Throws if an object lacks column_name, since opt returns null for a missing key;
				// the catch then ends the loop.
				_stringsExam[i] = obj.opt(column_name).toString();
				if (store) {
					examNames[i] = obj.opt(column_name).toString();
					values.put(getString(R.string.ID), obj.optInt("id"));
					values.put(getString(R.string.EXAM_NAME), obj
							.opt(column_name).toString());
					values.put(getString(R.string.ENROLL_NO), sdata.getReg_no());
					String[] _fields = { getString(R.string.ID),
							getString(R.string.ENROLL_NO) };
					String[] _value = { obj.optInt("id") + "",
							sdata.getReg_no() };

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return _stringsExam;

	}

	/**
	 * Builds one ResultData per exam name, in exam-list order. Each collects every marks row whose
	 * examname matches exactly. An exam with no rows is left out, so a student with no marks gets
	 * the "no update" view. The dialog is always dismissed.
	 */
	private void parsing_ExamResult(String response) {
		try {
			// No marks could be fetched
			if (response == null) {
				View view = getLayoutInflater().inflate(R.layout.no_update,
						null);
				recycle.addView(view);
				return;
			}

			JSONObject object = new JSONObject(response);
			JSONArray Data = object.getJSONArray("Data");

			// Example: examNames ["Term1","Term2"] and rows Term1/Maths, Term2/Maths,
			// Term1/Science give Term1 with Maths then Science, and Term2 with Maths; a row for an
			// exam not in the list is skipped.
			for (int i = 0; i < examNames.length; i++) {
				ResultData resultData = new ResultData();
				for (int j = 0; j < Data.length(); j++) {
					JSONObject obj = Data.getJSONObject(j);
					if (obj.optString("examname").equals(examNames[i])) {

						resultData.setExamName(obj.optString("examname"));
						resultData.setReg_no(obj.optString("reg_no"));
						Subject subject = new Subject();
						subject.setSubjName(obj.optString("subjectname"));
						subject.setObtainMarks(obj.optInt("marks"));
						subject.setTotalMarks(obj.optInt("totalmarks"));
						// Each matching row is passed to setArrsubject as one Subject; reg_no ends
						// up taken from the last matching row.
						resultData.setArrsubject(subject);

					}

				}
				if (resultData.getArrsubject().size() > 0)
					arrayList.add(resultData);
			}

			// Only reached when parsing completes; an exception skips drawing, so nothing is added
			// to the layout.
			create_datalist();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (prg.isShowing())
				prg.dismiss();
		}

	}

	/**
	 * Adds either one no_update view or one resultrow card per ResultData to the recycle layout,
	 * appending to whatever it already holds.
	 */
	private void create_datalist() {

		if (arrayList.size() <= 0) {
			View view = getLayoutInflater().inflate(R.layout.no_update, null);
			recycle.addView(view);
		} else {
			for (ResultData data : arrayList) {
				View view_Main = getLayoutInflater().inflate(
						R.layout.resultrow, null);
				TextView examName = view_Main
						.findViewById(R.id.lblExamName);
				TextView TotalMarkof_ALLsubjects = view_Main
						.findViewById(R.id.lblTTotalMark);
				TextView ObtainedMarks_ALLsubjects = view_Main
						.findViewById(R.id.lblTScore);
				TextView TotalPerentage = view_Main
						.findViewById(R.id.lblTPersent);
				examName.setText(data.getExamName());
				LinearLayout sublayout = view_Main
						.findViewById(R.id.layout);

				ArrayList<Subject> arrSubject = data.getArrsubject();
				if (arrSubject.size() > 0) {
					int totalmarkAllsub = 0;
					int scoreAllsub = 0;
					for (Subject subject : arrSubject) {
						View sub_layout = getLayoutInflater().inflate(
								R.layout.rowfieldresult, null);
						TextView subjName = sub_layout
								.findViewById(R.id.lblSubject);
						TextView totalMarks = sub_layout
								.findViewById(R.id.lblTotalMark);
						TextView subjScore = sub_layout
								.findViewById(R.id.lblScore);

						subjName.setText(subject.getSubjName());
						totalMarks.setText(subject.getTotalMarks() + "");
						subjScore.setText(subject.getObtainMarks() + "");
						TextView persent = sub_layout
								.findViewById(R.id.lblPersent);

						double obtained = (subject.getObtainMarks());
						double total = (subject.getTotalMarks());
						// Computed in double to avoid integer division: 45 of 60 gives 0.75 × 100,
						// shown as "75.00%". String.format uses the default locale, so the decimal
						// separator can be a comma.
						double persentage = (obtained / total) * 100;
						persent.setText(String.format("%.2f", persentage) + "%");
						sublayout.addView(sub_layout);
						// Totals are plain sums across subjects, not an average of the
						// percentages: Maths 45/60 and Science 30/40 give 75/100, shown as
						// "75.00%".
						totalmarkAllsub += subject.getTotalMarks();
						scoreAllsub += subject.getObtainMarks();
					}

					TotalMarkof_ALLsubjects.setText(totalmarkAllsub + "");
					ObtainedMarks_ALLsubjects.setText(scoreAllsub + "");
					double scoreAll = scoreAllsub;
					double totalAll = totalmarkAllsub;
					double persentageALL = (scoreAll / totalAll) * 100;

					TotalPerentage
							.setText(String.format("%.2f", persentageALL) + "%");
					recycle.addView(view_Main);
				}

			}
		}

	}

	private void getDataFromDataBase() {
	}

}
