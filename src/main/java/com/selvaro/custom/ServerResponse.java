/*
 * Adapts Volley's success and error callbacks to the WebResponse methods of the Context it is
 * built with, passing TAG so one activity can tell its requests apart. TAG must be set through
 * setTAG before the request completes, as the Webrequest helpers do.
 */
package com.selvaro.custom;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.selvaro.interfaces.WebResponse;
import com.selvaro.util.Util;
import com.google.firebase.crash.FirebaseCrash;

import java.net.UnknownHostException;

public class ServerResponse implements Response.Listener<String>, Response.ErrorListener {

    private WebResponse resp;
    private String TAG;

    public ServerResponse(Context context) {
        TAG = TAG;
        this.context = context;
        // The Context must implement WebResponse, or this cast throws.
        resp = (WebResponse) context;

    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    private Context context;

    @Override
    public void onErrorResponse(VolleyError error) {
        // The activity is told first; a dialog is then chosen by error type.
        resp.ErrorResponse(error, TAG);
        if (error instanceof NoConnectionError) {
            Util.showErrorDialog(context, "Please Check Your Internet Connection and Try Again", null);

        } else if (error instanceof ServerError) {

            Util.showErrorDialog(context, "Server Not Responding Please Try Again Later", null);
        } else if (((Object) error) instanceof UnknownHostException) {

            Util.showErrorDialog(context, "Somthing Went Wrong Please Try Again later", null);
        }
        // Every error is logged with the same text under the request tag and reported to Firebase
        // Crash.
        FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
        FirebaseCrash.report(error);

    }

    @Override
    public void onResponse(String response) {
        resp.WResponse(response, TAG);
    }

    public Context getContext() {

        return context;
    }
}
