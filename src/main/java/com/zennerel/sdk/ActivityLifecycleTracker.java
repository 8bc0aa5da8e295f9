/*
 * Activity lifecycle callbacks that pass each activity event to the matching method of a channel
 * lifecycle object. The object is loaded by class name the first time it is needed and is shared
 * by all later calls. MergeManager reads the same object to forward activity results.
 */
package com.zennerel.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle;
import com.zennerel.sdk.utils.Logger;

/**
 * 将 Activity 生命周期转发给渠道的 com.zennerel.channel.ChannelActivityLifeCycle
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * Stays null when the channel class is missing or cannot be built; every callback then does
	 * nothing.
	 */
	private static ChannelProxyActivityLifeCycle channelLifeCycle;
	/**
	 * Set before the attempt, so a failed load is never retried.
	 */
	private static boolean loaded;

	/**
	 * 渠道生命周期只创建一次 , 渠道未提供时返回 null
	 */
	public static synchronized ChannelProxyActivityLifeCycle getChannelLifeCycle() {
		// The method is synchronized, so concurrent first calls create at most one instance.
		if (!loaded) {
			loaded = true;
			try {
				// The class needs a no-argument constructor and must extend
				// ChannelProxyActivityLifeCycle; otherwise creation or the cast fails, and the
				// exception is caught and logged.
				channelLifeCycle = (ChannelProxyActivityLifeCycle) Class.forName("com.zennerel.channel.ChannelActivityLifeCycle")
						.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				Logger.debug("渠道未提供 ChannelActivityLifeCycle , " + e);
			}
		}
		return channelLifeCycle;
	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
		// Going through the getter ensures the load has been tried before the static field is
		// read.
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyCreate(activity);
		}
	}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyStart(activity);
		}
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyResume(activity);
		}
	}

	@Override
	public void onActivityPaused(@NonNull Activity activity) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyPause(activity);
		}
	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyStop(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxySaveInstanceState(activity, outState);
		}
	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		if (getChannelLifeCycle() != null) {
			channelLifeCycle.onProxyDestroy(activity);
		}
	}
}
