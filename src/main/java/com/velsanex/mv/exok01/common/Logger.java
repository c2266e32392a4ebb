package com.velsanex.mv.exok01.common;

import android.util.Log;

import com.velsanex.mv.exok01.BuildConfig;

/**
 * Log output, written only in debug builds.
 */
public class Logger {

    private static final String TAG = "MvAppwidget";

    public static void e(String msg, Exception e) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg, e);
        }
    }
}
