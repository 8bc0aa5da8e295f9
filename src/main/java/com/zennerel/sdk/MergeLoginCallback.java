/*
 * Turns the three login-form actions into MergeManager.requestLogin calls, filling unused
 * credential slots with null. Account login sends only a username and password. Phone login sends
 * a phone number and code. Sending a code uses the same call as phone login, except that the code
 * is null.
 */
package com.zennerel.sdk;

import com.zennerel.sdk.interfaces.emergency.ILoginCallback;
import com.zennerel.sdk.manager.MergeManager;

/**
 * 用户登录操作回调 , 转发给 MergeManager
 */
public final class MergeLoginCallback implements ILoginCallback {

	public final MergeManager manager;

	public MergeLoginCallback(MergeManager manager) {
		this.manager = manager;
	}

	@Override
	public void callAccountLogin(String username, String password) {
		this.manager.requestLogin(username, password, null, null, "登录中···");
	}

	@Override
	public void callPhoneLogin(String phone, String code) {
		this.manager.requestLogin(null, null, phone, code, "登录中···");
	}

	@Override
	public void callSendCode(String phone) {
		this.manager.requestLogin(null, null, phone, null, "登录中···");
	}
}
