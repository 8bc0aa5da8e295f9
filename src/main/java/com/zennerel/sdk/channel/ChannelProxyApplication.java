/*
 * Default application-level channel plugin: each IApplicationProxyListener method only logs the
 * runtime class name and the event. Subclasses override the events they need. Because getClass is
 * used, the log line names the subclass rather than this base class.
 */
package com.zennerel.sdk.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennerel.sdk.interfaces.plugin.IApplicationProxyListener;
import com.zennerel.sdk.utils.Logger;

/**
 * 渠道 Application (type 12) , 渠道按需覆盖
 */
public class ChannelProxyApplication implements IApplicationProxyListener {

	@Override
	public void onProxyAttachBaseContext(Application application, Context context) {
		Logger.debug(getClass().getSimpleName() + " --> onProxyAttachBaseContext");
	}

	@Override
	public void onProxyCreate(Application application, Context context, Bundle gameConfig) {
		Logger.debug(getClass().getSimpleName() + " --> onProxyCreate");
	}

	@Override
	public void onProxyTerminate(Application application) {
		Logger.debug(getClass().getSimpleName() + " --> onProxyTerminate");
	}

	@Override
	public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
		Logger.debug(getClass().getSimpleName() + " --> onProxyConfigurationChanged");
	}
}
