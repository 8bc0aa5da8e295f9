/*
 * Receives the Activity lifecycle callbacks that the proxy base class forwards to the channel
 * layer. Each hook writes a debug log line naming itself, and no hook keeps state between calls.
 * The activity-result hook is the only one that does more: it also hands the request code, result
 * code and result intent to the YSDK. So the YSDK sees results for activities it launched only if
 * the host keeps routing onActivityResult through this class.
 */
package com.zennerel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle;
import com.zennerel.sdk.utils.Logger;
import com.tencent.ysdk.api.YSDKApi;

public class ChannelActivityLifeCycle extends ChannelProxyActivityLifeCycle {
	@Override
	public void onProxyPause(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyPause");
	}

	@Override
	public void onProxyResume(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyResume");
	}

	@Override
	public void onProxyCreate(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyCreate");
	}

	@Override
	public void onProxySaveInstanceState(Activity activity, Bundle outState) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxySaveInstanceState");
	}

	@Override
	public void onProxyDestroy(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyDestroy");
	}

	@Override
	public void onProxyRestart(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyRestart");
	}

	@Override
	public void onProxyStart(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyStart");
	}

	@Override
	public void onProxyStop(Activity activity) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyStop");
	}

	@Override
	public void onProxyNewIntent(Activity activity, Intent intent) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyNewIntent");
	}

	@Override
	public void onProxyWindowFocusChanged(Activity activity, boolean hasFocus) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyWindowFocusChanged");
	}

	@Override
	public void onProxyConfigurationChanged(Activity activity, Configuration newConfig) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyConfigurationChanged");
	}

	/**
	 * The activity argument is not used; only the three result values reach the YSDK, after the
	 * log line.
	 */
	@Override
	public void onProxyActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyActivityResult");

		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onProxyRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyRestoreInstanceState");
	}

	@Override
	public void onProxyRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Logger.debug("YSdk --> 调用渠道ActivityLifeCycle , onProxyRequestPermissionsResult");
	}
}
