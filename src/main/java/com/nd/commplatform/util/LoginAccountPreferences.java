package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last login kept on the device: the account name, the auto-login sign that stands for its
 * password, the third-party account, and the auto-login and save-password switches. Setters stage
 * their values; {@link #save} writes them.
 */
public class LoginAccountPreferences {
	private static final String FILE = "nd_login_account";

	/** The account of the last login screen, kept while the process lives. */
	public static String cachedAccount;

	private static SharedPreferences.Editor editor;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private static synchronized SharedPreferences.Editor edit(Context context) {
		if (editor == null) {
			editor = prefs(context).edit();
		}
		return editor;
	}

	public static synchronized void save(Context context) {
		edit(context).commit();
		editor = null;
	}

	public static synchronized void clearLoginInfo(Context context) {
		editor = null;
		prefs(context).edit().clear().commit();
	}

	public static void setUserName(Context context, String userName) {
		edit(context).putString("userName", userName);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("userName", null);
	}

	/** The sign the server gave at login; auto-login sends it in place of the password. */
	public static void setAutoLoginSign(Context context, String sign) {
		edit(context).putString("autoLoginSign", sign);
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("autoLoginSign", null);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		edit(context).putBoolean("autoLogin", autoLogin);
	}

	public static boolean isAutoLogin(Context context) {
		return prefs(context).getBoolean("autoLogin", false);
	}

	public static void setSavePassword(Context context, boolean savePassword) {
		edit(context).putBoolean("savePassword", savePassword);
	}

	public static boolean isSavePassword(Context context) {
		return prefs(context).getBoolean("savePassword", false);
	}

	public static void setRememberAccount(Context context, boolean remember) {
		edit(context).putBoolean("rememberAccount", remember);
	}

	public static void setLoginState(Context context, boolean loggedIn) {
		edit(context).putBoolean("loginState", loggedIn);
	}

	public static void setGuestLogin(Context context, boolean guest) {
		edit(context).putBoolean("guestLogin", guest);
	}

	public static void setThirdPartyLogin(Context context, boolean thirdParty) {
		edit(context).putBoolean("thirdPartyLogin", thirdParty);
	}

	public static void setDeviceId(Context context, String deviceId) {
		edit(context).putString("deviceId", deviceId);
	}

	/** The SIM of the last login: a saved login counts only on the same SIM. */
	public static String getSimNum(Context context) {
		return prefs(context).getString("simNum", null);
	}

	/** The platform type of the third-party account of the last login. */
	public static void setThirdAccountKey(Context context, String key) {
		edit(context).putString("thirdAccountKey", key);
	}

	public static String getThirdAccountKey(Context context) {
		return prefs(context).getString("thirdAccountKey", null);
	}

	/** The sign of the third-party account of the last login. */
	public static void setThirdAccountValue(Context context, String value) {
		edit(context).putString("thirdAccountValue", value);
	}

	public static String getThirdAccountValue(Context context) {
		return prefs(context).getString("thirdAccountValue", null);
	}
}
