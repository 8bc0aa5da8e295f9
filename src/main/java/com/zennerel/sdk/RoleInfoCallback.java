/*
 * Handles the outcome of reporting a game role to the server. Both outcomes store the role data as
 * the manager's current data and pass it to the channel through UserProxy. On success, the
 * roleCreateTime from the reply is first copied into the data.
 */
package com.zennerel.sdk;

import com.zennerel.sdk.interfaces.api.IApiCallback;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;

import org.json.JSONObject;

/**
 * 游戏信息上报成功与否 , 回调
 */
public final class RoleInfoCallback implements IApiCallback {

	public final MergeManager manager;
	public final MergeUserExtraData extraData;

	public RoleInfoCallback(MergeManager manager, MergeUserExtraData userExtraData) {
		this.manager = manager;
		this.extraData = userExtraData;
	}

	@Override
	public void onFailed(String message) {
		Logger.log("游戏角色信息上报失败 , " + message);

		// 记录当前的角色信息
		this.manager.currentExtraData = this.extraData;

		// 将角色信息提交给渠道
		UserProxy.getInstance().submitExtraData(this.manager.currentExtraData);
	}

	@Override
	public void onSuccess(String message, String data) {
		Logger.log("游戏角色信息上报成功");

		// If data is not JSON or lacks roleCreateTime, the error is only logged. The role data is
		// still stored and submitted, just without a create time.
		try {
			JSONObject jsonObject = new JSONObject(data);
			String roleCreateTime = jsonObject.getString("roleCreateTime");
			this.extraData.setRoleCreateTime(roleCreateTime);
		} catch (Exception e) {
			Logger.error(e);
		}

		// 记录当前的角色信息
		this.manager.currentExtraData = this.extraData;

		// 将角色信息提交给渠道
		UserProxy.getInstance().submitExtraData(this.manager.currentExtraData);
	}
}
