/*
 * Holds the game's role details as strings: server id and name, role id, name and level, and role
 * creation time. All are passed to the constructor and read through getters. toString lists every
 * field, each value in quotes.
 */
package com.zennerel.sdk.models;

/**
 * 游戏角色信息 , 由游戏创建
 */
public class MergeUserExtraData {

	private final String serverId;
	private final String serverName;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	/**
	 * The only non-final field, so creation time is the one value that can be replaced after
	 * construction, through setRoleCreateTime.
	 */
	private String roleCreateTime;

	public MergeUserExtraData(String serverId, String serverName, String roleId, String roleName,
							  String roleLevel, String roleCreateTime) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleCreateTime = roleCreateTime;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	@Override
	public String toString() {
		return "MergeUserExtraData{serverId='" + serverId + "', serverName='" + serverName + "', roleId='" + roleId
				+ "', roleName='" + roleName + "', roleLevel='" + roleLevel + "', roleCreateTime='" + roleCreateTime + "'}";
	}
}
