/*
 * Maps an agreement type to the URL stored in meta-data under its enum name, or to an empty string
 * when none is set.
 */
package com.sdk.treaty;

import android.content.Context;

import com.sdk.common.utils.MetaDataUtils;
import com.sdk.treaty.models.TreatyType;

/**
 * 协议地址 , 由应用的 meta-data 配置
 */
public class TreatyManager {

	public static String getTreatyUrl(Context context, TreatyType type) {
		return MetaDataUtils.loadMetaDataValue(context, type.name(), "");
	}
}
