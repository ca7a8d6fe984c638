package com.nd.commplatform.entry;

public class NdLoginConfig 
{
	private String userName;
	private String password;
	private boolean rememberPassword;
	private boolean autoLogin;
	
	public NdLoginConfig()
	{
		rememberPassword = false;
		autoLogin = false;
	}
	
	/**
	 * 获取登录名
	 * *
	 * @return 登录名
	 */
	public String getUserName()
	{
		return userName;
	}
	
	/**
	 * 登录名
	 * *
	 * @param  userName 登录名
	 */
	public void setUserName(String userName)
	{
		// Only the user name is trimmed; "abc " becomes "abc". The password is stored exactly as
		// given.
		if(null != userName)
		{
			userName = userName.trim();	
		}
		this.userName = userName;
	}
	
	/**
	 * 获取登录密码
	 * *
	 * @return 密码
	 */
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * 设置登录密码
	 * *
	 * @param password 登录密码
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
	 * 是否保存密码
	 * *
	 * @return boolean值
	 */
	public boolean isRememberPassword()
	{
		return rememberPassword ;
	}
	
	/**
	 * 设置是否保存密码
	 * *
	 * @param rememberPassword 是否保存密码
	 */
	public void setRememberPassword(boolean rememberPassword)
	{
		this.rememberPassword=rememberPassword;
	}
	
	/**
	 * 是否自动登录
	 * *
	 * @return boolean值
	 */
	public boolean isAutoLogin()
	{
		return autoLogin;
	}
	
	/**
	 * 设置是否自动登录
	 * *
	 * @param autoLogin 是否自动登录
	 */
	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin=autoLogin;
	}
	
	/**
	 * 是否拥有可用登录信息
	 * *
	 * @return boolean值
	 */
	public boolean hasCredentials()
	{
		// Both must be non-null and non-empty. The user name is already trimmed, but a password of
		// spaces still counts.
		return null!=userName && null!= password && !userName.equals("") && !password.equals("");
	}
}
