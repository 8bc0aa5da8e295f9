/*
 * Static helpers that write debug and error messages to Logcat under the shared request log tag.
 */
package com.garnelin.request.utils;

import android.util.Log;

import com.garnelin.request.models.Constants;

/**
 * 网络请求日志
 */
public class Logger
{
    public static void debug(String msg)
    {
        Log.d(Constants.LOG_TAG, msg);
    }

    public static void error(Throwable throwable)
    {
        // String.valueOf logs the text null when the throwable has no message.
        Log.e(Constants.LOG_TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
