package com.nd.commplatform.entry;

public class NdAddFriendPermission {
	private int permissionLevel;

	public int getPermissionLevel() {
		return permissionLevel;
	}
	private String value;

	public String getValue() {
		return value;
	}
	private int permission;

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}
	private int permissionType;

	public void setPermissionType(int permissionType) {
		this.permissionType = permissionType;
	}
	private String uin;

	public void setUin(String uin) {
		this.uin = uin;
	}
}
