/*
 * Base class of empty hooks that a channel extends to receive activity events; each method takes
 * the activity plus the arguments of the matching Activity callback. ActivityLifecycleTracker
 * calls the create, start, resume, pause, stop, save-state and destroy hooks, and MergeManager
 * forwards activity results.
 */
package com.zennerel.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

/**
 * 渠道 Activity 生命周期 , 渠道按需覆盖
 */
public class ChannelProxyActivityLifeCycle {

	public void onProxyCreate(Activity activity) {
	}

	public void onProxyStart(Activity activity) {
	}

	public void onProxyRestart(Activity activity) {
	}

	public void onProxyResume(Activity activity) {
	}

	public void onProxyPause(Activity activity) {
	}

	public void onProxyStop(Activity activity) {
	}

	public void onProxyDestroy(Activity activity) {
	}

	public void onProxySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onProxyRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
	}

	public void onProxyNewIntent(Activity activity, Intent intent) {
	}

	public void onProxyWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	public void onProxyConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	/**
	 * Reached through MergeManager.onActivityResult, which the game activity calls from its own
	 * onActivityResult.
	 */
	public void onProxyActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onProxyRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
