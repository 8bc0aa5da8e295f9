/*
 * Robolectric tests for BaseWebView settings and loading, BaseWebClient link routing, image
 * blocking and SSL handling, MessageManager delivery, and WebApplication's per-process data
 * directory. setUp registers a WebView package and builds a GameWebView, a subclass whose initData
 * only sets a flag, so a test can see that the base constructor calls it. A custom shadow records
 * the static debugging switch, so a test can check it stays unset until the app is flagged
 * debuggable.
 */
package com.garnelin.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnelin.ui.message.BaseMessageEvent;
import com.garnelin.ui.message.MessageManager;
import com.garnelin.web.client.BaseWebClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    static class GameWebView extends BaseWebView {
        boolean dataReady;

        GameWebView(Activity activity) {
            super(activity);
        }

        @Override
        public void initData() {
            dataReady = true;
        }
    }

    @Implements(WebView.class)
    public static class DebuggingShadowWebView extends ShadowWebView {
        /**
         * Boxed so that null means setWebContentsDebuggingEnabled was never called.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    private Activity activity;
    private GameWebView webView;

    @Before
    public void setUp() {
        // Registers a WebView package with version 120.0 for the shadow to report before any
        // WebView is built.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new GameWebView(activity);
    }

    @Test
    @Config(shadows = DebuggingShadowWebView.class)
    public void webViewTakesMetaDataSettingsAndLoadsWithReferer() {
        WebSettings settings = webView.getSettings();
        // The base constructor already ran initData, so the flag is set.
        assertTrue(webView.dataReady);
        assertTrue(settings.supportZoom());
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // The first view was built while the app was not debuggable, so the debugging switch was
        // never touched.
        assertNull(DebuggingShadowWebView.debugging);
        // Marking the app debuggable and building another view turns web contents debugging on.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        new GameWebView(activity);
        assertEquals(Boolean.TRUE, DebuggingShadowWebView.debugging);
        // Cache is preferred over the network, and the view is left without a hardware or software
        // layer.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        assertEquals(View.LAYER_TYPE_NONE, webView.getLayerType());

        // The second argument is sent as the Referer header of this load.
        webView.loadUrl("https://game.example/pay", "https://game.example/");
        assertEquals("https://game.example/pay", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://game.example/", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        String ua = settings.getUserAgentString();
        // The given string is appended to the existing user agent after a semicolon instead of
        // replacing it.
        webView.setUserAgentString("GameSdk/1.0");
        assertEquals(ua + ";GameSdk/1.0", settings.getUserAgentString());

        // An APK download is handed off through an implicit intent that carries the file address
        // and names no component.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://game.example/game.apk", ua, "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://game.example/game.apk", download.getDataString());
        assertNull(download.getComponent());
    }

    @Test
    public void webClientRoutesLinksAndHoldsImagesUntilFinished() {
        BaseWebClient client = new BaseWebClient(activity);
        webView.setWebClient(client);

        // An https link returns true and loads in the same WebView, starting no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://game.example/next"));
        assertEquals("https://game.example/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A custom-scheme link is opened with an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://pay?id=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://pay?id=1", intent.getDataString());

        // Network images are blocked while a page loads and unblocked once it finishes.
        client.onPageStarted(webView, "https://game.example/", null);
        assertTrue(webView.getSettings().getBlockNetworkImage());
        client.onPageFinished(webView, "https://game.example/");
        assertFalse(webView.getSettings().getBlockNetworkImage());

        boolean[] cancelled = {false};
        // Only cancel is overridden; the test expects the client to cancel on an SSL error rather
        // than proceed, even with a null error.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void postedMessageReachesRegisteredViewsOnly() {
        List<BaseMessageEvent> stayed = new ArrayList<>();
        List<BaseMessageEvent> left = new ArrayList<>();
        // Kept in a variable so the same listener object can be unregistered.
        MessageManager.OnMessageListener leaving = left::add;
        MessageManager.getInstance().register(stayed::add);
        MessageManager.getInstance().register(leaving);
        MessageManager.getInstance().unregister(leaving);

        BaseMessageEvent event = new BaseMessageEvent();
        // Idling the main looper runs the delivery that postMessage queued.
        new BaseWebClient(activity).postMessage(event);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the listener still registered gets the event, exactly once.
        assertEquals(List.of(event), stayed);
        assertTrue(left.isEmpty());
    }

    @Test
    public void webApplicationGivesOtherProcessesTheirOwnDataDirectory() throws Exception {
        // Reflection reads the hidden data directory suffix so the test can see what was set.
        Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        suffix.setAccessible(true);
        android.app.Application app = RuntimeEnvironment.getApplication();

        // A null base context is accepted without throwing.
        WebApplication.onProxyAttachBaseContext(app, null);
        ShadowApplication.setProcessName(app.getPackageName());
        WebApplication.onProxyAttachBaseContext(app, app);
        // In the main process, whose name equals the package name, no suffix is set.
        assertNull(suffix.invoke(null));

        ShadowApplication.setProcessName(app.getPackageName() + ":web");
        WebApplication.onProxyAttachBaseContext(app, app);
        // In any other process the full process name becomes the suffix.
        assertEquals(app.getPackageName() + ":web", suffix.invoke(null));
    }
}
