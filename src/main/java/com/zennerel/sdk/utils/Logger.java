/*
 * Static helpers that write to the Android log under one shared tag at debug, info or error level.
 */
package com.zennerel.sdk.utils;

import android.util.Log;

/**
 * 聚合 SDK 日志
 */
public class Logger {

	private static final String TAG = "MergeSdk";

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
		// String.valueOf turns a null message into the text "null", and the stack trace is logged
		// with it.
		Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
	}
}
