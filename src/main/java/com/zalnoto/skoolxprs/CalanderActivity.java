/*
 * Shows a month calendar as a 42-cell grid (six weeks of seven days) and fills it with events
 * fetched from the server. Every step shares the list array: DateCalculation(m,y,d) rebuilds all
 * cells and a new CalanderAdapter for the month in m and y. getCalanderData redraws that grid and
 * then posts the request, and parsing writes events into the existing cells and selects today's
 * cell. Month buttons move m and y and refetch, and tapping a cell shows its date and event. The
 * fields month, year and day hold today's date, while m, y and d hold the shown month, with d
 * fixed at 1.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.adapter.CalanderAdapter;
import com.android.adapter.CalanderlistRecyclerAdapter;
import com.android.data.CalanderData;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.util.Util;
import com.google.firebase.crash.FirebaseCrash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalanderActivity extends AppActivityClass implements AdapterView.OnItemClickListener{
	private TextView lblMonth, lblSelectedDate, lblSkooltitle,lblEvents;
	private Button btnNextMonth, btnPrevMonth,btnNextyear,btnPrevYear;
	private GridView calander;
	private CalanderAdapter adapter;
	private CalanderlistRecyclerAdapter adap;

	private Calendar cal;
	private int month, year, day;
	private int d, m, y;
	private String monthYear;
	private ActionBar action;
	private ImageView imageicon;
	private LinearLayout layout;
	private RecyclerView recycler;
	/**
	 * Six rows of seven cells; since day 1 sits at index dayOfWeek-1, column 0 is the weekday
	 * Calendar numbers 1 (Sunday).
	 */
	private CalanderData[] list;
	private Context dthis;
	/**
	 * Calendar.DAY_OF_WEEK (1 for Sunday to 7 for Saturday) of the first day of the shown month.
	 */
	private int dayOfWeek;

	public CalanderActivity()
	{
		// d stays 1, the day whose weekday places the month in the grid; m and y get today's month
		// in onCreate.
		d = 1;
		m = 0;
		y = 0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calander);
		dthis=this;
		cal=Calendar.getInstance();
		month = cal.get(Calendar.MONTH);
		m=month;
		year = cal.get(Calendar.YEAR);
		y=year;
		day=cal.get(Calendar.DATE);



		action=getSupportActionBar();

		action.setDisplayHomeAsUpEnabled(true);
		setTitle(sdata.getSkool_name());
		lblMonth = findViewById(R.id.textView1);
		lblSelectedDate=findViewById(R.id.dateDetail);
		lblEvents=findViewById(R.id.lblEvents);
		calander = findViewById(R.id.gridView1);
		btnNextMonth = findViewById(R.id.btnNextMonth);
		btnNextyear=findViewById(R.id.btnNextyear);
		btnPrevYear=findViewById(R.id.btnPreviousYear);
		btnPrevMonth = findViewById(R.id.btnPreviousmonth);
		recycler=findViewById(R.id.recycle_events);
		adap=new CalanderlistRecyclerAdapter(dthis);
		recycler.setAdapter(adap);
		// Filled here for today's month without an adapter; the three-argument DateCalculation
		// creates the adapter later.
		list = new CalanderData[42];
		DateCalculation();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The activity itself is the click listener; the year buttons are hidden below, so only
		// the month buttons reach onClick.
		btnNextMonth.setOnClickListener(this);
		btnNextyear.setOnClickListener(this);
		btnPrevMonth.setOnClickListener(this);
		btnPrevYear.setOnClickListener(this);

		btnPrevYear.setVisibility(View.INVISIBLE);
		btnNextyear.setVisibility(View.INVISIBLE);
		calander.setOnItemClickListener(this);
		// Draws the grid and starts the first fetch once the views exist.
		getCalanderData();}

	@Override
	public void ErrorResponse(VolleyError error, String TAG) {
		prg.dismiss();

	}

	@Override
	public void WResponse(String response, String TAG) {

	}

	private void DateCalculation()
	{
		// Builds the text for day 1 of today's month and parses it back, so cal moves to the first
		// of the month and its weekday sets dayOfWeek; cal stays on that day afterwards.
		java.util.Date d=cal.getTime();
		SimpleDateFormat formatted = Util.getDateFormater(getString(R.string.strddMMyyyy));
		String dateText = formatted.format(d);
		dateText="1-"+Util.getDateFormater(getString(R.string.strMMyyyy)).format(d);
		lblMonth.setText(Util.getDateFormater(getString(R.string.strMMMyyyy)).format(d));
		formatted= Util.getDateFormater(getString(R.string.strddMMyyyy));
		try
		{
			d=formatted.parse(dateText);
			cal.setTime(d);
			dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		int noofdaysCurrent=Util.getDaysinMonth(year,month);
		String s="";
		int current=1;
		int prev;
		// January takes December's length, and December has 31 days in any year, so using year
		// instead of the prior year does not change it.
		if(month==0)
			prev=Util.getDaysinMonth(year,11);
		else
			prev=Util.getDaysinMonth(year,(month-1));

		// One below the first leading day, because the loop increments before use: with dayOfWeek
		// 4 and a 31-day previous month this is 28, so cells 0-2 show 29, 30, 31.
		int day=prev-(dayOfWeek-1);
		int next=1;
		// states: 1 previous month, 2 current month, 3 today, 4 next month
		for(int i=0;i<42;i++)
		{
			list[i]=new CalanderData();
			// Cells dayOfWeek-1 to dayOfWeek-2+days hold the month's days; with dayOfWeek 4 and 30
			// days these are cells 3-32, and cells 33-41 get 1-9 of the next month.
			if(i>=(dayOfWeek-1) && i<((dayOfWeek-1)+noofdaysCurrent))
			{
				list[i].setDate(String.valueOf(current));
				if(current==CalanderActivity.this.day)
					list[i].setState(3);
				else
					list[i].setState(2);
				// Each current-month cell gets its date formatted with a time part as eventDate,
				// and "No Event" as its text.
				s=current+"-"+(m+1)+"-"+this.y;
				SimpleDateFormat formatt= Util.getDateFormater(getString(R.string.strddMMyyyy));
				try
				{
					java.util.Date date=formatt.parse(s);
					formatt= Util.getDateFormater(getString(R.string.strMMMddyyyyhhmma));
					list[i].setEventDate(formatt.format(date));
					list[i].setEvent("No Event");
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				current++;

			}
			else if(i<dayOfWeek)
			{
				day=day+1;
				list[i].setDate(String.valueOf(day));
				list[i].setState(1);
			}
			else
			{
				list[i].setDate(String.valueOf(next));
				list[i].setState(4);
				next++;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The year buttons only redraw the grid and do not fetch events.
			case R.id.btnNextyear:
				y=y+1;
				DateCalculation(m,y,d);
				break;
			case R.id.btnPreviousYear:
				if(year!=1970) {
					y = y - 1;
					m = m;
				}
				DateCalculation(m,y,d);
				break;

			case R.id.btnPreviousmonth:
				// Stepping back from January wraps to December of the previous year; stepping
				// forward from December wraps to January of the next.
				if(m==0)
				{
					y=y-1;
					m=11;
				}
				else
					m=m-1;
				getCalanderData();
				break;
			case R.id.btnNextMonth:
				if(m==11)
				{y = y + 1;
					m=0;
				}else
				m=m+1;
				getCalanderData();
				break;
		}

	}
	private void DateCalculation(int m,int y,int d)
	{
		boolean isCurrentMonth=false;
		// Today is highlighted (state 3) only when the shown month is today's month; otherwise the
		// same day number is an ordinary day.
		if(y==year && m==month)
			isCurrentMonth=true;
		// m is 0-based as in Calendar, so m+1 is the calendar month; parsing day d of it gives the
		// weekday that places the grid.
		String dateText=d+"-"+(m+1)+"-"+y;
		lblMonth.setText(Util.getMonthName(m)+" "+y);
		SimpleDateFormat formatted= Util.getDateFormater(getString(R.string.strddMMyyyy));
		try
		{
			java.util.Date dt=formatted.parse(dateText);
			Calendar c=Calendar.getInstance();
			c.setTime(dt);
			dayOfWeek=c.get(Calendar.DAY_OF_WEEK);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		int noofdaysCurrent=Util.getDaysinMonth(y,m);

		String s="";
		int current=1;
		int prev;
		if(m==0)
			prev=Util.getDaysinMonth(y,11);
		else
			prev=Util.getDaysinMonth(y,(m-1));
		int day=prev-(dayOfWeek-1);
		int next=1;

		for(int i=0;i<42;i++)
		{
			list[i]=new CalanderData();
			if(i>=(dayOfWeek-1) && i<((dayOfWeek-1)+noofdaysCurrent))
			{
				list[i].setDate(String.valueOf(current));


					if(current==CalanderActivity.this.day) {
						if (isCurrentMonth)
							list[i].setState(3);
						else
							list[i].setState(2);
					}
					else {
						list[i].setState(2);

					}

				// Unlike the no-argument version, no event text is set, so a cell gets one only
				// from parsing.
				s=current+"-"+(this.m+1)+"-"+this.y;
				SimpleDateFormat formatt= Util.getDateFormater(getString(R.string.strddMMyyyy));
				try
				{
					java.util.Date ds=formatt.parse(s);
					formatt= Util.getDateFormater(getString(R.string.strMMMddyyyyhhmma));
					list[i].setEventDate(formatt.format(ds));
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				current++;

			}
			else if(i<dayOfWeek)
			{
				day=day+1;
				list[i].setDate(String.valueOf(day));
				list[i].setState(1);
			}
			else
			{
				list[i].setDate(String.valueOf(next));
				list[i].setState(4);
				next++;
			}
		}
		// A new adapter over the same list array each time, so later changes to cells show after
		// notifyDataSetChanged.
		adapter=new CalanderAdapter(getBaseContext(),R.layout.calrow,list,1);
		adapter.setNotifyOnChange(true);
		calander.setAdapter(adapter);
	}

	private void getCalanderData() {
		prg.show();
		// The grid is rebuilt before the request, so parsing finds cells for the month being
		// fetched even when the request fails.
		DateCalculation(m,y,d);
		// Calendar months are 0-based; the server gets 1-12.
		int month=m+1;
		String URL=getString(R.string.URL_PART);
		String METHOD=getString(R.string.Method_CALANDER);
		// The parameters are appended to the URL as a query string, not sent in the POST body.
		String params="CompanyCode="+sdata.getSkool_code()+"&Reg_no="+sdata.getStudentid()+"&type=Calender"+"&month="+month+"&year="+y;
		String url=URL+METHOD+params;

		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parsing(response);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				prg.dismiss();
				// A missing connection shows its dialog directly; any other error reaches parsing
				// as "NI", which shows the no-internet dialog and selects today's cell.
				if (error instanceof NoConnectionError) {
					AppActivityClass.displayErrorDialog(dthis, getString(R.string.NO_INTERNET), "Calander");
				} else {
					parsing("NI");
				}

			}
		});
		// Adding request to request queue
		AppController.getmInstance().addToRequestQueue(strReq, "TAG "+"Calander");

	}
	private void parsing(String response){
		// "NI" is the local marker for a failed request and "No Data" is a literal server reply;
		// anything else is read as JSON.
		if (!response.equals("NI")) {
			if (!response.equals("No Data")) {
				try {
					JSONObject obj = new JSONObject(response);
					if (obj.getBoolean("status")) {
						JSONArray array=obj.getJSONArray("data");
						SimpleDateFormat formatte= Util.getDateFormater(getString(R.string.strddMMyyyy_byslash));
						SimpleDateFormat dd= Util.getDateFormater(getString(R.string.strdd));
						SimpleDateFormat format= Util.getDateFormater(getString(R.string.strMMMddyyyy));
						for(int i=0;i<array.length();i++){
							JSONObject row=array.getJSONObject(i);
							String datea=row.optString("ondate");
							java.util.Date dte=formatte.parse(datea);
							int d=Integer.parseInt(dd.format(dte));
							String ev_date=format.format(dte);
							// Day d of the month lives at index dayOfWeek-2+d: with dayOfWeek 4,
							// day 1 is cell 3 and day 15 is cell 17. A second event on the same
							// day replaces the first, and the event date loses its time part.
							list[(dayOfWeek-2)+d].setEventDate(ev_date);
							String event=row.optString("Detail");
							list[(dayOfWeek-2)+d].setEvent(event);
						}


					}

				} catch (JSONException e) {
					// A bad row stops the loop but keeps the events already placed, and the grid
					// is still refreshed below.
					e.printStackTrace();
					FirebaseCrash.logcat(Log.ERROR, "TAG",
						"NPE caught");
        	FirebaseCrash.report(e);
				} catch (ParseException e) {
					e.printStackTrace();
					FirebaseCrash.logcat(Log.ERROR, "TAG",
						"NPE caught");
					FirebaseCrash.report(e);
				}
				adapter.notifyDataSetChanged();
			}
			else{
				CalanderActivity.this.displayDialog(this,
						"Server Responsd : " + response, "Calander");
						DateCalculation(m,y,d);
			}
			// Selects today's day number in whichever month is on screen, or its last day when the
			// month is shorter.
			int posSelected=(dayOfWeek-2)+ Math.min(day, Util.getDaysinMonth(y,m));
			// With dayOfWeek 1 and today the 31st in a 30-day month, posSelected is -1+30 = 29,
			// the cell of the 30th.
			String date=list[posSelected].getEventDate();
			// Only days without an event carry the time ("hh:mma", 7 characters), which is cut off.
			if (list[posSelected].getEvent()==null)
				date=date.substring(0,date.length()-7);
			lblSelectedDate.setText(date);
			adap.setData(list[posSelected].getEvent());

		} else {
			displayErrorDialog(this,
					getString(R.string.NO_INTERNET), "Calander");
			int posSelected=(dayOfWeek-2)+ day;
			lblSelectedDate.setText(list[posSelected].getEventDate());
			adap.setData(list[posSelected].getEvent());
		}
		prg.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list directly because the adapter was built from this array.
		lblSelectedDate.setText(list[position].getEventDate());
		adap.setData(list[position].getEvent());
	}
}
