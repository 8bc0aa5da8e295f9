/*
 * Looks up resource ids by name in the app's own package for layouts, view ids and drawables;
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.sdk.common.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id
 */
public class ResourceHelper {

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
