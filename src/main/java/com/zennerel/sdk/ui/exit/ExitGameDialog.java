/*
 * Dialog with two buttons: exit dismisses it, finishes the owning activity and kills the current
 * process, while continue only dismisses it.
 */
package com.zennerel.sdk.ui.exit;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;

import com.zennerel.sdk.R;
import com.zennerel.sdk.utils.Logger;

/**
 * 退出游戏弹窗 : 退出结束游戏 , 继续关闭弹窗
 */
public class ExitGameDialog extends Dialog {

	private final Activity activity;

	public ExitGameDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_dialog_exit);
		// Back press and outside touches cannot close the dialog, so the player has to pick one of
		// the two buttons.
		setCancelable(false);
		findViewById(R.id.merge_exit_btn).setOnClickListener(v -> {
			Logger.log("Merge --> 退出游戏");
			dismiss();
			activity.finish();
			Process.killProcess(Process.myPid());
		});
		findViewById(R.id.merge_continue_btn).setOnClickListener(v -> dismiss());
	}
}
