/*
 * Lets a student see past leave applications with the school's replies and file a new one for a
 * chosen date range. onCreate binds the views. onAttachedToWindow wires the click handlers and
 * starts the list fetch, and WResponse turns the reply into arrlist, which the inbox label hands
 * to ReplyedActivity. Submitting posts the form through Volley; parsing then shows the server's
 * message and, on acceptance, resets the form and fetches the list again. The date buttons keep
 * their chosen value in their view tag, and that tag, not the button text, is what validation and
 * the request read.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.LeaveData;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveActivity extends AppActivityClass implements View.OnClickListener{

	private Context dthis;
	private Button btnFrom,btnTo,btnSubmit;
	private TextView lblSkoolTitle,lblInbox;
	private EditText txtReson;
	/**
	 * Date the next picker opens at; each From or To click overwrites it, so it carries no state
	 * between clicks.
	 */
	private int mYear, mMonth, mDay;
	private String type;
	/**
	 * Applications in display order, each followed by its replies; null until the first list reply
	 * arrives or the inbox is opened.
	 */
	private ArrayList<LeaveData> arrlist;
	private ImageView imageicon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);dthis=this;
		lblSkoolTitle = findViewById(R.id.lblSkooltitle);
		lblInbox = findViewById(R.id.lblInbox);
		lblInbox.setVisibility(View.VISIBLE);
		// The title extra is both the heading and the title of every dialog this screen shows.
		type = getIntent().getStringExtra(getString(R.string.TITLE));
		lblSkoolTitle.setText(type);
		btnFrom =findViewById(R.id.txtdateFrom);
		btnTo =findViewById(R.id.txtDateTo);
		btnSubmit = findViewById(R.id.btnleavSubmit);
		txtReson = findViewById(R.id.txtReason);
	}
	
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		btnFrom.setOnClickListener(this);
		btnTo.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		lblInbox.setOnClickListener(this);
		// Listeners are attached and the fetch started here, after onCreate has bound the views;
		// the fetch runs each time the window is attached.
		getData();
	}

	private void getData() {
		prg.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("companycode", sdata.getSkool_code());
		params.put("membertype", "Student");
		params.put("Regno", sdata.getReg_no());
		// The reply arrives in WResponse with this same method name as its tag.
		Webrequest("GetLeaveApplicationListStudent", params, new ServerResponse(dthis));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtdateFrom:
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			Util.DatePickerDialog(dthis, v, mYear, mMonth, mDay);
			break;
		case R.id.txtDateTo:
			String fromDate = (String)btnFrom.getTag();
			if (fromDate != null) {
				// The From tag is read as day/month/year, so the To picker opens at the chosen
				// start date instead of today.
				String[] split = fromDate.split("/");
				mDay = Integer.parseInt(split[0]);
				mMonth = Integer.parseInt(split[1]);
				mYear = Integer.parseInt(split[2]);
				// The tag month is 1-based while the picker takes a 0-based month, so a tag month
				// of 8 opens the picker at index 7.
				Util.DatePickerDialog(dthis, v, mYear, mMonth - 1, mDay);
			} else{
				
				Util.showErrorDialog(dthis, "Selecte From Date First", type);
			}
			
			break;
		case R.id.btnleavSubmit:
			if(btnFrom.getTag() == null){
				Util.showErrorDialog(dthis, "Please ! Enter from Date", type);
				return;
			}
			if(btnTo.getTag() == null){
				Util.showErrorDialog(dthis, "Please ! Enter to Date", type);
				return;
			}
			String s = txtReson.getText().toString();
			// A reason needs at least four characters: a four-letter reason is sent, while a
			// three-letter one only sets an error on the field.
			if(s.length() >3)
				sendLeaveApplication();
			else
				txtReson.setError("Please ! provide a Reason for leave");
			break;
		case R.id.lblInbox:
			Intent intent = new Intent(dthis,ReplyedActivity.class);
			intent.putExtra(getString(R.string.ITEM2), "Leave Inbox");
			// Opening the inbox before the list arrives passes an empty list instead of null.
			if(arrlist == null){
				arrlist = new ArrayList<LeaveData>();
			}
			intent.putExtra(getString(R.string.ITEM3), arrlist);
			intent.putExtra(getString(R.string.ITEM4),true);
			startActivity(intent);
			break;
		default :
			break;
		}
		
	}

	private void sendLeaveApplication() {
		prg.show();
		String url = getString(R.string.URL_PART) + "apileaveapplication.aspx";
		StringRequest stringReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						parsing(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the progress dialog; the form keeps its
						// input.
						if (prg.isShowing()) {
							prg.dismiss();
						}
					}
				}) {
			// Volley calls getParams when it builds the body, so the tags and reason are read at
			// send time; both tags are non-null here because submit checks them first.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("Reg_no", sdata.getReg_no());
				map.put("CompanyCode", sdata.getSkool_code());
				map.put("startdate", btnFrom.getTag().toString());
				map.put("enddate", btnTo.getTag().toString());
				map.put("reason", txtReson.getText().toString());
				return map;
			};
		};
		AppController.getmInstance().addToRequestQueue(stringReq, "TAG LEAVE");
	}

	private void parsing(String response) {
		if (prg.isShowing()) {
			prg.dismiss();
		}

		try {
			JSONObject jSonObject = new JSONObject(response);
			if (jSonObject.getBoolean("status")) {
				Util.showDialog(dthis, jSonObject.getString("msg"), type);
				// The form is cleared and the list reloaded only when the server accepts. After a
				// rejection the input and the loaded list are kept for another try.
				txtReson.setText("");
				btnFrom.setText("");
				btnTo.setText("");
				btnFrom.setTag(null);
				btnTo.setTag(null);
				arrlist = new ArrayList<LeaveData>();
				getData();
			} else {
				Util.showDialog(dthis, jSonObject.getString("msg"), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showErrorDialog(dthis, e.getMessage(), type);
		}
	}

	@Override
	public void WResponse(String response, String tag) {
		if(tag.equals("GetLeaveApplicationListStudent")){
			try{
			JSONObject jobj = new JSONObject(response);
			JSONArray jSonArray = jobj.getJSONArray("Data");
			// The count covers applications only, not the replies added below.
			lblInbox.setText("inbox(" + jSonArray.length() + ")");
			//Get Reply From School Side
			JSONArray jSonArrayReply = jobj.getJSONArray("FeedBackReply");
			Gson g = new Gson();
			arrlist = new ArrayList<LeaveData>();
			LeaveData leavedata;
			HashMap<String, ArrayList<LeaveData>> map = new HashMap<String, ArrayList<LeaveData>>();

			// Replies are grouped by their applicationid, so each group can be placed after the
			// application whose leaveid matches it.
			for (int i =0 ;i<jSonArrayReply.length(); i++) {
				leavedata = g.fromJson(jSonArrayReply.getJSONObject(i).toString(), LeaveData.class);
				leavedata.setLeaveReply(true);
				if(map.containsKey(leavedata.getApplicationid())){
					ArrayList<LeaveData> tempArr = map.get(leavedata.getApplicationid());
					tempArr.add(leavedata);
					map.put(leavedata.getApplicationid(), tempArr);
				}else{
					ArrayList<LeaveData> tempArr = new ArrayList<LeaveData>();
					tempArr.add(leavedata);
					map.put(leavedata.getApplicationid(), tempArr);
				}
			}

			ArrayList<LeaveData> tempArr = new ArrayList<LeaveData>();
			for(int i=0 ; i<jSonArray.length();i++){
				tempArr.add(g.fromJson(jSonArray.getJSONObject(i).toString(), LeaveData.class));
			}
			// Applications are put in the reverse of LeaveData's natural order, then each is
			// followed by its replies: with applications 9 and 7 in that order and two replies for
			// 9, arrlist becomes application 9, reply, reply, application 7.
			Collections.sort(tempArr,Collections.reverseOrder());
			for(LeaveData ldata : tempArr){
				arrlist.add(ldata);
				if(map.containsKey(ldata.getLeaveid())){
					ArrayList<LeaveData> array = map.get(ldata.getLeaveid());
					for(LeaveData ldd :array){
						arrlist.add(ldd);
					}
				}
			}
			}catch(Exception e){
				// A parse failure leaves arrlist holding whatever was added before it; the finally
				// block still closes the progress dialog.
				e.printStackTrace();
			}finally{
				prg.dismiss();
			}
		}
	}

	@Override
	public void ErrorResponse(VolleyError error, String tag) {
		prg.dismiss();
		error.printStackTrace();
	}

}
