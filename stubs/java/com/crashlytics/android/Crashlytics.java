package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting library, which can't be had here: it sends nothing anywhere and
 * writes each call to the Android log instead.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
