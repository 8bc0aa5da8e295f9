/*
 * Writes WebView messages to Logcat under one tag at debug, info and error levels; the Throwable
 * overload also records the stack trace.
 */
package com.garnelin.web.utils;

import android.util.Log;

/**
 * WebView 日志
 */
public class Logger {

    private static final String TAG = "BaseWebView";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
