/*
 * Reports whether the current configuration is portrait; landscape and undefined both give false.
 */
package com.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

	public static boolean isScreenPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
