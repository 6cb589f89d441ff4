/*
 * Full-screen start screen that picks the next screen and can save a refreshed student profile.
 * When the intent carries a "message" extra, setActivity splits it into an action and a reg_no,
 * makes the matching entry of arrlist the selected student, and opens the screen for that action.
 * Without extras, or without that key, it waits 300 ms and opens the dashboard if arrlist has
 * entries, else registration. WResponse handles two tagged replies: checkonlinefees can switch on
 * AppController.isOnlineFees, and GetProfile fills sdata, saves the whole list to preferences and
 * sdata to the database, then opens the dashboard.
 */
package com.zalnoto.skoolxprs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.android.data.PrefrencesShared;
import com.android.volley.VolleyError;
import com.selvaro.custom.AppActivityClass;
import com.selvaro.custom.ServerResponse;
import com.selvaro.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppActivityClass {
    /**
     * Created in onCreate; used only when a GetProfile reply writes the updated student through
     * createOrUpdate.
     */
    private DatabaseHelper dbhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every intent below uses dthis as its context, so it is set before setActivity runs.
        dthis=SplashScreenActivity.this;
        // The window flag is set before setContentView so the splash layout shows with no status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        dbhelper = new DatabaseHelper(dthis);
        setActivity();
    }


    public void setActivity()
    {
        // With no extras the else branch at the end posts the delayed default routing.
        if(getIntent().getExtras()!=null)
        {
            String action=getIntent().getExtras().getString("message");
            // Extras without a "message" key take the delayed default routing in the else branch
            // below.
            if(action!=null)
                try {

                    // With no stored students there is nobody to select, so the message is ignored
                    // and registration opens.
                    if(arrlist==null || arrlist.size()==0) {
                        startActivity(new Intent(dthis, RegisterActivity.class));

                        finish();
                        return;
                    }
                    // message format: <prefix>$<action>$<reg_no>
                    String[]split=action.split("\\$");
                    // split takes a regex, where a bare $ means end of input, so it is escaped.
                    // Example: "x$Result$R12" gives act "Result" and regno "R12". Fewer than three
                    // parts throws here, and the catch below then routes as if there were no message.
                    String act=split[1];
                    String regno=split[2];
                    // The reg_no match ignores case. A match becomes the selected student, which the
                    // next screen loads; if nothing matches, sdata keeps the value it already had.
                    for(int i=0;i<arrlist.size();i++)
                    {
                        // A stored entry whose getReg_no() is null throws here, and the catch then
                        // reroutes as if no message had come.
                        if(arrlist.get(i).getReg_no().equalsIgnoreCase(regno))
                        {
                            sdata=arrlist.get(i);
                            AppController.setSudentSelected_Position(i);
                            // sdata is the list element itself, so this also rewrites the stored
                            // reg_no in the case used by the message, e.g. stored "r12" becomes
                            // "R12".
                            sdata.setReg_no(regno);
                            break;
                        }
                    }

                    // String switch matching is case-sensitive, so "result" or any unknown action
                    // falls to the default and opens the plain dashboard.
                    switch (act)
                    {
                        case "Result":
                            Intent resultIntent=new Intent(dthis, ResultActivity.class);
                            // Each branch clears the stack above its target and finishes the
                            // splash, so Back never returns here.
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(resultIntent);
                            finish();
                            break;
                        case "FeedBackReply":

                            Intent replyIntent=new Intent(dthis, ReplyedActivity.class);
                            replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                replyIntent.putExtra(getString(R.string.TITLE),"Feedback Reply");

                            startActivity(replyIntent);
                            finish();
                            break;
                        case "Gallery":
                            Intent galleryIntent=new Intent(dthis, GalleryActivity.class);
                            galleryIntent.putExtra(getString(R.string.TITLE), "Gallery");
                            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(galleryIntent);
                            finish();
                            break;
                        // "Image" opens the same gallery screen with the same title as "Gallery".
                        case "Image":
                            Intent imageIntent=new Intent(dthis, GalleryActivity.class);
                            imageIntent.putExtra(getString(R.string.TITLE), "Gallery");
                            imageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(imageIntent);
                            finish();
                            break;
                        case "Fees":
                            // Fees, Teacher and Attendance all open the dashboard and differ only
                            // in the fcmActivity extra: 3 here, 1 for Teacher, 2 for Attendance.
                            Intent feesIntent=new Intent(dthis, DashboardActivity.class);
                            feesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            feesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                feesIntent.putExtra("fcmActivity",3);
                            startActivity(feesIntent);
                            finish();
                            break;
                        case "Calendar":

                            Intent calendarIntent=new Intent(dthis, CalanderActivity.class);
                            calendarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(calendarIntent);
                            finish();
                            break;
                        case "Teacher":

                            Intent teacherIntent=new Intent(dthis, DashboardActivity.class);
                            teacherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            teacherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            teacherIntent.putExtra("fcmActivity",1);
                            startActivity(teacherIntent);
                            finish();
                            break;
                        case "Attendance":
                            Intent attendanceIntent=new Intent(dthis, DashboardActivity.class);
                            attendanceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            attendanceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            attendanceIntent.putExtra("fcmActivity",2);
                            startActivity(attendanceIntent);
                            finish();
                            break;
                        default:
                            Intent dashboardIntent=new Intent(dthis, DashboardActivity.class);
                            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dashboardIntent);
                            finish();
                    }


                } catch (Exception ex) {
                    // Dropping the extra before calling again ends the recursion: the second call
                    // finds action null and takes the delayed routing.
                    getIntent().removeExtra("message");
                    setActivity();
                }
            else
            {
                // arrlist is tested when the runnable fires, 300 ms after posting, not when it is
                // posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(arrlist!=null && arrlist.size()!=0) {
                            startActivity(new Intent(dthis, DashboardActivity.class));
                            finish();
                        }
                        else
                        {

                            startActivity(new Intent(dthis, RegisterActivity.class));
                            finish();
                        }
                    }
                },300);

            }



        }


        else
        {
            // Same delayed choice as above, for launches whose intent has no extras at all.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(arrlist!=null && arrlist.size()!=0) {
                        startActivity(new Intent(dthis, DashboardActivity.class));
                        finish();
                    }
                    else
                    {
                      startActivity(new Intent(dthis, RegisterActivity.class));
                        finish();
                    }
                }
            },300);

        }
    }

    /**
     * checkonlinefees is requested with companycode only; reg_no is put into the same map after
     * that call, before GetProfile is requested.
     */
    private void getProfile()
    {

        HashMap<String,String> params = new HashMap<>();
        params.put("companycode",sdata.getSkool_code());
        Webrequest("checkonlinefees",params, new ServerResponse(dthis));
        params.put("reg_no", sdata.getReg_no());
        Webrequest("GetProfile", params, new ServerResponse(dthis));

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void ErrorResponse(VolleyError error, String TAG) {

    }

    @Override
    public void WResponse(String response, String TAG) {

        // Only a "Data" value of exactly "Yes" sets the flag; any other value or a missing key
        // leaves it as it was, since nothing here sets it false.
        if (TAG.equals("checkonlinefees")) {
            try {

                JSONObject jobjres = new JSONObject(response);
                String status = jobjres.optString("Data");
                if (status.equals("Yes")) {
                   AppController.isOnlineFees =true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (TAG.equals("GetProfile")) {
            try {
                JSONObject jobjres = new JSONObject(response);
                // Only the first element of "Data" is read; an empty array or a missing
                // "schoollogo" throws, so nothing is saved and the splash stays open.
                JSONArray jsonarr= jobjres.getJSONArray("Data");
                JSONObject jdata= jsonarr.getJSONObject(0);
                sdata.setSkool_logo(jobjres.getString("schoollogo"));
                // The optString and optInt reads fill defaults for missing keys instead of
                // failing.
                sdata.setAddress(jdata.optString("Address"));
                sdata.setCity(jdata.optString("City"));
                sdata.setFather_name(jdata.optString("Father_name"));
                sdata.setClassid(jdata.optInt("classid"));
                sdata.setSchoolid(jdata.optInt("schoolid"));
                sdata.setStudentid(jdata.optInt("studentid"));
                sdata.setDob(jdata.optString("dob"));
                sdata.setState(jdata.optString("state"));
                sdata.setEmail(jdata.optString("email"));
                sdata.setMembertype(jdata.optString("membertype"));
                sdata.setMobile(jdata.optString("Mobile"));
                sdata.setProfilephotourl(jdata.optString("profilephotourl"));
                // The selected position comes from the reg_no match in setActivity and must index
                // arrlist.
                arrlist.set(AppController.getSudentSelected_Position(),sdata);

                // The whole list is stored as one JSON string under STUD_DATA, while the database
                // receives only the updated student.
                JsonArray json_data =
                        new Gson().toJsonTree(arrlist).getAsJsonArray();


                    PrefrencesShared pref = new PrefrencesShared(dthis);
                    pref.setPrefrenceString(getString(R.string.STUD_DATA), json_data.toString());
                    dbhelper.createOrUpdate(sdata);
                startActivity(new Intent(dthis,DashboardActivity.class));
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }


    }

 /**
  * Builds a readable dump of a bundle's keys and values, e.g. one key "message" holding "x" gives
  * "Bundle{ message => x; }Bundle"; a null bundle gives null.
  */
 public static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }
}
