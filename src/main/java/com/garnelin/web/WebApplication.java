/*
 * Gives each secondary app process its own WebView data directory on Android 9 and later. It is a
 * static hook so another Application class can call it from its own attachBaseContext.
 */
package com.garnelin.web;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.garnelin.web.utils.Logger;

import java.util.Objects;

/**
 * Web Application
 */
public class WebApplication extends MultiDexApplication {

    public static void onProxyAttachBaseContext(Application application, Context base) {
        Logger.log("调用 WebView Application --> onProxyAttachBaseContext");
        if (base == null) {
            Logger.error("WebView onProxyAttachBaseContext , Context is Null");
            return;
        }
        //9.0 上的 WebView 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = base.getPackageName();
            String processName = Application.getProcessName();
            Logger.debug("PackageName : " + packageName + " , ProcessName : " + processName);
            // In the main process the two names match and nothing changes. In a process named like
            // "pkg:remote", the suffix becomes that process name, because on Android 9+ one
            // WebView data directory cannot serve several processes.
            if (!Objects.equals(packageName, processName)) {
                Logger.debug("设置 WebView 独立进程的数据目录");
                WebView.setDataDirectorySuffix(Application.getProcessName());
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext and before any WebView in this process is created,
        // which is when the suffix must be set.
        onProxyAttachBaseContext(this, base);
    }
}
