package com.zalnoto.skoolxprs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.data.PrefrencesShared;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.selvaro.util.Parsing;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import schoolserver.SchoolServer;

/**
 * Shared host for the job tests: the web server stand-in in-process, the app's static state
 * cleared, and the host's part (idling the main looper while requests are in flight, starting
 * the activity that was asked for).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String SCHOOL = "SCH001";
    protected SchoolServer server;

    @Before
    public void startServer() {
        server = SchoolServer.start();
        server.reset();
        AppController.setSudentSelected_Position(0);
        AppController.isOnlineFees = false;
        AppController.getUpdateStudentData(app());
    }

    /** A reply still in flight must not reach the next test's main looper. */
    @After
    public void cancelRequests() {
        app().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    protected static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, while Volley's threads do their work. */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Logs in as the app does after a right OTP: the students of that mobile stored. */
    protected void storeStudents(String mobile) throws Exception {
        get("getresp.aspx?CompanyCode=" + SCHOOL + "&Mobile=" + mobile + "&Type=Registration&OTP=&EMI=");
        String rows = get("getresp.aspx?CompanyCode=" + SCHOOL + "&Mobile=" + mobile + "&Type=OTP&OTP="
                + server.lastOtp(mobile) + "&EMI=");
        PrefrencesShared prefs = new PrefrencesShared(app());
        prefs.setPrefrenceString(app().getString(R.string.STUD_DATA),
                new Gson().toJson(Parsing.getStudentParse(rows, SCHOOL)));
        prefs.setPrefrenceString("mobile", mobile);
        prefs.setPrefrenceString("otp", server.lastOtp(mobile));
        AppController.getUpdateStudentData(app());
    }

    /** Logs in with that mobile and opens the dashboard once its profile and feed have loaded. */
    protected DashboardActivity dashboard(String mobile) throws Exception {
        storeStudents(mobile);
        DashboardActivity dash = start(DashboardActivity.class);
        await(() -> texts(dash.findViewById(R.id.layout_student)).contains("Sports day"));
        return dash;
    }

    protected static String get(String path) throws Exception {
        try (InputStream in = new URL(app().getString(R.string.URL_PART) + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** Starts the activity that the app last asked for, checking its class. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            out.append(((TextInputLayout) view).getHint()).append('\n');
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
