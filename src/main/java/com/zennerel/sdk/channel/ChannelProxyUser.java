/*
 * Base class for a channel user plugin. init saves the activity and starts the channel SDK at
 * once. The protected helpers hand each channel outcome to the game callback stored in
 * MergeManager.
 */
package com.zennerel.sdk.channel;

import android.app.Activity;
import android.widget.Toast;

import com.zennerel.sdk.interfaces.plugin.IUser;
import com.zennerel.sdk.manager.MergeManager;
import com.sdk.common.utils.MetaDataUtils;

import org.json.JSONObject;

/**
 * 渠道用户插件基类 , 结果通知游戏
 */
public abstract class ChannelProxyUser implements IUser {

	protected Activity mActivity;

	@Override
	public void init(Activity activity) {
		this.mActivity = activity;
		// Subclasses receive an empty JSONObject here; init must run before any helper below that
		// uses mActivity.
		initChannelSdk(new JSONObject());
	}

	protected abstract void initChannelSdk(JSONObject params);

	protected void onChannelInit() {
		MergeManager.getInstance().getGameCallback().onInit();
	}

	protected void onChannelLoginResult(JSONObject data) {
		MergeManager.getInstance().getGameCallback().onLogin(data);
	}

	protected void onChannelLogoutResult() {
		MergeManager.getInstance().getGameCallback().onLogout();
	}

	protected void onChannelSubmitGameInfoResult() {
		MergeManager.getInstance().getGameCallback().onSubmitExtraData();
	}

	protected void onChannelResult(int code, String message) {
		MergeManager.getInstance().getGameCallback().onResult(code, message);
	}

	/**
	 * meta-data isChannelDebug , 默认关闭
	 */
	protected boolean isChannelDebug() {
		// Reads the manifest on each call; a missing or non-boolean value gives false.
		return MetaDataUtils.loadMetaDataValue(mActivity, "isChannelDebug", false);
	}

	protected void showToast(String message) {
		// Posts to the UI thread, so channel callbacks arriving on other threads can still show
		// the toast.
		mActivity.runOnUiThread(() -> Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show());
	}
}
