/*
 * Reads a whole file from the app's assets as UTF-8 text, copying 4096-byte chunks into memory
 * until the stream ends.
 */
package com.sdk.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的配置文件
 */
public class AssetsUtils {

	/**
	 * 文件不存在时返回空字符串
	 */
	public static String getAssetsConfig(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8.name());
		} catch (Exception e) {
			Log.e("AssetsUtils", "read assets " + fileName + " failed : " + e);
			return "";
		}
	}
}
