/*
 * Static helpers that read device facts from system services, Build and Locale: IMEI, model,
 * screen size, root markers, language, Wi-Fi MAC and active network type. Four of the lookups
 * catch any exception and fall back to the string "unknown".
 */
package com.nd.yuanweather.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

/**
 * 获取当前设备的信息
 */
public class DeviceInfo {
	/**
	 * 获取手机的IMEI
	 */
	public static String getImei(Context context) {
		// "unknown" remains only when the service lookup or getDeviceId throws; whatever
		// getDeviceId returns is passed back unchanged.
		String imei = "unknown";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取屏幕的分辨率 如:480x640
	 */
	public static String getScreenResolution(Context context) {
		// Uses the default display of the application context's window manager; the result is
		// width then height in pixels, e.g. "480x640".
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 判断设备是否已经ROOT
	 */
	public static boolean isRooted() {
		// Counts as rooted only when an su binary exists at one of the two fixed paths; a check
		// that throws counts as not rooted.
		boolean flag = false;
		try {
			if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * @return 当前默认语言代码，获取失败时为 unknown
	 */
	public static String getLanguage2() {
		String languageString = "unknown";
		try {
			languageString = Locale.getDefault().getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return languageString;
	}

	public static String getMacAddress2(Context context) {
		WifiManager wifi = null;
		// Falls back to "unknown" only if getting the Wi-Fi service or its connection info throws.
		String deviceAddress = "unknown";
		try {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			deviceAddress = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceAddress;
	}

	/**
	 * @return 当前网络状态
	 */
	public static String getNetworkType(Context context) {
		String networkType = "unknown";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network, or one without a type name, the result stays "unknown";
			// otherwise it is the platform's type name, such as "WIFI" or "MOBILE".
			if (networkInfo != null && networkInfo.getTypeName() != null) {
				networkType = networkInfo.getTypeName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkType;
	}
}
