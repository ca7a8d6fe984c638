/*
 * Permission settings: a level that defaults to 1, plus add-friend and pay-password permission
 * objects that stay null until they are set. The level has a setter but no getter here.
 */
package com.nd.commplatform.entry;

public class NdPermission {
	
	private int level;
	private NdAddFriendPermission addFriendPermission;
	private NDCanPayPassword payPasswordPermission;
	
	public NdPermission()
	{
		level = 1;
	}
	
	/**
	 * 获取加好友权限
	 * *
	 * @return 加好友权限
	 */
	public NdAddFriendPermission getAddFriendPermission()
	{
		return addFriendPermission;
	}
	
	/**
	 * 设置加好友权限
	 * *
	 * @param permission 加好友权限
	 */
	public void setAddFriendPermission(NdAddFriendPermission permission)
	{
		this.addFriendPermission = permission;
	}
	
	public NDCanPayPassword getPayPasswordPermission() 
	{
		return payPasswordPermission;
	}
	
	public void setPayPasswordPermission(NDCanPayPassword payPasswordPermission) 
	{
		this.payPasswordPermission = payPasswordPermission;
	}
	
	public void setLevel(int level)
	{
		// Stored as given, with no range check.
		this.level=level;
	}
}
