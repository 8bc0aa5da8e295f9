/*
 * Game-side callbacks for init, login, logout, role submission, payment, and general
 * code-and-message results.
 */
package com.zennerel.sdk.interfaces;

import org.json.JSONObject;

/**
 * 游戏方回调 , 渠道与聚合 SDK 的结果都通过这里通知游戏
 */
public interface IGameCallback {

	void onInit();

	void onLogin(JSONObject data);

	void onLogout();

	void onSubmitExtraData();

	void onPay(String mergeOrderId);

	void onResult(int code, String message);
}
