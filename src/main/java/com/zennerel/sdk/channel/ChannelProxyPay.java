/*
 * Base class for a channel payment plugin. init stores the activity, subclasses implement pay, and
 * the result helpers forward to the game callback held by MergeManager, which must already be
 * initialized.
 */
package com.zennerel.sdk.channel;

import android.app.Activity;

import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergePayParams;

/**
 * 渠道支付插件基类 (type 2) , 结果通知游戏
 */
public abstract class ChannelProxyPay {

	protected Activity mActivity;

	public void init(Activity activity) {
		this.mActivity = activity;
	}

	public abstract void pay(MergePayParams mergePayParams);

	protected void onChannelPayResult(String mergeOrderId) {
		MergeManager.getInstance().getGameCallback().onPay(mergeOrderId);
	}

	protected void onChannelResult(int code, String message) {
		MergeManager.getInstance().getGameCallback().onResult(code, message);
	}
}
