/*
 * Non-cancelable dialog whose logout button dismisses it and then calls onLogout on the game
 * callback held by the MergeManager singleton; its continue button only dismisses it.
 */
package com.zennerel.sdk.ui.logout;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.zennerel.sdk.R;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.utils.Logger;

/**
 * 注销弹窗 : 注销通知游戏 , 继续关闭弹窗
 */
public class LogoutDialog extends Dialog {

	public LogoutDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_dialog_logout);
		setCancelable(false);
		findViewById(R.id.merge_logout_btn).setOnClickListener(v -> {
			Logger.log("Merge --> 注销账号");
			dismiss();
			// Throws if MergeManager holds no game callback yet.
			MergeManager.getInstance().getGameCallback().onLogout();
		});
		findViewById(R.id.merge_continue_btn).setOnClickListener(v -> dismiss());
	}
}
