/*
 * Base activity that sets up shared state for its subclasses and routes their web calls. onCreate
 * enables up navigation, sets the title from an intent extra, loads the selected student from
 * AppController and builds a progress dialog. The public Webrequest overloads form the URL, tag
 * the ServerResponse and store the HTTP method in WEB_SERVICE_Method; the private overload then
 * reads it at once to queue a Volley StringRequest with the password added. Static helpers show
 * ViewDialog in green (0) or red (1) style, or a plain AlertDialog.
 */
package com.selvaro.custom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;

import com.android.data.StudentData;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.StringRequest;
import com.selvaro.interfaces.WebResponse;
import com.selvaro.util.Util;
import com.zalnoto.skoolxprs.AppController;
import com.zalnoto.skoolxprs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AppActivityClass extends AppCompatActivity implements View.OnClickListener, WebResponse {

    protected ArrayList<StudentData> arrlist;
    protected StudentData sdata;
    protected String tit, countryCode, method;
    protected ProgressDialog prg;
    protected boolean accVerified, panVerify;
    protected Context dthis;
    protected ActionBar action;
    /**
     * Each public Webrequest overload sets this just before the private overload reads it, so
     * every request gets the method of the call that queued it.
     */
    private int WEB_SERVICE_Method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because getStudentData below reads dthis.
        dthis = this;
        // Without an action bar, getSupportActionBar returns null; the exception is caught, the
        // title steps are skipped and action stays null.
        try {
            action = getSupportActionBar();
            action.setDisplayHomeAsUpEnabled(true);
            setTitle(getTitle());
            // An extra under the TITLE resource key replaces the activity title.
            tit = getIntent().getStringExtra(getString(R.string.TITLE));
            if (tit != null) {
                setTitle(tit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        method = getIntent().getStringExtra(getString(R.string.METHOD_NAME));
        getStudentData();
        Util.setScreenHightWidth(this);
        // When a student is loaded, the action bar shows the school name, replacing any title set
        // above.
        if (sdata != null)
            setTitleR(sdata.getSkool_name());
        // Created but not shown here; dismisProgress closes it.
        prg = new ProgressDialog(this);
        prg.setTitle(R.string.PROGESS_TITLE);
        prg.setMessage(getString(R.string.PROGESS_MSG));
        prg.setIndeterminate(true);
        prg.setCancelable(false);


    }

    /**
     * A null or empty list, or an out-of-range selected position, throws into the catch and leaves
     * sdata unchanged, which is null on first use.
     */
    public void getStudentData() {
        try {
            arrlist = AppController.getStudentData(dthis);
            sdata = arrlist.get(AppController.getSudentSelected_Position());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToolbars(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        setTitle(getTitle());
        // Reads the extra under the literal key "tit", not the TITLE resource key used in
        // onCreate.
        tit = getIntent().getStringExtra("tit");
        if (tit != null) {
            setTitle(tit);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home is handled by onBackPressed and is then still passed to the superclass, whose
        // result is returned.
        return super.onOptionsItemSelected(item);

    }

    protected void setTitleR(String name) {
        try {
            if (action != null) {
                action.setTitle(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends the method name to the URL resource, so a base ending in "api/" and "Login" give a
     * URL ending in "api/Login". The name also tags the request and the ServerResponse so
     * callbacks can tell replies apart.
     */
    protected void Webrequest(String METHOD_NAME, HashMap params, final ServerResponse resp) {
        String URL_Final = getString(R.string.URL) + METHOD_NAME;
        resp.setTAG(METHOD_NAME);
        WEB_SERVICE_Method = Method.POST;
        Webrequest(URL_Final, params, resp, METHOD_NAME);
    }

    /**
     * Takes a complete URL; the method name serves only as the tag, and the request is a POST.
     */
    protected void Webrequest(String URL_Final, String METHOD_NAME, HashMap params, final ServerResponse resp) {

        resp.setTAG(METHOD_NAME);
        WEB_SERVICE_Method = Method.POST;
        Webrequest(URL_Final, params, resp, METHOD_NAME);
    }

    /**
     * Like the overload above, but uses the Volley method constant given by the caller.
     */
    protected void Webrequest(String URL_Final, String METHOD_NAME, HashMap params, final ServerResponse resp, int METHOD) {

        resp.setTAG(METHOD_NAME);
        WEB_SERVICE_Method = METHOD;
        Webrequest(URL_Final, params, resp, METHOD_NAME);
    }

    /**
     * Builds the URL from the resource like the first overload, but uses the caller's method.
     */
    protected void Webrequest(String METHOD_NAME, int METHOD, HashMap params, final ServerResponse resp) {
        String URL_Final = getString(R.string.URL) + METHOD_NAME;
        resp.setTAG(METHOD_NAME);
        WEB_SERVICE_Method = METHOD;
        Webrequest(URL_Final, params, resp, METHOD_NAME);
    }

    /**
     * Volley calls getParams when it builds a POST or PUT body. The password then goes into the
     * caller's own map, and a null map sends no parameters and no password.
     */
    private void Webrequest(String URL_Final, final HashMap params, final ServerResponse resp, String TAG) {
        StringRequest sr = new StringRequest(WEB_SERVICE_Method, URL_Final, resp, resp) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                if (params != null) {
                    params.put("passwd", getString(R.string.PASSWORD));
                }
                return params;
            }
        };
        AppController.getmInstance().addToRequestQueue(sr, TAG);
    }

    /**
     * Sends a GET with no parameters and no password, and leaves WEB_SERVICE_Method as it was.
     */
    protected void WebrequestGet(String URL_Final, final ServerResponse resp, String TAG) {
        StringRequest sr = new StringRequest(Method.GET, URL_Final, resp, resp);
        resp.setTAG(TAG);

        AppController.getmInstance().addToRequestQueue(sr, TAG);

    }


    /**
     * Returns the telephony device ID, falling back to ANDROID_ID when it is null or empty; it
     * also caches the SIM country code as a side effect.
     */
    protected String getIMEINumber() {
        TelephonyManager telephonyManager;
        String deviceId = null;
        try {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Without the phone-state permission this throws a SecurityException, which skips
                // the fallback, so the method returns null.
                deviceId = telephonyManager.getDeviceId();

            }
            if (deviceId == null || deviceId.length() == 0) {

                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // With no TelephonyManager, the device ID has already fallen back to ANDROID_ID, and
            // the exception here only leaves countryCode unset.
            countryCode = telephonyManager.getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Looks the code up once and caches it upper-cased, so "in" becomes "IN"; a failed lookup
     * returns null and is tried again on the next call.
     */
    public String getCountryCode() {

        if (countryCode == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = telephonyManager.getSimCountryIso().toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return countryCode;
    }

    /**
     * Each displayDialog overload shows ViewDialog style 0 and differs only in the cancel, finish
     * and next-activity options it passes.
     */
    public static void displayDialog(Context dthis, String MSG, String Title) {
        new ViewDialog(dthis, MSG, Title, false, false, null).showDialog(0);
    }

    public static void displayDialog(Context dthis, String MSG, String Title, boolean ShowCancelButton) {
        new ViewDialog(dthis, MSG, Title, ShowCancelButton, false, null).showDialog(0);
    }

    public static void displayDialog(boolean finishActivity, Context dthis, String MSG, String Title) {
        new ViewDialog(dthis, MSG, Title, false, finishActivity, null).showDialog(0);
    }

    public static void displayDialog(Context dthis, String MSG, String Title, Intent newActivity) {
        new ViewDialog(dthis, MSG, Title, false, false, newActivity).showDialog(0);
    }

    /**
     * isDestroyed needs API 17, hence the annotation; the dialog of a destroyed activity is left
     * alone.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismisProgress() {
        if (prg != null && !isDestroyed())
            try {
                prg.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The displayErrorDialog overloads mirror displayDialog but use style 1.
     */
    public static void displayErrorDialog(Context dthis, String MSG, String Title) {

        new ViewDialog(dthis, MSG, Title, false, false, null).showDialog(1);
    }

    public static void displayErrorDialog(Context dthis, String MSG, String Title, boolean ShowCancelButton) {

        new ViewDialog(dthis, MSG, Title, ShowCancelButton, false, null).showDialog(1);
    }

    public static void displayErrorDialog(boolean finishActivity, Context dthis, String MSG, String Title) {

        new ViewDialog(dthis, MSG, Title, false, finishActivity, null).showDialog(1);
    }

    public static void displayErrorDialog(Context dthis, String MSG, String Title, Intent newActivity) {

        new ViewDialog(dthis, MSG, Title, false, false, newActivity).showDialog(1);
    }

    /**
     * Shows a standard AlertDialog instead of ViewDialog; a null title becomes "Message".
     */
    public static void displayDialog(final Context context, String msg, String title, boolean ShowCancelButton, final boolean
            finishActivity, final Intent newActivity) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            if (title != null) {
                alertDialog.setTitle(title);
            } else {
                alertDialog.setTitle("Message");
            }
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // OK starts newActivity if one is given and, when finishActivity is set, then
                    // finishes the host.
                    if (finishActivity) {
                        if (newActivity != null) {
                            context.startActivity(newActivity);
                        }
                        ((Activity) context).finish();
                    } else {
                        if (newActivity != null) {
                            context.startActivity(newActivity);
                        }
                    }
                }
            });
            if (ShowCancelButton) {
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // Because of the Activity cast, a non-Activity context throws into the catch and
            // nothing is shown; a finishing activity also gets no dialog.
            if (context != null && !((Activity) context).isFinishing())
                alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null uri does nothing; otherwise a chooser lets the user pick an app to receive the image.
     */
    public void shareImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Choose an app"));
        }
    }

}
