/*
 * Outcome of a backend call: a failure message, or a message with data text.
 */
package com.zennerel.sdk.interfaces.api;

/**
 * 聚合后台请求结果
 */
public interface IApiCallback {

	void onFailed(String message);

	void onSuccess(String message, String data);
}
