/*
 * Reads the app's manifest meta-data Bundle again on every call and returns a typed value. It
 * falls back to the caller's default when the Bundle or the key is missing.
 */
package com.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 读取 Application 的 meta-data 配置
 */
public class MetaDataUtils {

	/**
	 * May return null, either when the package lookup fails or when the manifest declares no
	 * meta-data.
	 */
	private static Bundle loadMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			Log.e("MetaDataUtils", "load meta-data failed", e);
			return null;
		}
	}

	public static boolean loadMetaDataValue(Context context, String key, boolean defaultValue) {
		Bundle metaData = loadMetaData(context);
		// Bundle.getBoolean also returns the default when the key holds a value that is not a
		// boolean.
		return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
	}

	public static String loadMetaDataValue(Context context, String key, String defaultValue) {
		Bundle metaData = loadMetaData(context);
		Object value = metaData == null ? null : metaData.get(key);
		// Any stored type is turned into text, so an integer 100 comes back as "100".
		return value == null ? defaultValue : String.valueOf(value);
	}
}
