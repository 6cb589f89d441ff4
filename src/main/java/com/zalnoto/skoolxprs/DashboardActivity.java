/*
 * Runs the student dashboard: a header for the selected student, a bottom sheet of shortcut
 * buttons, and four panels (message feed, teacher messages, attendance, fees) switched by a radio
 * group. onCreate wires the views and draws the feed from the copy cached in preferences.
 * onAttachedToWindow then sends checkonlinefees and GetProfile. WResponse stores the returned
 * profile and, unless ProfileUpdate is set, asks for getMessage, whose rows are split into student
 * and teacher lists, saved under the student's reg_no and redrawn. sdata, datamap and
 * ProfileUpdate are shared across these callbacks, and the student list dialog swaps sdata and
 * repeats the whole load for the chosen student.
 */
package com.zalnoto.skoolxprs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.adapter.HomeListAdapter;
import com.android.adapter.SectionsPagerAdapter;
import com.android.adapter.StudentListAdapter;
import com.android.data.HomeData;
import com.android.data.PrefrencesShared;
import com.android.data.StudentData;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.database.DatabaseHelper;
import com.selvaro.interfaces.ListUpdate;
import com.selvaro.interfaces.OnFragmentInteractionListener;
import com.selvaro.util.Parsing;
import com.selvaro.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.zalnoto.fragment.AttandenceView;
import com.zalnoto.fragment.FeesView;
import com.zalnoto.fragment.TeacherView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends AppActivityClass
        implements NavigationView.OnNavigationItemSelectedListener, OnFragmentInteractionListener {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private FloatingActionButton fab;
    private PrefrencesShared shared;
    private Button btnResult, btnFeedback, btnLeave, btnCalender, btnContact, btnGallery;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Feed lists for the student and teacher panels; after getStoredData each holds at least one
     * item, a welcome entry when nothing is stored for that key.
     */
    private ArrayList<HomeData> arrHome, arrTeacher;
    private HomeListAdapter adapter;
    /**
     * datamap maps the STUD and TECH keys to their lists and is saved as JSON in preferences under
     * the current student's reg_no; a null value for a key means that list had no rows.
     */
    private HashMap<String, ArrayList<HomeData>> datamap, map;
    private Handler handler;
    private ListUpdate lu;
    /**
     * Set only by a checkonlinefees answer of "Yes"; read once, when the FeesView is first built.
     */
    private boolean isOnlineFees = false;
    private TextView lblName, lblMail;
    private ViewPager mViewPager;
    private TextView txtName, txtClass;
    private ImageView skool_logo, user_image, icon_imge_btn;
    /**
     * STUD and TECH are the datamap keys for the student feed and the teacher list.
     */
    private String STUD = "stud";
    private RadioGroup radiogroup;
    private RelativeLayout btnStudentList;
    private LinearLayout layout_fees, layout_frame, layout_attendence, layout_teacher, layout_student;
    private AttandenceView attendview;
    private FeesView feesview;
    private ImageView imageView_drawer;
    private TeacherView teacherview;
    private String TECH = "tech";
    private LinearLayout layout;
    private DatabaseHelper dbhelper;
    /**
     * False makes a GetProfile answer go on to request getMessage; true makes it only refresh the
     * header text.
     */
    private boolean ProfileUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_dashboard);
            dthis = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            setToolbars(toolbar);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            // Ties the drawer to the toolbar's home button, and syncState draws the icon for the
            // drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            View header = navigationView.getHeaderView(0);
            lblName = header.findViewById(R.id.lblName_draw);
            lblMail = header.findViewById(R.id.lblMail_draw);
            imageView_drawer = header.findViewById(R.id.imageView_drawer);
            dbhelper = new DatabaseHelper(dthis);
            setTitleR(sdata.getSkool_name());
            shared = new PrefrencesShared(dthis);
            fab = findViewById(R.id.fab);
            View bottomSheet = findViewById(R.id.bottom_sheet);
            btnResult = findViewById(R.id.btnResult);
            btnLeave = findViewById(R.id.btnLeave);
            btnFeedback = findViewById(R.id.btnFeedback);
            btnContact = findViewById(R.id.btnContact);
            btnGallery = findViewById(R.id.btnGallery);
            btnCalender = findViewById(R.id.btnCalender);
            layout_fees = findViewById(R.id.layout_fees);
            layout_attendence = findViewById(R.id.layout_attendence);
            layout_teacher = findViewById(R.id.layout_teacher);
            layout_student = findViewById(R.id.layout_student);
            layout_frame = findViewById(R.id.layout_frame);
            layout_frame.setOnClickListener(this);
            btnResult.setOnClickListener(this);
            btnLeave.setOnClickListener(this);
            btnFeedback.setOnClickListener(this);
            btnContact.setOnClickListener(this);
            btnGallery.setOnClickListener(this);
            btnCalender.setOnClickListener(this);

            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            mBottomSheetBehavior.setHideable(true);
            // The sheet starts hidden and, with skipCollapsed set later, moves between hidden and
            // expanded, so the 300 px peek height is mostly unused.
            mBottomSheetBehavior.setPeekHeight(300);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            handler = new Handler();
            // setData must run before the intent check below, because it assigns radiogroup;
            // checking a tab while radiogroup is still null would throw and fall back to the
            // student feed.
            setData();
            try {
                // With no extras, getExtras() returns null and the catch shows the student feed.
                // Extras without fcmActivity give 0, which also selects the student feed. Any other
                // panel is picked by checking its tab, so the tab follows the panel.
                int fcmActivity = getIntent().getExtras().getInt("fcmActivity");
                // Values 1, 2 and 3 check the teacher, attendance and fees tabs, whose listener
                // passes the same number to onRadioButtonSelection; a value above 3 throws out of
                // the array and lands in the catch.
                if (fcmActivity == 0) selectActivity(0);
                else radiogroup.check(new int[]{0, R.id.rad_tech, R.id.rad_attendence, R.id.rad_rs}[fcmActivity]);
            } catch (Exception e) {
                layout_student.setVisibility(View.VISIBLE);
                e.fillInStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header views, fills them from sdata, and rebuilds the feed from storage; it runs
     * again on each student switch, so every step must be safe to repeat.
     */
    private void setData() {
        try {
            skool_logo = findViewById(R.id.skool_logo);
            user_image = findViewById(R.id.user_image);
            btnStudentList = findViewById(R.id.btnStudentList);
            icon_imge_btn = findViewById(R.id.icon_imge_btn);
            txtName = findViewById(R.id.txtName);
            txtClass = findViewById(R.id.txtClass);
            radiogroup = findViewById(R.id.radiogroup);
            // The student tab is checked before the listener is attached on the first call; on a
            // later call the earlier listener is still attached, so this check also shows the
            // student panel if another tab was checked.
            radiogroup.check(R.id.rad_stud);
            icon_imge_btn.setOnClickListener(this);
            btnStudentList.setOnClickListener(this);
            fab.setOnClickListener(this);
            // Maps each tab to the panel number used by selectActivity: 0 student feed, 1 teacher,
            // 2 attendance, 3 fees.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.rad_stud) {
                        onRadioButtonSelection(0);
                    } else if (checkedId == R.id.rad_tech) {
                        onRadioButtonSelection(1);
                    } else if (checkedId == R.id.rad_attendence) {
                        onRadioButtonSelection(2);
                    } else if (checkedId == R.id.rad_rs) {
                        onRadioButtonSelection(3);
                    }
                }
            });
            txtName.setText(sdata.getName());
            // For reg_no "123" and class "V" this shows "Er.No.123, V"; the drawer header below
            // uses the same text.
            txtClass.setText("Er.No." + sdata.getReg_no() + ", " + sdata.getStudentclass());
            lblName.setText(sdata.getName());
            lblMail.setText("Er.No." + sdata.getReg_no() + ", " + sdata.getStudentclass());
            // Image paths from the student record are relative and are joined to the URL_PART
            // prefix.
            Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(skool_logo);
            Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                    .placeholder(R.mipmap.ic_launcher_round).into(user_image);
            Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                    .placeholder(R.mipmap.ic_launcher_round).into(imageView_drawer);
            arrHome = new ArrayList<>();
            // The adapter renders rows into layout_student by hand rather than through a list
            // view; getSetDataToArraylist replaces its list with the stored feed.
            adapter = new HomeListAdapter(arrHome, R.layout.item_home, dthis);
            adapter.setStudendtData(sdata);
            getSetDataToArraylist();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes only the name and class text; the GetProfile handler reloads the images itself.
     */
    private void UpdateData() {
        txtName.setText(sdata.getName());
        txtClass.setText("Er.No." + sdata.getReg_no() + ", " + sdata.getStudentclass());
        lblName.setText(sdata.getName());
        lblMail.setText("Er.No." + sdata.getReg_no() + ", " + sdata.getStudentclass());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipping the collapsed state makes a drag down from expanded go straight to hidden.
        mBottomSheetBehavior.setSkipCollapsed(true);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When expanded, the fab turns into a close icon and layout_frame is shown as an
                // overlay whose click, handled in onClick, hides the sheet again.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    fab.setImageResource(R.drawable.ic_remove);
                    layout_frame.setVisibility(View.VISIBLE);
                } else {
                    fab.setImageResource(R.drawable.ic_add);
                    layout_frame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        // The profile and online-fees checks are sent here rather than in onCreate, so the sheet
        // callback is set before the progress dialog appears.
        getProfile();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks later profile responses as refreshes, which skip reloading the message feed,
        // until a student switch clears it.
        ProfileUpdate = true;
        getProfile();
        // The images load from the current sdata at once, before the fresh profile arrives; the
        // GetProfile handler loads them again with the new paths.
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(skool_logo);
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                .placeholder(R.mipmap.ic_launcher_round).into(user_image);
        Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                .placeholder(R.mipmap.ic_launcher_round).into(imageView_drawer);
    }

    /**
     * Shows progress and sends two requests; the GetProfile or getMessage branch of WResponse, or
     * ErrorResponse, dismisses it, while the checkonlinefees branch does not.
     */
    private void getProfile() {
        try {
            prg.show();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("companycode", sdata.getSkool_code());
            Webrequest("checkonlinefees", maps, new ServerResponse(dthis));
            // reg_no is added only after checkonlinefees is sent, because GetProfile needs it and
            // the first request carries only companycode.
            maps.put("reg_no", sdata.getReg_no());
            Webrequest("GetProfile", maps, new ServerResponse(dthis));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the expanded sheet, and only then asks to confirm
        // leaving the app.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // The icon is also reset here, matching what the sheet callback sets for any state
            // other than expanded.
            fab.setImageResource(R.drawable.ic_add);
        } else {
            displayDialog(dthis, "Confirm Exit", "Exit", true, true, null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_profile:
                startActivity(new Intent(dthis, ProfileActivity.class));
                break;
            case R.id.nav_sk_updateData:
                // Asks the server again for the account's students using the stored mobile and
                // OTP; the answer comes back under "OTP".
                refreshData();
                break;
            case R.id.nav_sk_wesite:
                startWeb("http://www.schoolapp.example");
                break;
            case R.id.nav_sk_utube:
                startWeb("https://www.youtube.com/channel/CHANNEL_ID");
                break;
            case R.id.nav_sk_fb:
                startWeb("https://www.facebook.com/exampleschoolapp");
                break;
            case R.id.nav_sk_rateus:
                startWeb("https://play.google.com/store/apps/details?id=com.zalnoto.skoolxprs&hl=en");
                break;
            case R.id.nav_sk_feedback:
                startActivity(new Intent(dthis, SkoolFeedbackactivity.class));
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void startWeb(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onClick(View view) {
        // i stays null for the student list, fab and overlay clicks, so only the shortcut buttons
        // hide the sheet and start a new screen.
        Intent i = null;
        switch (view.getId()) {
            case R.id.btnResult:
                i = new Intent(dthis, ResultActivity.class);
                i.putExtra(getString(R.string.TITLE), "Result");
                break;
            case R.id.btnFeedback:
                i = new Intent(dthis, StudentFeedbackActivity.class);
                i.putExtra(getString(R.string.TITLE), "Feedback");
                break;
            case R.id.btnLeave:
                i = new Intent(dthis, LeaveActivity.class);
                i.putExtra(getString(R.string.TITLE), "Leave");
                break;
            case R.id.btnCalender:
                i = new Intent(dthis, CalanderActivity.class);
                i.putExtra(getString(R.string.TITLE), "Calender");
                break;
            case R.id.btnContact:
                i = new Intent(dthis, ContactActivity.class);
                i.putExtra(getString(R.string.TITLE), "Contact");
                break;
            case R.id.btnGallery:
                i = new Intent(dthis, GalleryActivity.class);
                i.putExtra(getString(R.string.TITLE), "Gallery");
                break;
            case R.id.icon_imge_btn:
            case R.id.btnStudentList:
                // The dialog is placed from btnStudentList's window position even when the icon
                // button was tapped.
                int location[] = new int[2];
                btnStudentList.getLocationInWindow(location);
                showlistDialog(location);
                break;
            case R.id.layout_frame:
            case R.id.fab:
                // fab and overlay clicks both toggle the sheet between expanded and hidden; the
                // sheet callback updates the icon and overlay.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
        }
        if (i != null) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            startActivity(i);
        }
    }

    @Override
    public void WResponse(String result, String requestName) {
        // Reply to refreshData: with data, the student list is parsed, saved to STUD_DATA,
        // reloaded through AppController, and the dashboard starts again as a new instance while
        // this one finishes.
        if (requestName.equalsIgnoreCase("OTP")) {
            if (result.contains("No Data")) {
                prg.dismiss();
                displayErrorDialog(dthis, "Something went wrong please try again later", "Error");
            } else {
                Gson gson = new Gson();
                arrlist = Parsing.getStudentParse(result, sdata.getSkool_code());
                PrefrencesShared shared = new PrefrencesShared(dthis);
                Type type = new TypeToken<ArrayList<StudentData>>() {
                }.getType();
                String json = gson.toJson(arrlist, type);
                shared.setPrefrenceString(getString(R.string.STUD_DATA), json);
                AppController.getUpdateStudentData(dthis);
                AppController.getStudentData(dthis);
                getStudentData();
                prg.dismiss();
                startActivity(new Intent(dthis, DashboardActivity.class));
                finish();
            }
        } else if (requestName.equals("checkonlinefees")) {
            try {
                JSONObject object = new JSONObject(result);
                if (object.optString("Data").equals("Yes")) {
                    isOnlineFees = true;
                    if (feesview != null) feesview.setOnline(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestName.equals("GetProfile")) {
            try {
                JSONObject object = new JSONObject(result);
                // The profile is the first element of Data; an empty array throws here, and the
                // catch dismisses the progress dialog.
                JSONArray array = object.getJSONArray("Data");
                JSONObject profile = array.getJSONObject(0);
                // The school logo comes from the top-level object, while every other field comes
                // from the profile row.
                sdata.setSkool_logo(object.optString("schoollogo"));
                sdata.setName(profile.optString("name"));
                sdata.setAddress(profile.optString("Address"));
                sdata.setCity(profile.optString("City"));
                sdata.setFather_name(profile.optString("Father_name"));
                sdata.setClassid(profile.optInt("classid"));
                sdata.setSchoolid(profile.optInt("schoolid"));
                sdata.setStudentid(profile.optInt("studentid"));
                sdata.setDob(profile.optString("dob"));
                sdata.setState(profile.optString("state"));
                sdata.setEmail(profile.optString("email"));
                sdata.setMembertype(profile.optString("membertype"));
                sdata.setMobile(profile.optString("Mobile"));
                sdata.setProfilephotourl(profile.optString("profilephotourl"));
                Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getSkool_logo()).into(skool_logo);
                Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                        .placeholder(R.mipmap.mstud).into(user_image);
                Picasso.with(dthis).load(getString(R.string.URL_PART) + sdata.getProfilephotourl())
                        .placeholder(R.mipmap.mstud).into(imageView_drawer);
                // Writes the updated student back into the shared list at the selected position
                // and saves the whole list to STUD_DATA, so the changes outlast this screen.
                arrlist.set(AppController.getSudentSelected_Position(), sdata);
                JsonArray data = new Gson().toJsonTree(arrlist).getAsJsonArray();
                new PrefrencesShared(dthis).setPrefrenceString(getString(R.string.STUD_DATA), data.toString());
                // On the first load or after a student switch the chain goes on to getMessage and
                // the progress dialog stays up; after a restart only the header text is refreshed.
                if (!ProfileUpdate) {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("schoolid", sdata.getSchoolid() + "");
                    maps.put("classid", sdata.getClassid() + "");
                    maps.put("studentid", sdata.getStudentid() + "");
                    Webrequest("getMessage", maps, new ServerResponse(dthis));
                } else {
                    prg.dismiss();
                    UpdateData();
                }
            } catch (Exception e) {
                prg.dismiss();
                e.printStackTrace();
            }
        } else if (requestName.equals("getMessage")) {
            try {
                Gson gson = new Gson();
                JSONObject object = new JSONObject(result);
                JSONArray array = object.getJSONArray("Data");
                JSONArray teacherRows = new JSONArray();
                JSONArray studentRows = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    // A row goes to the student feed if its paneltype is Student or isadmin is 1,
                    // so a Teacher row with isadmin 1 also lands there; rows of any other
                    // paneltype are dropped.
                    if (row.optString("paneltype").equals("Student") || row.optInt("isadmin") == 1) {
                        studentRows.put(row);
                    } else if (row.optString("paneltype").equals("Teacher")) {
                        teacherRows.put(row);
                    }
                }
                arrHome = dataParsing(studentRows, STUD, arrHome);
                arrTeacher = dataParsing(teacherRows, TECH, arrTeacher);
                // datamap, just filled by dataParsing, is saved under reg_no so the next
                // getStoredData reads these lists back.
                String json = gson.toJson(datamap);
                String key = sdata.getReg_no();
                shared.setPrefrenceString(key, json);
                // The feed is redrawn from the stored copy, which getStoredData sorts and pads
                // with a welcome item when empty.
                getSetDataToArraylist();
                // Only a teacher panel already built is refreshed; otherwise selectActivity passes
                // arrTeacher when the tab is opened.
                if (teacherview != null) teacherview.setTeacherData(arrTeacher);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                prg.dismiss();
            }
        } else if (requestName.equals("attendancelistapi.aspx?")) {
            // Attendance and payment answers are passed unchanged to the view that owns that
            // panel.
            prg.dismiss();
            attendview.response(result, requestName);
        } else if (requestName.equals("GetPaymentList")) {
            prg.dismiss();
            feesview.response(result, requestName);
        }
    }

    /**
     * Turns the JSON rows into HomeData items for one panel, merges them into the existing list,
     * and records the result in datamap under type; it returns the list to use from now on.
     */
    private ArrayList<HomeData> dataParsing(JSONArray rows, String type, ArrayList<HomeData> arr) {
        try {
            HomeData data = null;
            ArrayList<HomeData> arrList = new ArrayList<>();
            Gson gson = new Gson();
            // consecutive rows with the same message id are joined into one item with comma-separated urls
            for (int i = 0; i < rows.length(); i++) {
                HomeData row = gson.fromJson(rows.getJSONObject(i).toString(), HomeData.class);
                row.setStudent_id(sdata.getStudentid());
                // For rows with message ids 5, 5, 7 and urls a, b, c: the first row is held, the
                // second joins it as url "a,b", the third has a new id so the held item is added
                // and the 7 row is held.
                if (data != null) {
                    if (data.getMessageid() != row.getMessageid()) {
                        try {
                            arrList.add(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        data = row;
                    } else {
                        data.setUrl(data.getUrl() + "," + row.getUrl());
                    }
                } else {
                    data = row;
                }
            }
            // The last held item is added after the loop; with no rows nothing is held and nothing
            // is added.
            if (rows.length() > 0) {
                arrList.add(data);
            }
            // When both the old and the new list have items, the helper is given the old first
            // item, the new list and the old list, and the old list object is returned; otherwise
            // the new list replaces it.
            if (arr != null && arr.size() > 0 && arrList.size() > 0) {
                Util.getNotCommonFieldsMerged(arr.get(0), arrList, arr);
            } else {
                arr = arrList;
            }
            // An empty result stores null for the key, which makes getStoredData show the welcome
            // item.
            if (arr != null && arr.size() > 0) {
                datamap.put(type, arr);
            } else {
                datamap.put(type, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Loads datamap for the current reg_no from preferences, starting from an empty map when
     * nothing or the text "null" is stored.
     */
    private void getStoredData() {
        String key = sdata.getReg_no();
        String json = shared.getPrefrenceString(key);
        if (json == null || json.equals("") || json.equals("null")) {
            datamap = new HashMap<>();
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, ArrayList<HomeData>>>() {
            }.getType();
            datamap = gson.fromJson(json, type);
        }
        arrHome = datamap.get(STUD);
        arrTeacher = datamap.get(TECH);
        // Stored lists are sorted in reverse of HomeData's natural order before display.
        if (arrHome != null && arrHome.get(0) != null) {
            Collections.sort(arrHome, Collections.reverseOrder());
        } else {
            // With no stored feed, a single welcome item dated now stands in, so the panel is
            // never blank.
            Date date = new Date(System.currentTimeMillis());
            HomeData data = HomeData.getWelcomeData(date);
            arrHome = new ArrayList<>();
            arrHome.add(data);
        }
        if (arrTeacher != null && arrTeacher.get(0) != null) {
            Collections.sort(arrTeacher, Collections.reverseOrder());
        } else {
            Date date = new Date(System.currentTimeMillis());
            HomeData data = HomeData.getWelcomeData(date);
            // The teacher-panel welcome item also gets a teacher name, which that panel shows.
            data.setTeachername("Skool Xprs");
            arrTeacher = new ArrayList<>();
            arrTeacher.add(data);
        }
    }

    /**
     * Reloads the lists from storage and inflates one view per feed item into layout_student,
     * clearing old views first so a redraw does not duplicate rows.
     */
    private void getSetDataToArraylist() {
        getStoredData();
        adapter.updateArray(arrHome);
        layout_student.removeAllViews();
        for (int i = 0; i < arrHome.size(); i++) {
            // Every item is built at once with no view reuse, so the time taken grows with the
            // feed size.
            layout_student.addView(adapter.getView(i, null, layout_student));
        }
    }

    @Override
    public void ErrorResponse(VolleyError error, String requestName) {
        prg.dismiss();
    }

    /**
     * Hides all four panels before selectActivity shows one, so exactly one panel is visible after
     * a tab change.
     */
    public void onRadioButtonSelection(int id) {
        layout_fees.setVisibility(View.GONE);
        layout_attendence.setVisibility(View.GONE);
        layout_teacher.setVisibility(View.GONE);
        layout_student.setVisibility(View.GONE);
        selectActivity(id);
    }

    /**
     * Shows the panel for id and builds its view on first use; an id outside 0 to 3 leaves every
     * panel hidden.
     */
    private void selectActivity(int id) {
        switch (id) {
            case 0:
                layout_student.setVisibility(View.VISIBLE);
                break;
            case 1:
                layout_teacher.setVisibility(View.VISIBLE);
                if (teacherview == null) {
                    // The teacher view is created once and kept until a student switch clears it.
                    teacherview = new TeacherView(dthis, sdata, layout_teacher);
                }
                teacherview.setTeacherData(arrTeacher);
                break;
            case 3:
                layout_fees.setVisibility(View.VISIBLE);
                if (feesview == null) {
                    // A checkonlinefees answer that comes after this reaches the view through
                    // setOnline.
                    feesview = new FeesView(dthis, sdata, layout_fees, isOnlineFees);
                } else {
                    // A fees view that already exists is reused, so it is given the current
                    // student and reloads the fee details.
                    feesview.setStudentData(sdata);
                    feesview.getFeesDetail();
                }
                break;
            case 2:
                layout_attendence.setVisibility(View.VISIBLE);
                // The attendance view is created again on every selection, each time with the
                // current sdata.
                attendview = new AttandenceView(dthis, sdata, layout_attendence);
                break;
        }
    }


    /**
     * Opens a student picker anchored at the given window position; choosing a student makes it
     * the selected one and reloads the whole dashboard for it.
     */
    private void showlistDialog(int[] location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dthis);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.custom_dialog_view, null);
        builder.setView(alertLayout);
        ListView lv = alertLayout.findViewById(R.id.lv);
        lv.setAdapter(new StudentListAdapter(dthis, R.layout.item_student_row, arrlist));
        final AlertDialog dailog = builder.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posi, long l) {
                // The teacher view holds the old student, so it is cleared and dropped, and the
                // next selection of that tab builds a new one.
                if (teacherview != null) {
                    teacherview.clear();
                    teacherview = null;
                }
                AppController.setSudentSelected_Position(posi);
                sdata = arrlist.get(AppController.getSudentSelected_Position());
                // The old lists are emptied in place before setData replaces them with the new
                // student's stored lists.
                arrHome.clear();
                arrTeacher.clear();
                layout_student.removeAllViews();
                try {
                    layout_student.setVisibility(View.VISIBLE);
                    layout_attendence.setVisibility(View.GONE);
                    layout_fees.setVisibility(View.GONE);
                    layout_teacher.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // setData reloads the cached feed under the new student's reg_no, then getProfile
                // fetches fresh data for that student, and its answer goes on to the feed.
                ProfileUpdate = false;
                setData();
                getProfile();
                dailog.dismiss();
            }
        });
        dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dailog.getWindow().getAttributes();
        dailog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        // The dialog window is pinned to the top right, offset by the button position, with a
        // transparent background so only the custom layout shows.
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wmlp.x = location[0];
        wmlp.y = location[1];
        dailog.show();
    }

    @Override
    public void WebapiRequest(String url, HashMap maps, String requestName) {
        try {
            prg.show();
            Webrequest(url, requestName, maps, new ServerResponse(dthis));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resends the stored mobile and OTP with the school code and device id as a GET request, so
     * the server returns this account's current students.
     */
    private void refreshData() {
        prg.show();
        String mobile = shared.getPrefrenceString("mobile");
        String skoolcode = sdata.getSkool_code();
        String otp = shared.getPrefrenceString("otp");
        WebrequestGet(getString(R.string.URL_PART) + "getresp.aspx?CompanyCode=" + skoolcode + "&Mobile=" + mobile + "&Type=OTP" + "&OTP=" + otp + "&EMI=" + getIMEINumber(), new ServerResponse(dthis), "OTP");
    }
}
