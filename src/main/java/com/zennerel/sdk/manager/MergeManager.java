/*
 * The game's entry point to the aggregation SDK, as one shared instance. init must run first: it
 * stores the game activity and callback, points the JSON request client at the MERGE_SERVER_URL
 * meta-data, and starts the channel user plugin. requestLogin and submitExtraData post JSON to
 * backend paths and report through the game callback or RoleInfoCallback. pay hands off to the
 * type-2 channel plugin, and onActivityResult forwards to the channel lifecycle object.
 */
package com.zennerel.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.garnelin.request.interfaces.IRequestCallback;
import com.garnelin.request.models.RequestCode;
import com.garnelin.request.request.JsonPathRequest;

import com.zennerel.sdk.ActivityLifecycleTracker;
import com.zennerel.sdk.PluginRegistry;
import com.zennerel.sdk.RoleInfoCallback;
import com.zennerel.sdk.UserProxy;
import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle;
import com.zennerel.sdk.channel.ChannelProxyPay;
import com.zennerel.sdk.interfaces.IGameCallback;
import com.zennerel.sdk.interfaces.api.IApiCallback;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;
import com.sdk.common.utils.MetaDataUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 聚合 SDK 对游戏的入口
 */
public final class MergeManager {

	public static volatile MergeManager instance;

	public static MergeManager getInstance() {
		if (instance == null) {
			synchronized (MergeManager.class) {
				if (instance == null) {
					instance = new MergeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 是否支持 Google 切换
	 */
	public static boolean isGoogleSupported = false;

	public final RuleConfig ruleConfig = new RuleConfig();

	/**
	 * 当前上报的角色信息
	 */
	public MergeUserExtraData currentExtraData;

	/**
	 * Both fields are set only by init, and the methods below use them without null checks, so
	 * init must come first.
	 */
	private Activity gameActivity;
	private IGameCallback gameCallback;

	public Activity getGameActivity() {
		return gameActivity;
	}

	public IGameCallback getGameCallback() {
		return gameCallback;
	}

	/**
	 * 游戏初始化 , 初始化聚合后台请求 (meta-data MERGE_SERVER_URL) 与渠道用户插件
	 */
	public void init(Activity activity, IGameCallback callback) {
		Logger.log("Merge --> init , " + activity);
		this.gameActivity = activity;
		this.gameCallback = callback;
		// An empty string is passed when MERGE_SERVER_URL is missing.
		JsonPathRequest.getInstance().init(activity.getApplicationContext(),
				MetaDataUtils.loadMetaDataValue(activity, "MERGE_SERVER_URL", ""));
		UserProxy.getInstance().init(activity);
	}

	/**
	 * 聚合账号登录 : 账号密码登录 , 手机号加验证码登录 , 只有手机号时发送验证码
	 */
	public void requestLogin(String username, String password, String phone, String code, String loadingTips) {
		// The case is chosen by which arguments are null. No phone means account login at
		// user/login. A phone without a code means user/sendCode. A phone with a code means
		// user/phoneLogin. For example, (null, null, "p", null) posts to user/sendCode with body
		// {"phone":"p"}, because putOpt skips the null code.
		boolean sendCode = phone != null && code == null;
		String path = phone == null ? "user/login" : sendCode ? "user/sendCode" : "user/phoneLogin";
		JSONObject params = new JSONObject();
		try {
			if (phone == null) {
				// JSONObject.put with a null value removes the key, so a null username or password
				// is left out of the body.
				params.put("username", username).put("password", password);
			} else {
				params.put("phone", phone).putOpt("code", code);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		Logger.log("Merge --> requestLogin , " + path);

		// A non-cancelable dialog on the game activity blocks input until the request ends; both
		// callbacks dismiss it.
		AlertDialog loading = new AlertDialog.Builder(gameActivity).setMessage(loadingTips).setCancelable(false).show();
		JsonPathRequest.getInstance().request(path, params.toString(), new HashMap<>(), new IRequestCallback() {
			@Override
			public void onSuccess(RequestCode requestCode, String msg, String data) {
				loading.dismiss();
				if (sendCode) {
					// 1 : 验证码已发送
					gameCallback.onResult(1, msg);
					return;
				}
				try {
					// Login data must be the text of a JSON object; if parsing fails, the raw data
					// is reported with code 404103.
					gameCallback.onLogin(new JSONObject(data));
				} catch (Exception e) {
					Logger.error(e);
					gameCallback.onResult(404103, "登录数据异常 , " + data);
				}
			}

			@Override
			public void onFailed(RequestCode requestCode, String msg) {
				loading.dismiss();
				// A failure on any of the three paths, including sendCode, is reported with the
				// same code 404103.
				gameCallback.onResult(404103, msg);
			}
		});
	}

	/**
	 * 游戏上报角色信息 , 先上报聚合后台 , 结果交给 RoleInfoCallback 再提交渠道
	 */
	public void submitExtraData(MergeUserExtraData extraData) {
		Logger.log("Merge --> submitExtraData , " + extraData);
		JSONObject params = new JSONObject();
		try {
			// Keys map one to one onto the getters; if building fails, the error is logged and the
			// object built so far is still sent.
			params.put("serverId", extraData.getServerId()).put("serverName", extraData.getServerName())
					.put("roleId", extraData.getRoleId()).put("roleName", extraData.getRoleName())
					.put("roleLevel", extraData.getRoleLevel()).put("roleCreateTime", extraData.getRoleCreateTime());
		} catch (Exception e) {
			Logger.error(e);
		}
		// Created before the request, so both outcomes reach the same RoleInfoCallback, which gets
		// this manager and the submitted data.
		IApiCallback apiCallback = new RoleInfoCallback(this, extraData);
		JsonPathRequest.getInstance().request("role/report", params.toString(), new HashMap<>(), new IRequestCallback() {
			@Override
			public void onSuccess(RequestCode requestCode, String msg, String data) {
				apiCallback.onSuccess(msg, data);
			}

			@Override
			public void onFailed(RequestCode requestCode, String msg) {
				apiCallback.onFailed(msg);
			}
		});
	}

	/**
	 * 游戏支付 , 交给渠道支付插件 (type 2)
	 */
	public void pay(MergePayParams payParams) {
		Logger.log("Merge --> pay , " + payParams);
		// getPlugin returns null when type 2 is unconfigured or cannot be built; the cast throws
		// ClassCastException if the configured class is not a ChannelProxyPay.
		ChannelProxyPay payPlugin = (ChannelProxyPay) PluginRegistry.getInstance().getPlugin(2);
		if (payPlugin == null) {
			gameCallback.onResult(404104, "渠道支付插件不存在");
			return;
		}
		// Each call gets a fresh plugin from the registry, so it is initialized with the game
		// activity every time before paying.
		payPlugin.init(gameActivity);
		payPlugin.pay(payParams);
	}

	/**
	 * 游戏 Activity 的 onActivityResult 转发给渠道
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Null when the channel supplies no lifecycle class; the result is then dropped.
		ChannelProxyActivityLifeCycle lifeCycle = ActivityLifecycleTracker.getChannelLifeCycle();
		if (lifeCycle != null) {
			lifeCycle.onProxyActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * 聚合后台下发的切换规则
	 */
	public static final class RuleConfig {

		private int currChangeMode;

		public int getCurrChangeMode() {
			return currChangeMode;
		}
	}
}
