/*
 * Entry points for account-password login, phone-code login, and requesting a phone verification
 * code.
 */
package com.zennerel.sdk.interfaces.emergency;

/**
 * 聚合账号登录操作 : 账号登录、手机号登录、发送验证码
 */
public interface ILoginCallback {

	void callAccountLogin(String username, String password);

	void callPhoneLogin(String phone, String code);

	void callSendCode(String phone);
}
