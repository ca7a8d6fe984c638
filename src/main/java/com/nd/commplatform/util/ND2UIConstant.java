/*
 * Holds process-wide mutable static settings shared by the UI code: callback hooks, a URL prefix,
 * service addresses and a cached screen class.
 */
package com.nd.commplatform.util;

import com.nd.commplatform.NdMiscCallbackListener;

public class ND2UIConstant {

	
	public static NdMiscCallbackListener.OnPlatformBackground platformBackgroundListener = null;
	public static int pendingCode = 0;
	
	
	public static String blankPagePrefix = "about:blank?Do=";

    public static String appCenterUrl = "http://appcenter.example/AppCenter3/index.aspx";
    public static String bbsUrl = "http://bbs.example/default.aspx";
	public static String loginUrl = "http://usercenter.example/NDUserCenterV2/WapCenter/UserLogin.htm";
	public static String passwordFinderUrl = "http://usercenter.example/NDUserCenterV2/WapCenter/UserPasswordFinder.htm";//找回密码

	public static int specialTypeId = 109999;
	/**
	 * Stays -1 until ND2UIUtil.getScreenClass computes and stores the class.
	 */
	public static int screenClass = -1;	
}
