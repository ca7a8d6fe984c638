/*
 * Maps the active mobile connection's APN name to a carrier code (1, 2 or 3, otherwise -1). The
 * code then picks one of three server address and port pairs held on IMSdkEntry.INSTANCE.
 * getNetworkIp and getNetworkPort each call getNetworkType afresh.
 */
package ims.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ims.IMSdkEntry;

public class ApnUtils {

	/**
	 * 获取移动网络运营商类型：1 移动，2 联通，3 电信，其他为-1
	 */
	public static int getNetworkType(Context context) {
		int netType = -1;

		ConnectivityManager cmanager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cmanager.getActiveNetworkInfo();

		// Wi-Fi, other connection types, a mobile network with no extra info and an unrecognised
		// APN name all leave the result at -1.
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = -1;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE
					&& info.getExtraInfo() != null) {
				// Lower-casing lets "CMNET" match the same as "cmnet".
				String name = info.getExtraInfo().toLowerCase();
				if (name.equals("cmnet") || name.equals("cmwap")) {

					netType = 1;
				} else if (name.equals("3gwap") || name.equals("3gnet")
						|| name.equals("uniwap") || name.equals("uninet")) {

					netType = 2;
				} else if (name.equals("ctwap") || name.equals("ctnet")) {
					netType = 3;
				}
			}
		}
		return netType;
	}

	public static String getNetworkIp(Context context) {
		String ip = null;
		if (context != null) {
			switch (getNetworkType(context)) {
			case 1:
				ip = IMSdkEntry.INSTANCE.CMCCIP;
				break;
			case 2:
				ip = IMSdkEntry.INSTANCE.CUCCIP;
				break;
			case 3:
				ip = IMSdkEntry.INSTANCE.CTCCIP;
				break;
			// Type -1 leaves ip null, as does a null context; getNetworkPort falls back to 0 in
			// the same cases.
			default:
				break;
			}
		}

		return ip;
	}

	public static int getNetworkPort(Context context) {
		int port = 0;
		if (context != null) {
			switch (getNetworkType(context)) {
			case 1:
				port = IMSdkEntry.INSTANCE.CMCCPORT;
				break;
			case 2:
				port = IMSdkEntry.INSTANCE.CUCCPORT;
				break;
			case 3:
				port = IMSdkEntry.INSTANCE.CTCCPORT;
				break;
			default:
				break;
			}
		}
		return port;
	}
}
