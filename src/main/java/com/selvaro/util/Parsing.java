/*
 * Turns server responses into app data. One path splits a caret- and dollar-delimited student
 * string into StudentData objects and drops staff entries. The other reads a JSON leave response
 * into one ContentValues per leave, keyed by string-resource names. It attaches to each leave the
 * text of every matching feedback reply, or "NAN" placeholders when there is none. The context
 * given to the leave parser is kept in a static field, and the resource lookups during that parse
 * read it back.
 */
package com.selvaro.util;

import android.content.ContentValues;
import android.content.Context;

import com.android.data.AttendData;
import com.android.data.StudentData;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parsing {
    /**
     * Set on each StringParsingLeave call and read back while that call builds its ContentValues
     * keys.
     */
    private static Context mContext;
    private static String REG_ID;

    /**
     * Each row yields one StudentData tagged with skool_code, and fields are picked by column
     * position, e.g. "R1$Ann$Sch$logo$5,A$x$pic" gives reg_no R1, name Ann, school Sch, logo logo,
     * class "5,A" and photo url pic.
     */
    public static ArrayList<StudentData> getStudentParse(String StudentInfo,String skool_code) {
        ArrayList<StudentData>studentDatas = new ArrayList<>();

        StudentInfo=StudentInfo.toString().trim();
        if (StudentInfo != null && !StudentInfo.equals("")) {
            // Rows are separated by "^" and columns by "$"; both are regex metacharacters, hence
            // the escaping, and String.split drops trailing empty rows.
            String[] rows = StudentInfo.split("\\^");
            for (int i = 0; i < rows.length; i++) {
                StudentData studentData=new StudentData();
                studentData.setSkool_code(skool_code);

                String[] columns = rows[i].split("\\$");
                for (int j = 0; j < columns.length; j++) {
                    // Column 5 and any column past 6 are read but not stored.
                    switch (j) {
                        case 0:
                            studentData.setReg_no(columns[j]);
                            break;
                        case 1:
                            studentData.setName(columns[j]);
                            break;
                        case 2:
                            studentData.setSkool_name(columns[j]);
                            break;
                        case 3:
                            studentData.setSkool_logo(columns[j]);
                            break;
                        case 4:
                            studentData.setStudentclass(columns[j]);
                            break;
                        case 6:
                            studentData.setProfilephotourl(columns[j]);
                            break;
                    }
                }
                // Staff entries are not listed as students
                String[] value = studentData.getStudentclass().split(",");
                // Only the text before the first comma is compared, so a class "Staff,Admin" is
                // dropped while "5,A" is kept.
                if(!value[0].equals("Staff")){
                    studentDatas.add(studentData);
                }

            }
        }
        return studentDatas;
    }
    /**
     * Expects a JSON object with "Data" and "FeedBackReply" arrays; a missing array or a malformed
     * entry throws a JSONException, which is printed and ends parsing early, and a null response
     * skips parsing entirely.
     */
    public static ArrayList<AttendData> StringParsingLeave(Context mContext , String response,String table_name) {
        Parsing.mContext = mContext;
        String course_name="",enrollno = "";
        ArrayList<AttendData> mDatas = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            if (response != null) {
                jsonObject = new JSONObject(response);
                JSONArray array = null;
                JSONArray reply = null;
                ArrayList<String> teacherName = new ArrayList<>();
                array = jsonObject.getJSONArray("Data");
                reply = jsonObject.getJSONArray("FeedBackReply");
                Map<String, ContentValues> leaveMap = new HashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject leaveObj = array.getJSONObject(i);
                    ContentValues leaveData = new ContentValues();
                    // Keys are looked up from string resources through the context, so the stored
                    // column names depend on those resources.
                    leaveData.put(mContext.getString(R.string.ID), leaveObj.optInt("leaveid"));
                    leaveData.put(mContext.getString(R.string.NAME), leaveObj.optString("name"));
                    leaveData.put(mContext.getString(R.string.CLASS_NAME), course_name);
                    leaveData.put(mContext.getString(R.string.ENROLL_NO), leaveObj.optString("reg_no"));
                    // Overwritten on every row, so after the loop it holds the reg_no of the last
                    // leave.
                    enrollno = leaveObj.optString("reg_no");
                    leaveData.put(mContext.getString(R.string.ROLLNO), leaveObj.optString("rollno"));
                    leaveData.put(mContext.getString(R.string.START_DATE), leaveObj.optString("startdate"));
                    leaveData.put(mContext.getString(R.string.END_DATE), leaveObj.optString("enddate"));
                    leaveData.put(mContext.getString(R.string.REASON), leaveObj.optString("reason"));
                    leaveData.put(mContext.getString(R.string.DATEON), leaveObj.optString("dateon"));
                    // Keyed by the leave id as a string, so that replies whose "applicationid"
                    // holds the same text match this leave.
                    leaveMap.put(leaveObj.optString("leaveid"), leaveData);
                    if (reply != null) {
                        for (int j = 0; j < reply.length(); j++) {
                            JSONObject replyObj = reply.getJSONObject(j);
                            // getString throws when a reply lacks "applicationid", which aborts
                            // the whole parse through the outer catch.
                            if (leaveMap.containsKey(replyObj.getString("applicationid"))) {
                                leaveData.put(Parsing.mContext.getString(R.string.REPLY_ID), replyObj.optInt("id"));
                                leaveData.put(Parsing.mContext.getString(R.string.REPLY_DATE),replyObj.optString("dateon"));

                                String tempname="";
                                if(replyObj.optString("teacherName")!=null){
                                     tempname= replyObj.optString("teacherName");
                                }
                                // Replies are appended as "teacher-reply", each preceded by two
                                // newlines, e.g. replies "ok" from A and "done" from B give
                                // "\n\nA-ok\n\nB-done".
                                String replyText = leaveData.containsKey(Parsing.mContext.getString(R.string.REPLY)) ? leaveData.getAsString(Parsing.mContext.getString(R.string.REPLY)) : "";
                                if (replyText.equals("NAN")) {
                                    replyText =tempname+"-"+replyObj.getString("reply");
                                } else {
                                    replyText = replyText + "\n\n"+tempname+"-"+replyObj.getString("reply");
                                }
                                leaveData.put(Parsing.mContext.getString(R.string.REPLY), replyText);
                            }
                        }
                        // A leave that matched no reply gets placeholder values, with REPLY_ID
                        // stored as the string "0".
                        if (!leaveData.containsKey(Parsing.mContext.getString(R.string.REPLY))){
                            leaveData.put(Parsing.mContext.getString(R.string.REPLY_ID), "0");
                            leaveData.put(Parsing.mContext.getString(R.string.REPLY_DATE), "NAN");
                            leaveData.put(Parsing.mContext.getString(R.string.REPLY), "NAN");
                        }
                    }else {
                        leaveData.put(Parsing.mContext.getString(R.string.REPLY_ID), "0");
                        leaveData.put(Parsing.mContext.getString(R.string.REPLY_DATE), "NAN");
                        leaveData.put(Parsing.mContext.getString(R.string.REPLY), "NAN");
                    }
                    // Emptying the map after each leave means it only ever holds the current
                    // leave, so replies are matched to that leave alone.
                    leaveMap.clear();

                }
            }
            String where = " where " + mContext.getString(R.string.ENROLL_NO) + "= '" + enrollno + "'";
            String selectQuery = "SELECT  * FROM " + table_name + where;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDatas;
    }
}
