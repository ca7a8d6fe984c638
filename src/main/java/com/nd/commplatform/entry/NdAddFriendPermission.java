package com.nd.commplatform.entry;

/**
 * Who may add the user as a friend: 0 anyone, 1 after the user agrees, 2 nobody. The callers set
 * it as permission, level or type; it is one value.
 */
public class NdAddFriendPermission {
	private int permission;
	private String uin;

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permission = permissionLevel;
	}

	public void setPermissionType(int permissionType) {
		this.permission = permissionType;
	}

	public int getPermissionLevel() {
		return permission;
	}

	public int getValue() {
		return permission;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}
}
