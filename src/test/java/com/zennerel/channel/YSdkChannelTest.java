/*
 * Robolectric tests for the YSDK channel as wired into MergeManager. YSDKApi's static fields hold
 * the current user, the listeners, a recharge answer function and anti-addiction bookkeeping, so a
 * test can both script answers and read calls back. MergeManager is initialized with a
 * GameCallback whose results list gets one string per event. Tests fire listener notices or call
 * UserProxy and MergeManager, then check the last result and any dialog or popup shown.
 */
package com.zennerel.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zennerel.channel.ysdk.R;
import com.zennerel.sdk.ActivityLifecycleTracker;
import com.zennerel.sdk.MergeSdkTest;
import com.zennerel.sdk.UserProxy;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergePayParams;

import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YSdkChannelTest {

	/**
	 * Captures the recharge answer present when the class loads, so setUp can restore it after a
	 * test swaps it.
	 */
	private static final Function<String, PayRet> UNPAID = YSDKApi.rechargeAnswer;

	private Activity activity;
	private MergeSdkTest.GameCallback game;

	@Before
	public void setUp() {
		// Clears both singletons before init, so nothing carries over from an earlier test.
		UserProxy.instance = null;
		MergeManager.instance = null;
		YSDKApi.currentUser = null;
		YSDKApi.antiAddictExecuted.clear();
		YSDKApi.rechargeAnswer = UNPAID;
		game = new MergeSdkTest.GameCallback();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MergeManager.getInstance().init(activity, game);
	}

	/**
	 * Newest result the game callback recorded.
	 */
	private String last() {
		return game.results.get(game.results.size() - 1);
	}

	/**
	 * Builds a login notice; msg carries the flag, so a fallback message can be matched against
	 * it.
	 */
	private static UserLoginRet notice(int ret, int flag) {
		UserLoginRet loginRet = new UserLoginRet();
		loginRet.ret = ret;
		loginRet.flag = flag;
		loginRet.msg = "flag " + flag;
		return loginRet;
	}

	private static AntiAddictRet antiAddict(int type, int modal) {
		AntiAddictRet ret = new AntiAddictRet();
		ret.type = type;
		ret.modal = modal;
		ret.title = "健康游戏提示";
		ret.content = "今日游戏时间已用完";
		ret.url = "http://127.0.0.1/anti";
		return ret;
	}

	@Test
	public void initSetsUpTheServiceOrReportsMissingMainActivity() {
		// init reports once to the game and hands the manifest's main activity name to the
		// service.
		assertEquals(List.of("init"), game.results);
		assertEquals("com.hb01.yy.MainActivity", YSDKApi.mainActivity);
		assertTrue(YSDKApi.initialized);

		// Without the MAIN_ACTIVITY meta-data, re-running init reports an error code instead.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("MAIN_ACTIVITY");
		UserProxy.instance = null;
		MergeManager.getInstance().init(activity, game);
		assertEquals("404101 MAIN_ACTIVITY 配置异常", last());
	}

	@Test
	public void loginHandsTokensToTheGameThenLogsInAutomatically() throws Exception {
		UserProxy.getInstance().login();
		// The login result is JSON after a "login " prefix, with platform 1 and the current user's
		// open_id and tokens.
		JSONObject first = new JSONObject(last().substring("login ".length()));
		assertEquals(1, first.getInt("platform"));
		assertEquals(YSDKApi.currentUser.open_id, first.getString("open_id"));
		assertEquals(YSDKApi.currentUser.accessToken, first.getString("accessToken"));
		assertEquals(YSDKApi.currentUser.payToken, first.getString("payToken"));
		assertTrue(YSDKApi.antiAddictGameStarted);

		// Results now read init, login, login.
		UserProxy.getInstance().login();
		assertEquals(3, game.results.size());
		// loginWithUi 会生成新用户 , autoLogin 返回已登录的用户
		assertEquals(first.getString("open_id"), new JSONObject(last().substring("login ".length())).getString("open_id"));
	}

	@Test
	public void serviceNoticesRetryLogOutOrReportCodes() {
		// Flag 3000 retries login, 3105 logs out and clears the user, and 3103 and 4001 map to
		// fixed messages.
		YSDKApi.userListener.OnLoginNotify(notice(1, 3000));
		assertTrue(last().startsWith("login "));
		YSDKApi.userListener.OnLoginNotify(notice(1, 3105));
		assertEquals("logout", last());
		assertNull(YSDKApi.currentUser);
		YSDKApi.userListener.OnLoginNotify(notice(1, 3103));
		assertEquals("404103 您的账号没有进行实名认证，请实名认证后重试", last());
		YSDKApi.userListener.OnLoginNotify(notice(1, 4001));
		assertEquals("404104 用户取消支付 引导用户重试", last());
		// An unlisted flag reports 404103 with the notice's own msg, then logs out.
		YSDKApi.userListener.OnLoginNotify(notice(1, 0));
		assertEquals(List.of("404103 flag 0", "logout"), game.results.subList(game.results.size() - 2, game.results.size()));

		WakeupRet wakeup = new WakeupRet();
		// Wakeup flag 3303 shows an alert dialog with the expected title.
		wakeup.flag = 3303;
		YSDKApi.userListener.OnWakeupNotify(wakeup);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("异账号提示", shadowOf(dialog).getTitle());
	}

	@Test
	public void logoutSignsOutOfTheServiceAndTellsTheGame() {
		UserProxy.getInstance().login();
		// Logout clears the user and stops the anti-addiction session before telling the game.
		UserProxy.getInstance().logout();
		assertNull(YSDKApi.currentUser);
		assertFalse(YSDKApi.antiAddictGameStarted);
		assertEquals("logout", last());

		// 登出后再登录走登录界面 , 不靠服务的用户监听
		YSDKApi.userListener = null;
		UserProxy.getInstance().login();
		assertTrue(last().startsWith("login "));
	}

	@Test
	public void payAnswersUnpaidUnlessTheTestPays() {
		// Price 6.0 with ratio 10 reaches the recharge call as "60", price times ratio.
		MergePayParams params = new MergePayParams(6.0, 10, "order-1");
		MergeManager.getInstance().pay(params);
		// The default answer is unpaid, reported with code 4041041.
		assertTrue(last().startsWith("4041041 "));

		String[] saveValue = new String[1];
		YSDKApi.rechargeAnswer = value -> {
			saveValue[0] = value;
			PayRet paid = new PayRet();
			// payState 0 means paid, reported as "pay" plus the merged order id.
			paid.payState = 0;
			return paid;
		};
		MergeManager.getInstance().pay(params);
		assertEquals("pay order-1", last());
		assertEquals("60", saveValue[0]);

		YSDKApi.rechargeAnswer = value -> {
			PayRet expired = new PayRet();
			// ret 1 with flag 3100 is reported as an expired-login failure.
			expired.ret = 1;
			expired.flag = 3100;
			return expired;
		};
		MergeManager.getInstance().pay(params);
		assertTrue(last().startsWith("404104 登陆态过期"));
	}

	@Test
	public void antiAddictionNoticesShowOneAtATime() {
		// Type 1 with modal 0 shows an alert; an identical notice while it is showing is skipped,
		// leaving one executed entry and the same dialog.
		YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(1, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(1, 0));
		assertEquals(1, YSDKApi.antiAddictExecuted.size());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// After the alert is confirmed, a type 3 modal notice opens a popup whose WebView loads
		// the notice URL; closing it logs the player out.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(3, 1));
		assertEquals(2, YSDKApi.antiAddictExecuted.size());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("http://127.0.0.1/anti",
				shadowOf((android.webkit.WebView) popup.getContentView().findViewById(R.id.channel_ysdk_web)).getLastLoadedUrl());
		popup.getContentView().findViewById(R.id.channel_ysdk_close_btn).performClick();
		assertFalse(popup.isShowing());
		assertEquals("logout", last());
	}

	@Test
	public void activityResultReachesTheService() {
		Intent data = new Intent("pay");
		// onActivityResult forwards the request code and intent to the service, and the lifecycle
		// tracker then holds the channel's lifecycle object.
		MergeManager.getInstance().onActivityResult(activity, 7, Activity.RESULT_OK, data);
		assertEquals(7, YSDKApi.lastActivityResult[0]);
		assertEquals(data, YSDKApi.lastActivityResult[2]);
		assertTrue(ActivityLifecycleTracker.getChannelLifeCycle() instanceof ChannelActivityLifeCycle);
	}
}
