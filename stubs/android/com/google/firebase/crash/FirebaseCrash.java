// Stand-in for the crash-reporting service: messages and reported throwables go to the Android
// log only; nothing is sent anywhere.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "CrashReport";

    public static void logcat(int priority, String tag, String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "reported", throwable);
    }
}
