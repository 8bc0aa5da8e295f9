/*
 * Application class for the game. For each lifecycle event, it runs the parent WebApplication
 * handling first and then forwards the event to the shared ApplicationProxy, passing the manifest
 * meta-data on create.
 */
package com.hb01.yy;

import android.content.Context;
import android.content.res.Configuration;

import com.garnelin.web.WebApplication;
import com.zennerel.sdk.ApplicationProxy;

/**
 * 游戏的 Application , 生命周期转发给聚合 SDK
 */
public class GameApplication extends WebApplication {

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The super call comes first, so the base context is attached before the proxy receives
		// it.
		ApplicationProxy.getInstance().onProxyAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationProxy.getInstance().onProxyCreate(this, this, getApplicationInfo().metaData);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Termination is forwarded after the parent's own handling, like every other event here.
		ApplicationProxy.getInstance().onProxyTerminate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ApplicationProxy.getInstance().onProxyConfigurationChanged(this, newConfig);
	}
}
