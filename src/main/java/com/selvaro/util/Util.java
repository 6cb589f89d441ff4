/*
 * Static helpers shared across screens. They cover a network check, dp and pixel conversion, and
 * date-picker dialogs that write the picked date as text and tag into a view. They also wrap
 * ViewDialog, cache the screen size, scale image sides by aspect ratio, group media paths from a
 * cursor by folder, and name months. The screen height and width are the only shared state:
 * setScreenHightWidth must run first, or the getters return 0.
 */
package com.selvaro.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.data.Gallery;
import com.android.data.HomeData;
import com.selvaro.custom.ViewDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeSet;

public class Util {

    /**
     * Filled only by setScreenHightWidth.
     */
    private static int SC_H;
    private static int SC_W;
    /**
     * Shared two-decimal formatter, e.g. 3.14159 formats as "3.14" and 2 as "2.00".
     */
    public static DecimalFormat df = new DecimalFormat("0.00");

    public static boolean isDeviceOnline(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;

            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network; the
                // resulting NullPointerException is caught below, so offline yields false.
                connected = networkInfo.isAvailable() && networkInfo.isConnected();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Ids are numeric strings; a missing or non-numeric id gives 0.
     */
    public static long idToNumber(String id) {
        try {
            // Values outside the long range, such as a 20-digit id, also fail to parse and give 0.
            return Long.parseLong(id.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density and truncates, e.g. 10dp at density 2.75 gives 27px.
        return (int) (dp * (displayMetrics.density));
    }

    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates as well, so 27px at density 2.75 gives 9dp, one less than the 10dp that
        // produced it.
        return (int) (px / (displayMetrics.density));
    }


    /**
     * Opens on today's date. The chosen date is written as dd/MM/yyyy into the text and the tag of
     * a Button or EditText, and other views are left unchanged. A min of 0 sets no minimum, and a
     * max of 0 makes today the maximum.
     */
    public static void DatePickerDialog(Context con, final View v, long minTime, long maxTime) {
        final Calendar c = Calendar.getInstance();
        // The same calendar supplies both the initial date and the default maximum, which is the
        // moment the dialog opened rather than midnight.
        c.setTimeInMillis(System.currentTimeMillis());
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(con,
                new DatePickerDialog.OnDateSetListener() {
                    boolean bool = false;

                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {
                        DecimalFormat numberFormat = new DecimalFormat("00");

                        String day = numberFormat.format(dayOfMonth);
                        // DatePicker months are zero-based, so month index 2 with day 5 is written
                        // as "05/03/" followed by the year.
                        String month = numberFormat.format(monthOfYear + 1);

                        if (v instanceof Button) {
                            ((Button) v).setText(day + "/" + month + "/" + year);
                            ((Button) v).setTag(day + "/" + month + "/" + year);
                        } else if (v instanceof EditText) {
                            ((EditText) v).setText(day + "/" + month + "/" + year);
                            ((EditText) v).setTag(day + "/" + month + "/" + year);
                        }

                    }
                }, mYear, mMonth, mDay);
        if (minTime > 0)
            dialog.getDatePicker().setMinDate(minTime);
        if (maxTime > 0)
            dialog.getDatePicker().setMaxDate(maxTime);
        else
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        dialog.show();

    }


    /**
     * A max of 0 makes today the latest selectable date.
     */
    public static void DatePickerDialog(Context con, final View v, long minTime) {
        DatePickerDialog(con, v, minTime, 0);
    }

    /**
     * No minimum, and today as maximum.
     */
    public static void DatePickerDialog(Context con,   View v) {
        DatePickerDialog(con, v, 0, 0);
    }


    /**
     * The view must be a Button, or the cast throws; dates before the given year, month and day
     * are refused and leave the button unchanged, and the written date is not zero-padded, e.g.
     * "5/3/" followed by the year.
     */
    public static void DatePickerDialog(Context con, final View view, int mYear, final int mMonth, final int mDay) {
        final Button btn = (Button) view;
        DatePickerDialog dateDialog = new DatePickerDialog(con,
                new DatePickerDialog.OnDateSetListener() {
                    boolean warningShown = false;

                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {

                        // Compares year, then month, then day, so the given day itself is
                        // accepted.
                        if (year > mYear) {
                            btn.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                    + year);
                            btn.setTag(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                    + year);
                        } else if (year == mYear) {
                            if (monthOfYear > mMonth) {
                                btn.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                        + year);
                                btn.setTag(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                        + year);
                            } else if (monthOfYear == mMonth) {
                                if (dayOfMonth >= mDay) {
                                    btn.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                            + year);
                                    btn.setTag(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                            + year);
                                } else {
                                    // The warning appears once per dialog; later refused picks in
                                    // the same dialog change nothing and show nothing.
                                    if (!warningShown) {
                                        warningShown = true;
                                        showDialog(con, "Back date Not Feasible", "");
                                    }
                                }
                            } else if (monthOfYear < mMonth) {
                                if (!warningShown) {
                                    warningShown = true;
                                    showDialog(con, "Back date Not Feasible", "");
                                }
                            }
                        } else if (year < mYear) {
                            if (!warningShown) {
                                warningShown = true;
                                showDialog(con, "Back date Not Feasible", "");
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
        dateDialog.show();
    }


    /**
     * The view must be an EditText; any past date up to now is accepted, written unpadded as
     * day/month/year.
     */
    public static void DatePickerDialogWithBackDate(Context con, final View view, int mYear, final int mMonth, final int mDay) {
        final EditText editText = (EditText) view;
        DatePickerDialog dateDialog = new DatePickerDialog(con,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view,
                                          int year, int monthOfYear,
                                          int dayOfMonth) {
                        editText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                + year);
                        editText.setTag(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                                + year);
                    }
                }, mYear, mMonth, mDay);
        dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dateDialog.show();
    }

    /**
     * Built with the default locale, and a new instance on every call.
     */
    public static SimpleDateFormat getDateFormater(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * Month is zero-based; a year divisible by 4 gets a 29-day February, so (2024, 1) gives 29 and
     * (2023, 1) gives 28, and a month outside 0..11 throws ArrayIndexOutOfBoundsException.
     */
    public static int getDaysinMonth(int year, int month) {
        int[] array = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (year % 4 == 0) {
            array[1] = 29;
        }
        return array[month];
    }

    public static void showDialog(Context context, String title, String des) {
        new ViewDialog(context, title, des, false, false, null).showDialog(0);
    }

    /**
     * Same dialog as showDialog, but passes 1 instead of 0 to showDialog.
     */
    public static void showErrorDialog(Context context, String title, String des) {
        new ViewDialog(context, title, des, false, false, null).showDialog(1);
    }

    public static void showDialogForFinish(Context context, String title, String des) {
        // Differs from showDialog only in the fifth constructor argument.
        new ViewDialog(context, title, des, false, true, null).showDialog(0);
    }

    /**
     * Combines the true fifth argument of showDialogForFinish with the 1 passed by
     * showErrorDialog.
     */
    public static void showErrorDialogForFinish(Context context, String title, String des) {
        new ViewDialog(context, title, des, false, true, null).showDialog(1);
    }

    /**
     * Must be called before getScreenHeight or getScreenWidth; it stores the default display size
     * in pixels.
     */
    public static void setScreenHightWidth(Context con) {
        WindowManager WM = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SC_H = size.y;
        SC_W = size.x;
    }


    public static int getScreenHeight() {
        return SC_H;
    }

    public static int getScreenWidth() {
        return SC_W;
    }

    public final static boolean isValidEmail(CharSequence target) {
        // Null or empty input returns false before the pattern is tried.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Any zero argument gives 0 and equal old sides return newWidth; otherwise the result is
     * oldWidth times newWidth over oldHeight, e.g. (300, 200, 400) gives 400 times 1.5, which is
     * 600.
     */
    public static int getExpectedHeight(int newWidth, int oldHeight, int oldWidth) {
        double d;
        if (newWidth == 0 || oldHeight == 0 || oldWidth == 0)
            d = 0;
        else {
            if (oldHeight == oldWidth)
                return newWidth;
            d = newWidth / (double) oldHeight;
            return (int) (oldWidth * d);
        }
        return (int) d;
    }

    /**
     * Scales oldWidth by the height ratio and truncates, e.g. (100, 50, 400) gives 400 times 0.5,
     * which is 200; any zero argument gives 0.
     */
    public static int getExpectedWidth(int oldHeight, int newHeight, int oldWidth) {
        double width;
        if (oldHeight == 0 || newHeight == 0 || oldWidth == 0)
            width = 0;
        else {
            double d = newHeight / (double) oldHeight;
            width = oldWidth * d;
        }
        return (int) width;
    }


    /**
     * Appends to mCourse, in mDetail's order, each item whose message id is greater than detail's,
     * e.g. with detail id 5 and ids 3, 6, 9 it appends 6 and 9.
     */
    public static void getNotCommonFieldsMerged(HomeData detail, ArrayList<HomeData> mDetail, ArrayList<HomeData> mCourse) {
        ArrayList<HomeData> tempDetails = new ArrayList<>();
        for (HomeData temp : mDetail) {
            if (temp.getMessageid() > detail.getMessageid())
                mCourse.add(temp);
        }
    }

    /**
     * Column 0 of each row must hold a file path; paths are grouped by parent folder into one
     * Gallery per folder, and a null cursor returns null.
     */
    public static ArrayList<Gallery> getAllDirectoriesWithImages(Cursor cursor) {

        ArrayList<Gallery> galleries = null;

        if (cursor == null) return null;

        int size = 0;
        // The do-while reads the current row before advancing, so the first row is handled without
        // an extra moveToNext.
        cursor.moveToFirst();
        size = cursor.getCount();
        // Serves only as a seen-set; galleries keeps the order in which folders first appear in
        // the cursor.
        TreeSet<String> folders = new TreeSet<>();

        galleries = new ArrayList<Gallery>();

        String path = "";
        String folder = "";

        HashMap<String, Gallery> folderToMedia = new HashMap<>();

        do {
            path = cursor.getString(0);
            path = path.trim();
            folder = path.substring(0, path.lastIndexOf("/")); //Extract the folder path

            // add returns false for a folder already seen, which routes the path to the existing
            // Gallery.
            if (folders.add(folder)) { //If not added then already exists

                Gallery m = new Gallery();
                // E.g. "/sdcard/DCIM/Camera/a.jpg" gives folder "/sdcard/DCIM/Camera" and name
                // "Camera".
                m.setFolderName(folder.substring(folder.lastIndexOf("/") + 1, folder.length()));
                m.setFolderImagesIntoTree(path);
                m.setFolderImagePath(path);
                File firstFile = new File(path); //First file found in this folder
                // The first path seen in a folder sets its date; File.lastModified returns 0 for a
                // missing file, giving the epoch.
                Date date = new Date(firstFile.lastModified());
                m.setLastmodified_date(date);
                galleries.add(m);
                folderToMedia.put(folder, m);
            } else if (folders.contains(folder)) {

                Gallery m = folderToMedia.get(folder);
                m.setFolderImagesIntoTree(path);
            }
        }

        while (cursor.moveToNext());
        return galleries;
    }

    /**
     * Month index is zero-based, so 0 is January and 11 is December; any other value gives
     * "Invalid month".
     */
    public static  String getMonthName(int i) {
        String month = "invalid";
        switch (i)
        {
            case 0:
                month = "January";
                break;
            case 1:
                month = "February";
                break;
            case 2:
                month = "March";
                break;
            case 3:
                month = "April";
                break;
            case 4:
                month = "May";
                break;
            case 5:
                month = "June";
                break;
            case 6:
                month = "July";
                break;
            case 7:
                month = "August";
                break;
            case 8:
                month = "September";
                break;
            case 9:
                month = "October";
                break;
            case 10:
                month = "November";
                break;
            case 11:
                month = "December";
                break;
            default:
                month = "Invalid month";
                break;
        }
       return month;
    }
}
