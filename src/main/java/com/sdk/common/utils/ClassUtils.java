/*
 * Shared helper whose reflection method, on Android 9 only, sets the mHiddenApiWarningShown flag
 * on the current ActivityThread object, so the system treats its hidden-API warning as already
 * shown.
 */
package com.sdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射相关工具
 */
public class ClassUtils {

	private static volatile ClassUtils instance;

	public static ClassUtils getInstance() {
		if (instance == null) {
			synchronized (ClassUtils.class) {
				if (instance == null) {
					instance = new ClassUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 关闭 Android 9 使用隐藏 API 时的警告弹窗
	 */
	public void closeAndroidPDialog(Context context) {
		// Every other API level returns at once; the lookup runs only on API 28.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
			return;
		}
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			// currentActivityThread is static, hence the null receiver.
			Object thread = currentActivityThread.invoke(null);
			Field warningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
			warningShown.setAccessible(true);
			warningShown.setBoolean(thread, true);
		} catch (Exception e) {
			// Any reflection failure, such as the field being absent, is logged and otherwise
			// ignored.
			Log.e("ClassUtils", "closeAndroidPDialog failed", e);
		}
	}
}
