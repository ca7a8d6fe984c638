package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Random;

/**
 * The device's IMEI and the SIM's IMSI. A device without an IMEI (an emulator) gets a random
 * 15-digit one, made once and kept.
 */
public class ManageEmulatorIMEI {

	public String getImei(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no permission or no telephony
		}
		if (imei != null && imei.replace("0", "").length() > 0) {
			return imei;
		}
		SharedPreferences prefs = context.getSharedPreferences("nd_emulator_imei", Context.MODE_PRIVATE);
		imei = prefs.getString("imei", null);
		if (imei == null) {
			StringBuilder digits = new StringBuilder();
			Random random = new Random();
			for (int i = 0; i < 15; i++) {
				digits.append(random.nextInt(10));
			}
			imei = digits.toString();
			prefs.edit().putString("imei", imei).commit();
		}
		return imei;
	}

	/** The SIM's subscriber id, or null without a SIM. */
	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
