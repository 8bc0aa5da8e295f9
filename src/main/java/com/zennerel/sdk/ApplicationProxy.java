/*
 * A singleton that passes Application lifecycle events on to an optional channel plugin.
 * onProxyAttachBaseContext must run first: it reads merge_plugin_config.xml from assets and
 * records plugin type-to-class pairs in PluginRegistry.supportedPlugins. It then adds a default
 * for type 13 and resolves plugin type 12 into pluginListener. Later hooks forward only when
 * pluginListener was set there. Before forwarding, onProxyCreate also installs activity tracking
 * and crash reporting.
 */
package com.zennerel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.crash.base.CrashReportManager;
import com.zennerel.sdk.interfaces.plugin.IApplicationProxyListener;
import com.zennerel.sdk.utils.Logger;
import com.sdk.common.utils.AssetsUtils;
import com.sdk.common.utils.ClassUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 代理类 , 将 Application 生命周期转发给插件
 */
public final class ApplicationProxy implements IApplicationProxyListener {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance
	 * to another thread.
	 */
	public static volatile ApplicationProxy instance;

	public static ApplicationProxy getInstance() {

		if (instance == null) {
			synchronized (ApplicationProxy.class) {
				if (instance == null) {
					instance = new ApplicationProxy();
				}
			}
		}

		return instance;
	}

	/**
	 * Assigned only in onProxyAttachBaseContext; while it is null, every hook skips forwarding.
	 */
	public IApplicationProxyListener pluginListener;

	@Override
	public void onProxyAttachBaseContext(Application application, Context context) {

		// 读取 assets 中的插件配置 , 登记插件类型与类名
		PluginRegistry registry = PluginRegistry.getInstance();
		try {
			String assetsConfig = AssetsUtils.getAssetsConfig(context, "merge_plugin_config.xml");
			if (TextUtils.isEmpty(assetsConfig)) {
				Logger.error("merge_plugin_config.xml 不存在");
			} else {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(assetsConfig));
				Logger.debug("Supported Plugin : " + registry.supportedPlugins);
				// Walks every parser event up to the end of the document, and only plugin start
				// tags are acted on.
				for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
					if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
						// Reads attributes by position, not by name: the first is taken as the
						// class name and the second as the numeric type. A non-numeric type
						// throws, which ends parsing at that tag. The catch below then keeps the
						// entries already added but also skips the type-13 default.
						String pluginName = parser.getAttributeValue(0);
						int pluginType = Integer.parseInt(parser.getAttributeValue(1));
						// When a type appears twice, the first class name stays in the map; the
						// later one is only logged.
						if (registry.supportedPlugins.containsKey(pluginType)) {
							Logger.error("Support Plugin Type : " + pluginType + " , name : " + pluginName
									+ " Already Config in , now Replace " + registry.supportedPlugins.get(pluginType));
						} else {
							registry.supportedPlugins.put(pluginType, pluginName);
							Logger.debug("Current Supported Plugin Type : " + pluginType + " , name : " + pluginName);
						}
					}
				}
				// 默认更新插件
				if (!registry.supportedPlugins.containsKey(13)) {
					registry.supportedPlugins.put(13, "com.update.base.BaseUpdate");
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		// Runs after registration, even when the config was missing or failed, so type 12 resolves
		// against whatever entries were recorded.
		this.pluginListener = (IApplicationProxyListener) PluginRegistry.getInstance().getPlugin(12);

		ClassUtils.getInstance().closeAndroidPDialog(context);

		if (this.pluginListener != null) {
			Logger.debug("Plugin Application --> 调用渠道onProxyAttachBaseContext");
			this.pluginListener.onProxyAttachBaseContext(application, context);
		}
	}

	@Override
	public void onProxyCreate(Application application, Context context, Bundle gameConfig) {

		// 注册管理Activity生命周期
		application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

		// 初始化崩溃收集
		CrashReportManager.getInstance().applicationCreate(application);

		// 上传版本信息
		CrashReportManager.getInstance().setAppVersion("5.4.3");

		if (this.pluginListener != null) {
			Logger.debug("Plugin Application --> 调用渠道onProxyCreate");
			this.pluginListener.onProxyCreate(application, context, gameConfig);
		}
	}

	@Override
	public void onProxyTerminate(Application application) {
		if (this.pluginListener != null) {
			Logger.debug("Plugin Application --> 调用渠道onProxyTerminate");
			this.pluginListener.onProxyTerminate(application);
		}
	}

	@Override
	public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
		if (this.pluginListener != null) {
			Logger.debug("Plugin Application --> 调用渠道onProxyConfigurationChanged");
			this.pluginListener.onProxyConfigurationChanged(application, newConfig);
		}
	}
}
