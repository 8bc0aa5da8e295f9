/*
 * Holds a public map from plugin type numbers to class names, filled by callers. getPlugin builds
 * an instance of the named class by reflection each time it is called.
 */
package com.zennerel.sdk;

import com.zennerel.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件登记 : 插件类型 -> 类名 , 按类型反射创建插件
 */
public final class PluginRegistry {

	public static volatile PluginRegistry instance;

	public static PluginRegistry getInstance() {
		if (instance == null) {
			synchronized (PluginRegistry.class) {
				if (instance == null) {
					instance = new PluginRegistry();
				}
			}
		}
		return instance;
	}

	/**
	 * Starts empty; getPlugin treats any type without an entry as unconfigured.
	 */
	public final Map<Integer, String> supportedPlugins = new HashMap<>();

	/**
	 * 未登记的类型或类不存在时返回 null
	 */
	public Object getPlugin(int type) {
		String pluginName = supportedPlugins.get(type);
		if (pluginName == null) {
			Logger.error("Plugin Type : " + type + " 未配置");
			return null;
		}
		try {
			// Each call returns a new object; for example, MergeManager.pay gets a separate type-2
			// plugin on every payment.
			return Class.forName(pluginName).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Logger.error("Plugin Type : " + type + " , name : " + pluginName + " 创建失败");
			Logger.error(e);
			return null;
		}
	}
}
