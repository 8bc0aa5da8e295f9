/*
 * Demo screen that calls the SDK the way a game would. Each button calls UserProxy, MergeManager
 * or MergeLoginCallback with values from the form, and each IGameCallback result is appended as a
 * line to the result view. MergeManager.init runs last in onCreate, after the buttons are wired,
 * and stores this activity and the callback for later calls.
 */
package com.hb01.yy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelin.web.BaseWebView;
import com.garnelin.web.client.BaseWebClient;
import com.sdk.treaty.TreatyManager;
import com.sdk.treaty.models.TreatyType;
import com.zennerel.sdk.MergeLoginCallback;
import com.zennerel.sdk.UserProxy;
import com.zennerel.sdk.interfaces.IGameCallback;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;

import org.json.JSONObject;

/**
 * 示例游戏界面 : 按游戏的方式调用 SDK , 结果追加到文本框
 */
public class MainActivity extends Activity {

	/**
	 * Minimal BaseWebView subclass with an empty initData, used to show the agreement page in a
	 * dialog.
	 */
	public static class GameWebView extends BaseWebView {
		public GameWebView(Context context) {
			super(context);
		}

		@Override
		public void initData() {
		}
	}

	private TextView result;

	/**
	 * Each callback goes through show, so the result view is only touched on the UI thread.
	 */
	private final IGameCallback gameCallback = new IGameCallback() {
		@Override public void onInit() { show("init"); }
		@Override public void onLogin(JSONObject data) { show("login " + data); }
		@Override public void onLogout() { show("logout"); }
		@Override public void onSubmitExtraData() { show("submit role " + MergeManager.getInstance().currentExtraData); }
		@Override public void onPay(String mergeOrderId) { show("pay " + mergeOrderId); }
		@Override public void onResult(int code, String message) { show(code + " " + message); }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		result = findViewById(R.id.result);
		MergeManager merge = MergeManager.getInstance();
		// Built around the shared MergeManager; it backs the account login, send code and phone
		// login buttons.
		MergeLoginCallback mergeLogin = new MergeLoginCallback(merge);

		findViewById(R.id.login).setOnClickListener(v -> UserProxy.getInstance().login());
		findViewById(R.id.logout).setOnClickListener(v -> UserProxy.getInstance().logout());
		findViewById(R.id.exit).setOnClickListener(v -> UserProxy.getInstance().exitGame(this));
		findViewById(R.id.submit_role).setOnClickListener(v -> merge.submitExtraData(new MergeUserExtraData(
				text(R.id.server_id), text(R.id.server_name), text(R.id.role_id), text(R.id.role_name), text(R.id.role_level), "")));
		// The order id ends with the current time in milliseconds, so taps at least a millisecond
		// apart get different ids.
		findViewById(R.id.pay).setOnClickListener(v -> merge.pay(new MergePayParams(
				Double.parseDouble(text(R.id.price)), 10, "order-" + System.currentTimeMillis())));
		findViewById(R.id.account_login).setOnClickListener(v -> mergeLogin.callAccountLogin(text(R.id.username), text(R.id.password)));
		findViewById(R.id.send_code).setOnClickListener(v -> mergeLogin.callSendCode(text(R.id.phone)));
		findViewById(R.id.phone_login).setOnClickListener(v -> mergeLogin.callPhoneLogin(text(R.id.phone), text(R.id.code)));
		findViewById(R.id.web_page).setOnClickListener(v -> {
			GameWebView webView = new GameWebView(this);
			webView.setWebClient(new BaseWebClient(this));
			// TreatyManager returns an empty string when the USER_TREATY meta-data key is missing,
			// and the WebView then loads that empty URL.
			webView.loadUrl(TreatyManager.getTreatyUrl(this, TreatyType.USER_TREATY));
			Dialog dialog = new Dialog(this);
			dialog.setContentView(webView);
			dialog.show();
		});

		merge.init(this, gameCallback);
	}

	/**
	 * Every form value passes through here, so leading and trailing spaces are trimmed; the id
	 * must name an EditText.
	 */
	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	private void show(String line) {
		runOnUiThread(() -> result.append(line + "\n"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the channel lifecycle object see results of activities it started from
		// this screen.
		MergeManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}
