/*
 * Receives the Application's attach, create, terminate and configuration-change events; create
 * also gets a Bundle of game configuration.
 */
package com.zennerel.sdk.interfaces.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Application 生命周期转发
 */
public interface IApplicationProxyListener {

	void onProxyAttachBaseContext(Application application, Context context);

	void onProxyCreate(Application application, Context context, Bundle gameConfig);

	void onProxyTerminate(Application application);

	void onProxyConfigurationChanged(Application application, Configuration newConfig);
}
