/*
 * Tests the login and role-report flows against a local MockWebServer whose address is written
 * into the app's MERGE_SERVER_URL metadata before MergeManager.init. setUp clears the request
 * layer's singleton, HTTP client and Retrofit so they are rebuilt for this server, and clears the
 * stub's reportedRole. Each exchange queues one reply, runs the SDK call, waits until the callback
 * list reaches the expected size, and then takes the request the server recorded. Init itself adds
 * one entry, so the first reply brings the count to 2.
 */
package com.zennerel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.garnelin.request.request.JsonPathRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergeUserExtraData;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MergeServerTest {

	private final MockWebServer server = new MockWebServer();
	private final MergeSdkTest.GameCallback game = new MergeSdkTest.GameCallback();

	@Before
	public void setUp() throws Exception {
		server.start();
		JsonPathRequest.instance = null;
		JsonPathRequest.httpClient = null;
		JsonPathRequest.retrofit = null;
		UserProxy.instance = null;
		MergeManager.instance = null;
		YSDKApi.reportedRole = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The metadata is put in before init runs.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString("MERGE_SERVER_URL", server.url("/").toString());
		MergeManager.getInstance().init(activity, game);
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps (about 5 s). Each pass idles the main looper so
	 * callbacks posted from the network thread can run; if the condition never holds, the final
	 * assertTrue fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private String last() {
		return game.results.get(game.results.size() - 1);
	}

	/**
	 * results is the total callback count expected afterwards. For example, init plus the first
	 * login make 2, so sendCode passes 3.
	 */
	private RecordedRequest exchange(Runnable call, String reply, int results) throws Exception {
		server.enqueue(new MockResponse().setBody(reply));
		call.run();
		await(() -> game.results.size() == results);
		// takeRequest blocks until a request is recorded; by this point the callback has already
		// arrived, so it returns at once.
		return server.takeRequest();
	}

	@Test
	public void accountAndPhoneLoginAskTheMergeServer() throws Exception {
		MergeLoginCallback login = new MergeLoginCallback(MergeManager.getInstance());
		server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"登录成功\",\"data\":{\"open_id\":\"abc\"}}"));
		login.callAccountLogin("player1", "secret1");
		// The loading dialog is already showing when callAccountLogin returns, while the request
		// is still in flight.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录中···", shadowOf(loading).getMessage());
		await(() -> game.results.size() == 2);
		assertEquals("login {\"open_id\":\"abc\"}", last());
		assertFalse(loading.isShowing());
		RecordedRequest request = server.takeRequest();
		assertEquals("/user/login", request.getPath());
		assertEquals("{\"username\":\"player1\",\"password\":\"secret1\"}", request.getBody().readUtf8());

		request = exchange(() -> login.callSendCode("13800000000"), "{\"code\":1,\"message\":\"验证码已发送\",\"data\":{}}", 3);
		assertEquals("/user/sendCode", request.getPath());
		assertEquals("{\"phone\":\"13800000000\"}", request.getBody().readUtf8());
		// A successful sendCode reaches the game as onResult with code 1 and the server's message,
		// not as a login.
		assertEquals("1 验证码已发送", last());

		request = exchange(() -> login.callPhoneLogin("13800000000", "123456"),
				"{\"code\":1,\"message\":\"登录成功\",\"data\":{\"open_id\":\"p1\"}}", 4);
		assertEquals("/user/phoneLogin", request.getPath());
		assertEquals("{\"phone\":\"13800000000\",\"code\":\"123456\"}", request.getBody().readUtf8());
		assertEquals("login {\"open_id\":\"p1\"}", last());

		exchange(() -> login.callAccountLogin("player1", "wrong"), "{\"code\":0,\"message\":\"账号或密码错误\",\"data\":{}}", 5);
		// A server code of 0 on login is reported to the game as onResult 404103, carrying the
		// server's message.
		assertEquals("404103 账号或密码错误", last());
	}

	@Test
	public void roleReportTakesCreateTimeFromServerAndAlwaysReachesChannel() throws Exception {
		MergeUserExtraData role = new MergeUserExtraData("1", "一区", "r1", "Hero", "10", "");
		RecordedRequest request = exchange(() -> MergeManager.getInstance().submitExtraData(role),
				"{\"code\":1,\"message\":\"上报成功\",\"data\":{\"roleCreateTime\":\"1700000000\"}}", 2);
		assertEquals("/role/report", request.getPath());
		JSONObject body = new JSONObject(request.getBody().readUtf8());
		assertEquals("r1", body.getString("roleId"));
		assertEquals("10", body.getString("roleLevel"));
		assertEquals("submit", last());
		// The server's string "1700000000" reaches the channel as a long in the create-time slot
		// of reportedRole.
		assertEquals(1700000000L, YSDKApi.reportedRole[4]);
		assertEquals(role, MergeManager.getInstance().currentExtraData);

		MergeUserExtraData other = new MergeUserExtraData("1", "一区", "r2", "Mage", "3", "");
		// A 500 reply still reaches the game as a callback (count 3) and still reports r2 to the
		// channel, with create time 0; currentExtraData is updated anyway.
		server.enqueue(new MockResponse().setResponseCode(500));
		MergeManager.getInstance().submitExtraData(other);
		await(() -> game.results.size() == 3);
		assertEquals("r2", YSDKApi.reportedRole[2]);
		assertEquals(0L, YSDKApi.reportedRole[4]);
		assertEquals(other, MergeManager.getInstance().currentExtraData);
	}
}
