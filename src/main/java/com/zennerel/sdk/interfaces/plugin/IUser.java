/*
 * Contract for a channel user plugin: init with an activity, capability checks for exit, logout
 * and real-name, the matching actions, and login and role data submission.
 */
package com.zennerel.sdk.interfaces.plugin;

import android.app.Activity;

import com.zennerel.sdk.models.MergeUserExtraData;

import org.json.JSONObject;

/**
 * 用户插件 (type 1)
 */
public interface IUser {

	void init(Activity activity);

	boolean supportExitGameMethod();

	boolean supportLogoutMethod();

	boolean supportRealNameMethod();

	void exitGame(Activity activity);

	void login();

	void logout();

	void submitExtraData(MergeUserExtraData mergeUserExtraData);

	void realName(JSONObject jsonObject);
}
