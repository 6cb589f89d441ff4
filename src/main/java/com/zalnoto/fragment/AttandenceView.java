/*
 * Shows one student's monthly attendance as a 42-cell grid of six weeks and fetches the marks for
 * the shown month from the server. The constructor builds the current month with the no-argument
 * DateCalculation and sends the first request. The month buttons change m and y and call
 * DateCalculation(m, y, d), which rebuilds the grid and requests again. response writes attendance
 * codes into the cells of list and fills the holiday list below the grid. The grid, dayOfWeek and
 * the joining-date fields are shared by these methods, so a response lands correctly only after
 * the grid for the same month has been built.
 */
package com.zalnoto.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.adapter.CalanderAdapter;
import com.android.adapter.cal_list_adapter;
import com.android.data.CalanderData;
import com.android.data.StudentData;
import com.selvaro.interfaces.OnFragmentInteractionListener;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttandenceView implements View.OnClickListener {
    /**
     * Starts as the current moment; the no-argument DateCalculation moves it to the first of the
     * month.
     */
    private Calendar cal;
    /**
     * month, year and day hold today's date, fixed at construction; month is 0-based as in
     * Calendar, so they bound forward navigation and pick today's cell.
     */
    private int month;
    private int year;
    private int day;

    private TextView lblMonth;
    private TextView lblSkooltitle;
    private ImageView imageicon;
    private GridView calander;
    private CalendarView calendarView;
    /**
     * d is the day used to build each month's first date and stays 1; m and y hold the shown month
     * (0-based) and year.
     */
    private int d = 1;
    private int m = 0;
    private int y = 0;
    /**
     * Six rows of seven cells starting on Sunday; the cell for day n of the shown month is at
     * index (dayOfWeek - 2) + n.
     */
    private CalanderData[] list;
    private RecyclerView listview;
    private String monthYear;
    private Button btnNextMonth;
    private Button btnPrevMonth;
    private Button btnPrevYear;
    private Button btnNextyear;
    private Button btnBack;
    /**
     * Calendar weekday of the shown month's first day, with Sunday being 1.
     */
    private int dayOfWeek;
    private LinearLayout layout;
    private CalanderAdapter adapter;
    private OnFragmentInteractionListener web;
    private Context dthis;
    private StudentData sdata;
    private ArrayList<CalanderData> eventlist;

    /**
     * Joining date split into day, 1-based month and year from the last successful response; while
     * doj_y is still 0 the previous-month button has no lower bound.
     */
    private int doj_d = 0;
    private int doj_m=0;
    private int doj_y=0;
    private String doj;


    public AttandenceView(Context context, StudentData sdata, LinearLayout root) {
        this.dthis = context;
        this.sdata = sdata;
        // The host context must implement OnFragmentInteractionListener or this cast throws
        // ClassCastException; its WebapiRequest sends every request of this view.
        web = (OnFragmentInteractionListener) dthis;
        cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH);
        m = month;
        year = cal.get(Calendar.YEAR);
        y = year;
        day = (cal.get(Calendar.DATE));
        lblMonth = root.findViewById(R.id.textView1);
        calander = root.findViewById(R.id.gridView1);
        btnNextMonth = root.findViewById(R.id.btnNextMonth);
        btnNextyear = root.findViewById(R.id.btnNextyear);
        btnPrevYear = root.findViewById(R.id.btnPreviousYear);
        btnPrevMonth = root.findViewById(R.id.btnPreviousmonth);
        // The year buttons are hidden, though their click listeners are still set below.
        btnPrevYear.setVisibility(View.INVISIBLE);
        btnNextyear.setVisibility(View.INVISIBLE);
        layout = root.findViewById(R.id.linearLayoutHeader);
        listview = root.findViewById(R.id.listView1);
        list = new CalanderData[42];
        btnNextMonth.setOnClickListener(this);
        btnNextyear.setOnClickListener(this);
        btnPrevMonth.setOnClickListener(this);
        btnPrevYear.setOnClickListener(this);
        DateCalculation();
        getAttendence();

    }

    private void DateCalculation() {
        Date date = new Date();
        date = cal.getTime();
        // Builds the first of the current month as a string from today's month and year, so that
        // it parses with the strddMMyyyy format below.
        String dates = "1-" + Util.getDateFormater(dthis.getString(R.string.strMMyyyy)).format(date);
        monthYear = Util.getDateFormater(dthis.getString(R.string.strMMMyyyy)).format(date);
        lblMonth.setText(monthYear);
        SimpleDateFormat sdformat = Util.getDateFormater(dthis.getString(R.string.strddMMyyyy));
        try {
            Date shiftofmonth = sdformat.parse(dates);
            // cal now holds the first of the month, so this gives the weekday of the month's first
            // cell.
            cal.setTime(shiftofmonth);
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int tot_days = 0;
        tot_days = Util.getDaysinMonth(year, month);
        // Days of the previous month shown before the first of this month
        int predays = Util.getDaysinMonth(year,month==0?11:month-1)-(dayOfWeek-1);
        int j = 1;
        int k = 1;
        for (int i = 0; i < 42; i++) {
            String dayName = null;
            boolean issunday = false;
            list[i] = new CalanderData();
            // Cells from index dayOfWeek - 1 onward, for tot_days positions, hold this month's
            // days; earlier cells are previous-month filler (state 1) and later ones next-month
            // filler (state 4). With dayOfWeek 4 and 31 days, indices 3 to 33 are this month.
            if (i >= dayOfWeek - 1 && i < ((dayOfWeek - 1) + tot_days)) {
                String schedule_date = j + "-" + Util.getDateFormater(dthis.getString(R.string.strMMyyyy)).format(date);
                SimpleDateFormat sdformat1 = Util.getDateFormater(dthis.getString(R.string.strddMMyyyy));
                try {
                    Date cellDate = sdformat1.parse(schedule_date);
                    dayName = Util.getDateFormater(dthis.getString(R.string.strEEEE)).format(cellDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The Sunday flag is set only when the strEEEE formatter's weekday name matches
                // "sunday", ignoring case.
                if (dayName.equalsIgnoreCase("sunday")) {
                    issunday = true;
                    list[i].setSunday(issunday);
                }
                list[i].setDate((j++) + "");
                // j has already been incremented, so j - 1 is this cell's day; state 3 marks
                // today, and this version needs no month check because it only builds the current
                // month.
                if (day==j-1)
                {
                    list[i].setState(3);
                }
                else {
                    list[i].setState(2);
                }
            } else if (i < (dayOfWeek)) {
                list[i].setDate((++predays) + "");
                list[i].setState(1);

            } else {
                list[i].setDate((k++) + "");
                list[i].setState(4);

            }
        }
        // A new adapter is set on each rebuild; response later changes these same cell objects and
        // calls notifyDataSetChanged on it.
        adapter = new CalanderAdapter(dthis, R.layout.calrow, list, 0);
        calander.setAdapter(adapter);

    }

    private void getAttendence() {
        // The request is for the shown month, not today's: the month goes out 1-based from m and
        // the year from y, and only the first of the comma-separated class names is sent.
        String url = dthis.getString(R.string.URL_PART) + "attendancelistapi.aspx?";
        HashMap hm = new HashMap<>();
        hm.put("companycode", sdata.getSkool_code());
        hm.put("classname", sdata.getStudentclass().split(",")[0]);
        hm.put("reg_no", sdata.getReg_no());
        hm.put("month",(m+1)+"");
        hm.put("year",y+"");
        web.WebapiRequest(url, hm, "attendancelistapi.aspx?");

    }




   /**
    * Writes attendance codes into the grid. Cells of the joining month up to the joining day get
    * 0, each "attendances" date gets 1, each "Data" date gets its dstatus, and each "Holiday" date
    * gets 4 plus its remark and is listed below the grid. Later arrays overwrite earlier ones for
    * the same day. Dates are mapped to cells by their day number alone, through the (dayOfWeek -
    * 2) + day index of the grid built last.
    */
   public void response(String response, String tag) {
        try {

            JSONObject object = new JSONObject(response);
            // A month answered with status false lists no holidays.
            eventlist = new ArrayList<CalanderData>();
            if (object.getBoolean("status"))
            {
                // doj is parsed with the strddMMyyyy_byslash format, then the same formatter is
                // re-patterned to pull out day, month and year as numbers; a parse failure keeps
                // the previous values.
                doj=object.optString("doj");
                SimpleDateFormat format = new SimpleDateFormat(dthis.getString(R.string.strddMMyyyy_byslash));
                try {
                    Date date = format.parse(doj);

                    format.applyPattern(dthis.getString(R.string.strdd));
                    doj_d=Integer.parseInt(format.format(date));
                    format.applyPattern(dthis.getString(R.string.strMM));
                    doj_m=Integer.parseInt(format.format(date));
                    format.applyPattern(dthis.getString(R.string.stryyyy));
                    doj_y=Integer.parseInt(format.format(date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // doj_m is 1-based while m is 0-based, hence m + 1. Example: if the student joined
                // on day 5 of a shown month that starts on a Wednesday, cells 3 to 7 get 0.
                if (doj_y==y && doj_m==m+1)
                {
                    for (int i=1;i<=doj_d;i++)
                    {
                        if (i<=doj_d)
                            list[(dayOfWeek - 2) + i].setAttendence(0);
                    }
                }
                SimpleDateFormat sdf = Util.getDateFormater(dthis.getString(R.string.strddMMyyyy_byslash));
                SimpleDateFormat simpleDateFormat= Util.getDateFormater(dthis.getString(R.string.strdd));
                SimpleDateFormat persentDateFormate = Util.getDateFormater(dthis.getString(R.string.strMMMddyyyy));
                // getJSONArray throws when a key is missing, which skips the remaining arrays and
                // the event list update; the grid is still refreshed at the end.
                JSONArray arrList = object.getJSONArray("attendances");
                int day = 0;
                for (int i = 0 ; i < arrList.length(); i++) {
                    JSONObject Jobj = arrList.getJSONObject(i);
                    Date date = sdf.parse(Jobj.optString("dateon"));
                    day = Integer.parseInt(simpleDateFormat.format(date));
                    list[(dayOfWeek - 2) + day].setAttendence(1);
                }
                JSONArray Dataarr = object.getJSONArray("Data");
                for (int i = 0 ; i < Dataarr.length(); i++) {
                    JSONObject Jobj = Dataarr.getJSONObject(i);
                    Date date = sdf.parse(Jobj.optString("dateon"));
                    day = Integer.parseInt(simpleDateFormat.format(date));
                    list[(dayOfWeek - 2) + day].setAttendence(Jobj.optInt("dstatus"));

                }
                JSONArray DataHoliday = object.getJSONArray("Holiday");
                for (int i = 0 ; i < DataHoliday.length(); i++) {
                    JSONObject Jobj = DataHoliday.getJSONObject(i);
                    Date date1 = sdf.parse(Jobj.optString("dateon"));
                    day = Integer.parseInt(simpleDateFormat.format(date1));

                    list[(dayOfWeek - 2) + day].setAttendence(4);
                    list[(dayOfWeek - 2) + day].setEventDate(Jobj.optString("dateon"));
                    list[(dayOfWeek - 2) + day].setEvent(Jobj.optString("remark"));
                    // The same cell object is added, so the event list shows the date and remark
                    // set on it just above.
                    eventlist.add(list[(dayOfWeek - 2) + day]);
                }

            }

            // A fresh adapter replaces the previous month's event list; when the status is false,
            // the list is empty.
            cal_list_adapter eventAdapter = new cal_list_adapter(dthis, R.layout.calanderlist,eventlist);
            listview.setAdapter(eventAdapter);
            eventAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This also runs after either exception, so cells set before a failure still appear.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Each branch changes m and y first; when the result is out of range, it shows a dialog
        // and undoes the change, so the grid stays on the last valid month.
        switch (v.getId()) {
            case R.id.btnNextMonth:
                if (m == 11) {
                    y = y + 1;
                    m = 0;

                } else {
                    m = m + 1;
                }
                // Blocks months after today's: m = 11 rolls over to m = 0 with y + 1, and if that
                // passes the current month and year, the step is reverted.
                if (y>year || (y==year && m>month))
                {

                    Util.showErrorDialog(dthis,"No Future Attendence Exist","Attendance");
                    if (m == 0) {
                        y = y - 1;
                        m = 11;
                    } else {
                        m = m - 1;
                    }
                }
                else {
                    DateCalculation(m, y, d);
                }
                break;
            case R.id.btnNextyear:
                // Unlike next month, next year has no check against future dates.
                y = y + 1;
                DateCalculation(m, y, d);
                break;
            case R.id.btnPreviousYear:
                if (year != 1970) {
                    y = y - 1;
                    m = m;
                }
                DateCalculation(m, y, d);
                break;
            case R.id.btnPreviousmonth:
                if (m == 0) {
                    y = y - 1;
                    m = 11;

                } else {
                    m = m - 1;
                }
                // Blocks months before the joining month, comparing 1-based months: if the student
                // joined in month 3 of the shown year, stepping to m = 1 (month 2) is refused. The
                // unbraced else makes the DateCalculation call run only when the step is allowed.
                if (y<doj_y || (doj_y==y && (m+1)<doj_m))
                {
                    Util.showErrorDialog(dthis,"No attendence exists before this month","Attendance");
                    if (m == 11) {
                        y = y + 1;
                        m = 0;
                    } else {
                        m = m + 1;
                    }
                }
                else

                DateCalculation(m, y, d);
                break;
        }

    }

    /**
     * Rebuilds the grid for month m of year y from day d, then requests that month's attendance;
     * the parameters shadow the fields of the same names.
     */
    private void DateCalculation(int m, int y, int d) {
        boolean iscurrentMonth=false;
        // Today's cell gets state 3 only when the shown month is the current one; in other months
        // the same day number is a plain day.
        if(y==year &&  m==month)
            iscurrentMonth=true;
        // Built as d-(m+1)-y, so it has to match the strddMMyyyy format to parse.
        String date = d + "-" + (m + 1) + "-" + y;
        lblMonth.setText(Util.getMonthName(m) + " " + y);
        SimpleDateFormat sdformat = Util.getDateFormater(dthis.getString(R.string.strddMMyyyy));
        Date shiftofmonth = null;
        try {
            shiftofmonth = sdformat.parse(date);
            Calendar firstDay = Calendar.getInstance();
            firstDay.setTime(shiftofmonth);
            dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int tot_days = 0;
        tot_days = Util.getDaysinMonth(y, m);

        // Days of the previous month shown before the first of this month
        int predays = Util.getDaysinMonth(y,m==0?11:m-1)-(dayOfWeek-1);

        int j = 1;
        int k = 1;
        for (int i = 0; i < 42; i++) {
            String dayName = null;
            boolean issunday = false;
            list[i] = new CalanderData();
            if (i >= dayOfWeek - 1 && i < ((dayOfWeek - 1) + tot_days)) {
                String schedule_date = j + "-" + Util.getDateFormater(dthis.getString(R.string.strMMyyyy)).format(shiftofmonth);
                SimpleDateFormat sdformat1 = Util.getDateFormater(dthis.getString(R.string.strddMMyyyy));
                try {
                    Date cellDate = sdformat1.parse(schedule_date);
                    dayName = Util.getDateFormater(dthis.getString(R.string.strEEEE)).format(cellDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dayName.equalsIgnoreCase("sunday")) {
                    issunday = true;
                    list[i].setSunday(issunday);
                }
                list[i].setDate((j++) + "");
                if (day==j-1)
                {
                    if (iscurrentMonth)
                        list[i].setState(3);
                    else
                        list[i].setState(2);
                }
                else {

                    list[i].setState(2);
                }
            } else if (i < (dayOfWeek)) {
                list[i].setDate((++predays) + "");
                list[i].setState(1);
            } else {
                list[i].setDate((k++) + "");
                list[i].setState(4);

            }
        }
        adapter = new CalanderAdapter(dthis, R.layout.calrow, list, 0);
        adapter.setNotifyOnChange(true);
        calander.setAdapter(adapter);
        // Unlike the constructor path, this rebuild sends the request itself.
        getAttendence();

    }


}
