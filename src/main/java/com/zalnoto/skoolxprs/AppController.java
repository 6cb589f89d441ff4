/*
 * Keeps the app-wide singleton, a lazily built Volley queue and a cached student list read from
 * preferences. The static Webrequest overloads build a URL and tag and store the HTTP method in
 * the shared WEB_SERVICE_Method field. They then hand off to the four-argument overload, which
 * creates a StringRequest whose listener and error listener are the same ServerResponse and queues
 * it through the singleton. The singleton is set only in onCreate, so the static helpers depend on
 * the Application having been created first. The student list is loaded once and kept in a static
 * field until getUpdateStudentData reloads it.
 */
package com.zalnoto.skoolxprs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.data.PrefrencesShared;
import com.android.data.StudentData;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selvaro.custom.ServerResponse;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AppController extends Application {

    private String TAG = AppController.class.getName();

    private RequestQueue requestQueue;

    /**
     * Null until onCreate runs.
     */
    private static AppController mInstance;

    private StudentData studentData;
    public static boolean isOnlineFees = false;

    /**
     * 2 MiB (1024*1024*2 = 2,097,152 bytes) of disk cache for each serial queue.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 2;

    /**
     * One network dispatcher thread, so a serial queue sends its requests one after another.
     */
    private static int MAX_SERIAL_THREAD_POOL_SIZE = 1;
    /**
     * Read by the final Webrequest overload; the other overloads write it just before calling it.
     * Until first set it is 0, which is Volley's Request.Method.GET.
     */
    private static int WEB_SERVICE_Method;
    private static ArrayList<StudentData> arrayList;
    private static int SudentSelected_Position;
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }


    public static synchronized AppController getmInstance() {
        return mInstance;
    }


    /**
     * Created on first use and reused afterwards; cancelPendingRequests does nothing before this
     * has run.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        return requestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Zero retries, so a failed request goes straight to the error listener. HurlStack passes
        // the zero timeout to HttpURLConnection, where 0 means no time limit.
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // An empty or null tag falls back to the class name, the same tag the one-argument
        // overload uses, so cancelPendingRequests(TAG) reaches both kinds.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);

    }



    /**
     * Sets no retry policy, so the request keeps its own, unlike the tagged overload.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * Each call builds and starts a separate queue with its own cache and one network thread;
     * nothing stores it, so the caller must keep the returned queue.
     */
    private static RequestQueue prepareSerialRequestQueue(Context context) {

        // Instantiate the cache
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), MAX_CACHE_SIZE);

        // Set up the network to use HttpURLConnection as the HTTP client.
        BasicNetwork network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        RequestQueue queue = new RequestQueue(cache, network,MAX_SERIAL_THREAD_POOL_SIZE);

        queue.start();
        return queue;
    }

    public static RequestQueue getRequestQueue(Context context){
        return prepareSerialRequestQueue(context);
    }

	/**
	 * Loads from preferences only while the list is null; if loading fails the result stays null.
	 */
	public static ArrayList<StudentData> getStudentData(Context context) {
        if(arrayList==null){
            getStudentList(context);
        }
		return arrayList;
	}

    /**
     * Clearing first means a failed reload leaves null rather than the old list.
     */
    public static void getUpdateStudentData(Context context) {
        arrayList=null;
        getStudentList(context);
    }

    public static int getSudentSelected_Position() {
        return SudentSelected_Position;
    }

    public static void setSudentSelected_Position(int sudentSelected_Position) {
        SudentSelected_Position = sudentSelected_Position;
    }

    private static void getStudentList(Context context){
        try{
            PrefrencesShared preferShared=new PrefrencesShared(context);
            String DATA=preferShared.getPrefrenceString(context.getString( R.string.STUD_DATA));
            // Parsing into a JSONArray rejects text that is not a JSON array before Gson maps it
            // to StudentData objects; any failure is printed and leaves arrayList unchanged.
            JSONArray array=new JSONArray(DATA);
            Gson g=new Gson();
            Type listType = new TypeToken<ArrayList<StudentData>>(){}.getType();
            arrayList= g.fromJson(array.toString(), listType);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setStudentData(StudentData studentData) {
        this.studentData = studentData;


    }

    public static  void Webrequest(String METHODName,HashMap params,ServerResponse resp){
        try {
            // The method name is appended to the base URL resource and also becomes the request
            // tag.
            String URL=resp.getContext().getString(R.string.URL)+METHODName;
            resp.setTAG(METHODName);
            WEB_SERVICE_Method=Request.Method.POST;
            Webrequest(URL,params,resp,METHODName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static  void Webrequest(String URL,String TAG,HashMap params,ServerResponse resp){
        try {
            resp.setTAG(TAG);
            WEB_SERVICE_Method=Request.Method.POST;
            Webrequest(URL,params,resp,TAG);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static  void Webrequest(String URL,String TAG,HashMap params,ServerResponse resp,int METHOD){
        try {
            resp.setTAG(TAG);
            WEB_SERVICE_Method=METHOD;
            Webrequest(URL,params,resp,TAG);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.logcat(Log.ERROR, TAG,
                    "NPE caught");
            FirebaseCrash.report(e);
        }
    }


    public static  void Webrequest(String METHODName,int METHOD,HashMap params,ServerResponse resp){
        try {
            String URL=resp.getContext().getString(R.string.URL)+METHODName;
            resp.setTAG(METHODName);
            WEB_SERVICE_Method=METHOD;
            Webrequest(URL,params,resp,METHODName);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.logcat(Log.ERROR, METHODName,
                    "NPE caught");
            FirebaseCrash.report(e);
        }
    }

    /**
     * WEB_SERVICE_Method is read when the request is built, so the method set by the calling
     * overload is the one used.
     */
    public static  void Webrequest(final String URL, final HashMap map, ServerResponse Response, String TAG){
	    try {
		    final Context context=Response.getContext();
		    StringRequest request=new StringRequest(WEB_SERVICE_Method,URL,Response,Response){
			    @Override
			    protected Map<String, String> getParams() throws AuthFailureError {
				    // Adds the password resource to the caller's own map, so the map passed in is
				    // changed; a null map sends no parameters.
				    if(map!=null)
				    map.put("passwd", context.getString(R.string.PASSWORD));
				    return map;
			    }
		    };
		    AppController.getmInstance().addToRequestQueue(request,TAG);
	    } catch (Exception e) {
		    e.printStackTrace();
		    FirebaseCrash.logcat(Log.ERROR, "Web",
			    "NPE caught");
		    FirebaseCrash.report(e);
	    }
    }

    /**
     * Always GET with no parameters, independent of WEB_SERVICE_Method; the ServerResponse is
     * tagged after the request is created.
     */
    protected void WebrequestGet(final String URL, ServerResponse Response, String TAG){
        try {
            StringRequest request=new StringRequest(Request.Method.GET,URL,Response,Response);

            Response.setTAG(TAG);
            AppController.getmInstance().addToRequestQueue(request,TAG);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.logcat(Log.ERROR, TAG,
                "NPE caught");
    FirebaseCrash.report(e);
        }
    }
}
