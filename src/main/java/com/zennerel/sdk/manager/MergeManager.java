package com.zennerel.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.zennerel.sdk.ActivityLifecycleTracker;
import com.zennerel.sdk.PluginRegistry;
import com.zennerel.sdk.UserProxy;
import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle;
import com.zennerel.sdk.channel.ChannelProxyPay;
import com.zennerel.sdk.interfaces.IGameCallback;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;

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

	private Activity gameActivity;
	private IGameCallback gameCallback;

	public Activity getGameActivity() {
		return gameActivity;
	}

	public IGameCallback getGameCallback() {
		return gameCallback;
	}

	/**
	 * 游戏初始化 , 初始化渠道用户插件
	 */
	public void init(Activity activity, IGameCallback callback) {
		Logger.log("Merge --> init , " + activity);
		this.gameActivity = activity;
		this.gameCallback = callback;
		UserProxy.getInstance().init(activity);
	}

	/**
	 * 游戏支付 , 交给渠道支付插件 (type 2)
	 */
	public void pay(MergePayParams payParams) {
		Logger.log("Merge --> pay , " + payParams);
		ChannelProxyPay payPlugin = (ChannelProxyPay) PluginRegistry.getInstance().getPlugin(2);
		if (payPlugin == null) {
			gameCallback.onResult(404104, "渠道支付插件不存在");
			return;
		}
		payPlugin.init(gameActivity);
		payPlugin.pay(payParams);
	}

	/**
	 * 游戏 Activity 的 onActivityResult 转发给渠道
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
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
