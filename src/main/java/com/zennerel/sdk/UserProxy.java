/*
 * A singleton that forwards user actions to the channel plugin registered as type 1. That plugin
 * is resolved once, when the first getInstance builds the instance, so the registry should be
 * filled before then. init stores the activity and must come before login, logout and realName,
 * which log an error and return while it is null. Every plugin call is posted to the UI thread
 * except the support checks and submitExtraData. Exit and logout fall back to built-in dialogs
 * when the plugin does not report support.
 */
package com.zennerel.sdk;

import android.app.Activity;

import com.zennerel.sdk.interfaces.plugin.IUser;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.ui.exit.ExitGameDialog;
import com.zennerel.sdk.ui.logout.LogoutDialog;
import com.zennerel.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * 代理类 , 将登陆、登出等调用转发给渠道插件
 */
public final class UserProxy implements IUser {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	public static volatile UserProxy instance;
	public IUser pluginUser;
	/**
	 * Set by init; login, logout and realName use it to reach the UI thread.
	 */
	public Activity activity;

	public UserProxy() {
		this.pluginUser = (IUser) PluginRegistry.getInstance().getPlugin(1);
	}

	public static UserProxy getInstance() {
		if (instance == null) {
			synchronized (UserProxy.class) {
				if (instance == null) {
					instance = new UserProxy();
				}
			}
		}
		return instance;
	}

	/**
	 * Runs on the UI thread. The Skw swap happens only when a user plugin was already registered.
	 * If the class cannot be created, the registered user plugin stays.
	 */
	private void initPlugin(final Activity activity) {
		if (this.pluginUser != null) {

			Logger.log("Plugin User --> 调用渠道User , init");

			// Both conditions are read when init's posted task runs, not when init is called.
			if (MergeManager.isGoogleSupported
					&& MergeManager.getInstance().ruleConfig.getCurrChangeMode() == 2) {
				// 改用 Skw 用户插件
				Logger.debug("Init Plugin Name : com.zennerel.channel.skw.SkwUser");
				Object plugin = null;
				try {
					plugin = Class.forName("com.zennerel.channel.skw.SkwUser").getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					Logger.error(e);
				}
				if (plugin != null) {
					this.pluginUser = (IUser) plugin;
				}
			}

			// If the plugin's constructor threw, the plugin registered earlier is still
			// initialised here.
			this.pluginUser.init(activity);
		}
	}

	public static void showLogoutDialog() {
		// Uses MergeManager's game activity, not the activity stored by init, so it works without
		// init having run.
		final Activity activity = MergeManager.getInstance().getGameActivity();
		activity.runOnUiThread(() -> {
			new LogoutDialog(activity).show();
		});
	}

	public static void showExitDialog(final Activity activity) {
		activity.runOnUiThread(() -> {
			new ExitGameDialog(activity).show();
		});
	}

	@Override
	public void init(final Activity activity) {
		this.activity = activity;

		// Storing the activity happens at once, but the plugin swap and the plugin's init are
		// deferred to the UI thread.
		activity.runOnUiThread(() -> initPlugin(activity));
	}

	@Override
	public boolean supportExitGameMethod() {
		// A missing plugin counts as no support, which sends exit and logout to the built-in
		// dialogs.
		if (this.pluginUser != null) {
			Logger.log("Plugin User --> 调用渠道supportExitGameMethod");
			return this.pluginUser.supportExitGameMethod();
		}

		return false;
	}

	@Override
	public boolean supportLogoutMethod() {
		if (this.pluginUser != null) {
			Logger.log("Plugin User --> 调用渠道supportLogoutMethod");
			return this.pluginUser.supportLogoutMethod();
		}

		return false;
	}

	@Override
	public boolean supportRealNameMethod() {
		if (this.pluginUser != null) {
			Logger.log("Plugin User --> 调用渠道supportRealNameMethod");
			return this.pluginUser.supportRealNameMethod();
		}

		return false;
	}

	@Override
	public void exitGame(final Activity activity) {
		activity.runOnUiThread(() -> {
			if (supportExitGameMethod()) {
				if (pluginUser != null) {
					Logger.log("Plugin User --> 调用渠道exitGame");
					pluginUser.exitGame(activity);
				} else {
					showExitDialog(activity);
				}
			} else {
				showExitDialog(activity);
			}
		});
	}

	@Override
	public void login() {
		if (this.activity == null) {
			Logger.error("Plugin User --> Activity is Null , Please Make Sure has init ");
			return;
		}

		// With no plugin, login does nothing and reports nothing back.
		activity.runOnUiThread(() -> {
			if (pluginUser != null) {
				Logger.log("Plugin User --> 调用渠道login");
				pluginUser.login();
			}
		});
	}

	@Override
	public void logout() {
		if (this.activity == null) {
			Logger.error("Plugin User --> Activity is Null , Please Make Sure has init ");
			return;
		}

		this.activity.runOnUiThread(() -> {
			// The support check runs inside the posted task, so it reads pluginUser as it is when
			// the task runs, possibly after a swap to the Skw plugin.
			if (supportLogoutMethod()) {
				if (pluginUser != null) {
					Logger.log("Plugin User --> 调用渠道logout");
					pluginUser.logout();
				} else {
					showLogoutDialog();
				}
			} else {
				showLogoutDialog();
			}
		});
	}

	@Override
	public void submitExtraData(MergeUserExtraData mergeUserExtra) {
		// Runs on the caller's thread and needs no prior init; without a plugin the data is
		// dropped.
		if (this.pluginUser != null) {
			Logger.log("Plugin User --> 调用渠道submitExtraData , " + mergeUserExtra);
			this.pluginUser.submitExtraData(mergeUserExtra);
		}
	}

	@Override
	public void realName(JSONObject jsonObject) {
		if (this.activity == null) {
			Logger.error("Plugin User --> Activity is Null , Please Make Sure has init ");
			return;
		}

		this.activity.runOnUiThread(() -> {
			// Unlike exit and logout, real-name verification has no fallback, so an unsupported or
			// missing plugin means nothing happens.
			if (supportRealNameMethod() && pluginUser != null) {
				Logger.log("Plugin User --> 调用渠道realName");
				pluginUser.realName(jsonObject);
			}
		});
	}
}
