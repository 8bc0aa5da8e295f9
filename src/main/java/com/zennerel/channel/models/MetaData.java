/*
 * String keys for configuration lookups; code matches on each constant's value, such as
 * "isAuthGame", not on its name.
 */
package com.zennerel.channel.models;

/**
 * 配置常量
 */
public class MetaData {

	public static final String IS_AUTO_GAME = "isAuthGame";
	public static final String SHOW_DEBUG_ICON = "showDebugIcon";
	public static final String IS_SHOW_PHONE_LOGIN = "isShowPhoneLogin";

	public static final String MAIN_ACTIVITY = "MAIN_ACTIVITY";
}
