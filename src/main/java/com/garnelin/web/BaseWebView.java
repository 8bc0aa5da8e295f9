/*
 * Configures a WebView subclass from keyed flags and applies a fixed set of page settings during
 * construction. Every constructor calls initWebView, which reads four flags through MetaDataUtils,
 * sets colour, scroll bars, layer type and a download handler, then calls the subclass's initData
 * and finally initWebSetting. Any change initData makes to the same WebSettings can therefore be
 * overwritten. The loadUrl overloads all end in the header-map form, and setUserAgentString
 * appends to the current agent. destroy, clearWebView, onPause and onResume tidy up state, with
 * clearWebView and the timer calls acting on stores and timers shared by every WebView in the
 * process.
 */
package com.garnelin.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnelin.web.chrome.BaseWebChrome;
import com.garnelin.web.client.BaseWebClient;
import com.garnelin.web.utils.Logger;
import com.sdk.common.utils.MetaDataUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * WebView 基类
 */
@SuppressWarnings("ConstantConditions")
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public abstract class BaseWebView extends WebView {

    // Application context taken in initWebView, so this view does not keep the caller's Activity;
    // it is used for the debuggable check and WebViewDatabase.
    protected Context mContext;

    // Flag fields whose initial values equal the last argument passed for each key in initWebView;
    // they are replaced there during construction.
    private boolean isSupportZoom = true;
    private boolean isLoadedNetWork = false;
    private boolean isSupportHardware = false;
    private boolean isSupportSoftware = false;

    static {
        // Runs once when the class is first loaded, which is before any instance of this subclass
        // can exist, and only on Android 10 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //绘制整个页面(截图用), 须在创建任何 WebView 之前调用
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    public BaseWebView(@NonNull Context context) {
        super(context);
        // Each constructor runs initWebView right after super, so the subclass's initData is
        // invoked before the subclass's own field initializers have run.
        initWebView(context);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public BaseWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    /**
     * 初始化界面
     */
    public final void initWebView(Context context) {
        Logger.debug("Base WebView initWebView");
        // Only the application context is stored; the download listener below still captures the
        // original context parameter.
        mContext = context.getApplicationContext();

        //是否支持双击缩放/触摸缩放
        isSupportZoom = MetaDataUtils.loadMetaDataValue(mContext, "WebZoomSupport", true);
        //是否仅加载网络
        isLoadedNetWork = MetaDataUtils.loadMetaDataValue(mContext, "WebLoadedNetWork", false);
        //是否开启硬件加速
        isSupportHardware = MetaDataUtils.loadMetaDataValue(mContext, "WebSupportHardware", false);
        //是否开启软件加速
        isSupportSoftware = MetaDataUtils.loadMetaDataValue(mContext, "WebSupportSoftware", false);

        Logger.debug("WebView 配置 -> 缩放: " + isSupportZoom + ", 仅加载网络: " + isLoadedNetWork + ", 硬件加速: " + isSupportHardware + ", 软件加速: " + isSupportSoftware);

        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The layer type is set in three independent steps. If both flags are true, hardware is
        // set first and then replaced by software, so software wins. LAYER_TYPE_NONE is used only
        // when both flags are false.
        if (isSupportHardware) {
            Logger.debug("启用 GPU 硬件加速");
            //启动硬件加速
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        if (isSupportSoftware) {
            Logger.debug("启用 GPU 软件渲染");
            //开启软渲染
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        if (!isSupportHardware && !isSupportSoftware) {
            Logger.debug("关闭加速");
            //关闭
            setLayerType(LAYER_TYPE_NONE, null);
        }
        // Every download is handed off as an ACTION_VIEW intent instead of being fetched inside
        // the WebView; the mimetype, content disposition and length are not used.
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Logger.debug("url : " + url + " , userAgent : " + userAgent);
            try {
                //跳转内置浏览器下载, 没有内置浏览器时交给默认浏览器
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent first names one specific browser activity. If resolveActivity returns
                // null, that activity is not installed, so the component is cleared and the system
                // picks any app that can view the URL.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                    intent.setComponent(null);
                }
                //启动
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures such as no activity able to open the URL are logged and the download is
                // dropped.
                Logger.error(e);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug("WebView 版本 : " + Objects.requireNonNull(WebView.getCurrentWebViewPackage()).versionName);
        }
        // initData runs before initWebSetting, so a subclass change in initData to cache mode,
        // zoom, JavaScript or any other value set below is overwritten.
        initData();
        initWebSetting();
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化设置
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebSetting() {
        Logger.debug("Base WebView initWebSetting");

        int currentVersion = Build.VERSION.SDK_INT;

        // All settings share one try. If a setter throws, the settings after it are not applied
        // and only the log records it.
        try {
            WebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            //不使用缓存
            if (isLoadedNetWork) {
                // With the network-only flag the cache is bypassed entirely. Otherwise cached
                // copies are used even when expired, and the network only on a miss.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setDefaultTextEncodingName("UTF-8");

            //允许 access file
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            //允许访问文件协议 允许执行存取同网域文件
            webSettings.setAllowFileAccessFromFileURLs(true);
            // Pages opened from file URLs may read other file URLs but may not reach other
            // origins.
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            // The check is strictly greater than LOLLIPOP, so API 21 keeps the platform default
            // and only API 22 and later block mixed content.
            if (currentVersion > Build.VERSION_CODES.LOLLIPOP) {
                //设置混合加载模式，不允许 https 页面加载 http 内容
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            //去掉访问位置信息
            webSettings.setGeolocationEnabled(false);
            //支持缩放
            webSettings.setSupportZoom(isSupportZoom);
            //设置内置的缩放控件
            webSettings.setBuiltInZoomControls(isSupportZoom);
            //显示原生的缩放控件
            webSettings.setDisplayZoomControls(isSupportZoom);
            //设置可任意比例缩放
            webSettings.setUseWideViewPort(isSupportZoom);
            //设置可以自由缩放
            webSettings.setLoadWithOverviewMode(isSupportZoom);
            //播放视频需要手势
            webSettings.setMediaPlaybackRequiresUserGesture(true);
            //Plugin 状态
            webSettings.setPluginState(WebSettings.PluginState.ON);
            //设置页内缩放不随着系统缩放的设置改变(字体不再缩小或放大)
            webSettings.setTextZoom(100);
            //设置是否平滑过度
            webSettings.setEnableSmoothTransition(true);

            // Remote debugging is a static switch for all WebViews in the process. It is turned on
            // only on Android 8.0+ and only when the app is built debuggable.
            if (currentVersion >= Build.VERSION_CODES.O && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                //可调试的包才开启调试模式
                Logger.debug("开启 WebView 调试模式");
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 设置 UserAgent
     */
    public void setUserAgentString(String ua) {
        Logger.debug("Base WebView setUserAgentString --> ua : " + ua);
        WebSettings webSettings = getSettings();
        // Appends rather than replaces. Starting from agent X, calling twice with "A" gives
        // "X;A;A", and a null argument appends ";null".
        String tempUA = webSettings.getUserAgentString() + (";" + ua);
        webSettings.setUserAgentString(tempUA);
    }

    /**
     * 设置 WebChromeClient
     */
    public void setWebChrome(BaseWebChrome baseWebChrome) {
        Logger.debug("Base WebView setWebChrome");
        setWebChromeClient(baseWebChrome);
    }

    /**
     * 设置 WebClient
     */
    public void setWebClient(BaseWebClient baseWebClient) {
        Logger.debug("Base WebView setWebClient");
        setWebViewClient(baseWebClient);
    }

    /**
     * 加载数据
     */
    @Override
    public void loadUrl(String url) {
        Logger.log("Base WebView loadUrl --> Url : " + url);
        Map<String, String> headers = new HashMap<>();
        // Delegates with an empty header map so that both loadUrl forms reach the same platform
        // method.
        loadUrl(url, headers);
    }

    /**
     * 加载数据
     */
    public void loadUrl(String url, String refer) {
        Logger.log("Base WebView loadUrl --> Url : " + url);
        Map<String, String> headers = new HashMap<>();
        // Sends the given value as the HTTP Referer header for this one request only.
        headers.put("Referer", refer);
        loadUrl(url, headers);
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        Logger.debug("Base WebView --> destroy");
        // Child views, history and cache, including disk files since true is passed, are cleared
        // before super.destroy, after which the WebView must not be used.
        removeAllViews();
        clearHistory();
        clearCache(true);
        super.destroy();
    }

    /**
     * 清空 WebView
     */
    public void clearWebView() {
        Logger.debug("Base WebView clearWebView");
        // These stores are shared by every WebView in the app. Cookies, web storage, saved
        // credentials, form data and geolocation grants are cleared for all of them, not just this
        // view.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(mContext).clearUsernamePassword();
        WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword();
        WebViewDatabase.getInstance(mContext).clearFormData();
        GeolocationPermissions.getInstance().clearAll();
    }

    /**
     * 暂停时间
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("Base WebView --> onPause");
        // pauseTimers halts JavaScript timers and layout for all WebViews in the process, so
        // onResume on some view must run to restart them.
        pauseTimers();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void postUrl(String url, byte[] postData) {
        // The body is logged as a list of decimal byte values; a null postData prints as null.
        Logger.log("Base WebView postUrl --> Url : " + url + " , Data : " + Arrays.toString(postData));
        super.postUrl(url, postData);
    }

    /**
     * 启动相关
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("Base WebView --> onResume");
        // Pairs with pauseTimers in onPause; resuming also applies to every WebView in the
        // process.
        resumeTimers();
    }
}
