/*
 * Keeps process-wide session, account, device and configuration values in public static fields
 * that any code can read or overwrite. resetSessionState puts the login-related fields back to
 * their logged-out values, and getContactDir builds a path under external storage.
 */
package com.nd.commplatform.constant;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

public class ConstantParam {

	public static int errorCode;

	public static int screenWidth;
	public static int screenHeight;
	public static int densityDpi;
	public static String appId;
	public static String appKey;
	public static String sessionToken;
	public static String sessionKey;
	public static String accountName;
	public static String accountPassword;
	public static String localName;
	public static String localPassword;
	public static boolean sessionValid;
	public static String publicKey;
	public static String userId;
	public static String nickName;
	public static int hasPhoneNum;
	public static String imsi;
	public static String serverTime;
	public static String platformId;
	public static String channelId;

	public static byte[] cachedData = null;
	public static String cachedAccount = null;
	public static String cachedPassword = null;

	public static String clientVersion = null;
	
	public static String userSid = null;
	public static String payStatus;
	public static String phoneNo = null;
	public static String currency;
	public static HashMap<String, String> extraParams = null;

	public static boolean debugMode = false;
	public static boolean debugUrlDisabled = false;
	public static boolean versionUpdateDebug = false;
	public static boolean animationEnabled = true;

	public static String deviceId = null;

	public static String deviceToken = null;

	public static boolean autoLogin = false;
	public static boolean firstRun = true;

	public static String defaultBalance = "0.00";

	public static boolean hasAttention = false;

	public static boolean guestLoggedIn = false;

	/**
	 * Sets accountName to an empty string rather than null, payStatus to "1", and both firstRun
	 * and autoLogin to true; fields such as userSid and userId are left as they are.
	 */
	public static void resetSessionState() {
		sessionValid = false;
		sessionKey = null;
		sessionToken = null;
		accountName = "";
		payStatus = "1";
		firstRun = true;
		autoLogin = true;
		guestLoggedIn = false;
	}

	public static String getContactDir() {
		String sdcardDir = Environment.getExternalStorageDirectory().getPath();
		// Falls back to /sdcard when the path is null or empty; for a path of /mnt/sdcard the
		// result is /mnt/sdcard/ndcommplatform_ND/contact where the separator is a slash.
		if (sdcardDir == null || sdcardDir.equals("")) {
			sdcardDir = "/sdcard";
		}
		sdcardDir = sdcardDir + File.separator + "ndcommplatform_ND" + File.separator
				+ "contact";
		return sdcardDir;
	}

}
