/*
 * Role id and role name the game hands to TwPlatform.mExtraData; both are fixed at construction.
 */
package com.eltator.mobile;

/**
 * 游戏角色信息
 */
public class ExtraData {

	private final String roleId;

	private final String roleName;

	public ExtraData(String roleId, String roleName) {
		this.roleId = roleId;
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}
}
