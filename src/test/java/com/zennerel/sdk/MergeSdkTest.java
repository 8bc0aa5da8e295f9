/*
 * Robolectric tests of SDK start-up: the plugin map, the activity lifecycle tracker, how the crash
 * handler is chained and its report file, the exit and logout dialogs, and how the plugin config
 * is read. setUp clears the UserProxy and MergeManager singletons before each test, builds a
 * started Activity, initialises MergeManager with a recording GameCallback, and idles the main
 * looper so work posted during init runs before any assertion. The parse helper rebuilds
 * PluginRegistry from a config packed into a temporary APK.
 */
package com.zennerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.os.Process;

import com.crash.base.CrashReportManager;
import com.zennerel.sdk.interfaces.IGameCallback;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.ui.exit.ExitGameDialog;
import com.zennerel.sdk.ui.logout.LogoutDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MergeSdkTest {

	/** 游戏回调收到的结果 , 每个一行 */
	public static class GameCallback implements IGameCallback {
		public final List<String> results = new ArrayList<>();

		@Override public void onInit() { results.add("init"); }
		@Override public void onLogin(JSONObject data) { results.add("login " + data); }
		@Override public void onLogout() { results.add("logout"); }
		@Override public void onSubmitExtraData() { results.add("submit"); }
		@Override public void onPay(String mergeOrderId) { results.add("pay " + mergeOrderId); }
		@Override public void onResult(int code, String message) { results.add(code + " " + message); }
	}

	private Application app;
	private Activity activity;
	private final GameCallback game = new GameCallback();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These static singletons outlive a test method, so clearing them makes getInstance build
		// fresh ones bound to this test's activity and callback.
		UserProxy.instance = null;
		MergeManager.instance = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MergeManager.getInstance().init(activity, game);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartRegistersPluginsTrackerAndCrashReport() throws Exception {
		// Types 1, 2 and 12 come from the packaged config; type 13 is expected alongside them.
		assertEquals(Map.of(1, "com.zennerel.channel.ysdk.YSdkUser", 2, "com.zennerel.channel.ysdk.YSdkPay",
				12, "com.zennerel.channel.ysdk.YSdkApplication", 13, "com.update.base.BaseUpdate"),
				PluginRegistry.getInstance().supportedPlugins);

		// Application has no public getter for its registered lifecycle callbacks, so the private
		// list is read by reflection.
		Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
		callbacks.setAccessible(true);
		assertTrue(((List<?>) callbacks.get(app)).stream().anyMatch(c -> c instanceof ActivityLifecycleTracker));

		CrashReportManager crash = CrashReportManager.getInstance();
		// Start-up is expected to have installed the manager as the process-wide default handler.
		assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
		List<Throwable> handedOn = new ArrayList<>();
		// The recorder is installed before applicationCreate runs again, and the test then expects
		// the exception to be passed on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		crash.applicationCreate(app);
		RuntimeException boom = new RuntimeException("boom");
		crash.uncaughtException(Thread.currentThread(), boom);
		assertEquals(List.of(boom), handedOn);
		// The report must hold the version line and the exception message, so it is written before
		// the exception is passed on.
		String report = new String(Files.readAllBytes(crash.getReportFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("version : 5.4.3"));
		assertTrue(report.contains("boom"));
	}

	@Test
	public void exitDialogEndsTheGameOrCloses() {
		UserProxy.getInstance().exitGame(activity);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitGameDialog);
		// Continue only dismisses the dialog; the activity keeps running.
		dialog.findViewById(R.id.merge_continue_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		UserProxy.getInstance().exitGame(activity);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.merge_exit_btn).performClick();
		assertTrue(activity.isFinishing());
		// Under Robolectric, ShadowProcess records the kill instead of ending the test JVM, so
		// this checks that exit killed its own pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void logoutDialogReportsLogoutToTheGame() {
		UserProxy.showLogoutDialog();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LogoutDialog);
		dialog.findViewById(R.id.merge_logout_btn).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(game.results.contains("logout"));
	}

	/** 以给定的配置重新读取插件 */
	private PluginRegistry parse(String config) throws Exception {
		// A zip with one entry under assets/ is enough for AssetManager to serve
		// merge_plugin_config.xml from it.
		File apk = File.createTempFile("plugins", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/merge_plugin_config.xml"));
			zip.write(config.getBytes(StandardCharsets.UTF_8));
		}
		AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
		assets.addAssetPath(apk.getPath());
		// Only getAssets is overridden, so the proxy reads the test config while every other call
		// goes to the real application.
		Context context = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		// Cleared so the registry filled by onProxyAttachBaseContext is a new one rather than left
		// over from start-up.
		PluginRegistry.instance = null;
		new ApplicationProxy().onProxyAttachBaseContext(app, context);
		return PluginRegistry.getInstance();
	}

	@Test
	public void pluginConfigRules() throws Exception {
		PluginRegistry registry = parse("<plugins><plugin name=\"a.First\" type=\"1\"/>"
				+ "<plugin name=\"a.Second\" type=\"1\"/><plugin name=\"a.Application\" type=\"12\"/></plugins>");
		// Of the two type-1 entries only a.First is kept. Type 13 is present even though this
		// config does not list it.
		assertEquals(Map.of(1, "a.First", 12, "a.Application", 13, "com.update.base.BaseUpdate"), registry.supportedPlugins);
		// getPlugin gives null here for registered type 1 as well as for type 5, which is absent
		// from the map.
		assertNull(registry.getPlugin(1));
		assertNull(registry.getPlugin(5));

		registry = parse("<plugins><plugin name=\"a.First\" type=\"1\"/><plugin name=\"a.Bad\" type=\"x\"/>"
				+ "<plugin name=\"a.Third\" type=\"3\"/></plugins>");
		// Only {1: a.First} is accepted, so the entry with the non-numeric type "x" and a.Third
		// after it are both dropped, and 13 is not added this time.
		assertEquals(Map.of(1, "a.First"), registry.supportedPlugins);
		// Reset so later tests do not see the registry built from this test's config.
		PluginRegistry.instance = null;
	}
}
