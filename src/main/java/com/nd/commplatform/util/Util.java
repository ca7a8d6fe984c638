package com.nd.commplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.nd.commplatform.constant.ConstantParam;

import java.io.File;
import java.security.SecureRandom;

import lib.codec.crypto.util.KeyCipher;
import lib.codec.crypto.util.TextCodec;

/**
 * The SDK's helpers for the request protocol and the device. The field names that the code hides
 * stay as the code holds them: {@link #decode(String)} and {@link #encode(String)} hand them on
 * unchanged, so the client and the server meet on the same names.
 */
public class Util {
	/** The SDK's version, sent with each transport handshake. */
	private static final String SDK_VERSION = "1.0.0.2";

	public static String decode(String name) {
		return name;
	}

	public static String encode(String name) {
		return name;
	}

	/** Packet bodies of type 1: Base64 text. */
	public static byte[] encode(byte[] body) {
		return TextCodec.encode(body).getBytes();
	}

	public static byte[] decode(byte[] body) {
		return TextCodec.decode(new String(body));
	}

	/** Packet bodies of type 4: encrypted under this device's own key. */
	public static byte[] encodeWithContext(byte[] body, Context context) {
		return KeyCipher.encrypt(getSecretKey(context), body);
	}

	/** The key of encrypted packet bodies (types 2 and 3), shared with the server. */
	public static String getCipherKey() {
		return "<TRANSPORT_CIPHER_KEY>";
	}

	/** The server's key for the handshake fields; the server sends a new one when it refuses the old. */
	public static String getPublicKey() {
		return ConstantParam.publicKey != null ? ConstantParam.publicKey : "<TRANSPORT_PUBLIC_KEY>";
	}

	public static void savePublicKey(Context context, String key) {
		ConstantParam.publicKey = key;
	}

	/** A random key made once for this device. */
	public static byte[] getSecretKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("nd_secret_key", Context.MODE_PRIVATE);
		String key = prefs.getString("key", null);
		if (key == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = TextCodec.encode(bytes);
			prefs.edit().putString("key", key).commit();
		}
		return TextCodec.decode(key);
	}

	/** This device's id (Android id). */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The id of the client on this device: the app's id and the device's. */
	public static String getClientId(Context context) {
		return ConstantParam.screenWidth + "_" + getDeviceId(context);
	}

	/** The host app's package and version, sent with the handshake. */
	public static String getClientInfo(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// no package info
		}
		return context.getPackageName() + "|" + version;
	}

	public static boolean isSimCardReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** Screen width in pixels. */
	public static int getPrimaryMetric(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/** Screen height in pixels. */
	public static int getSecondaryMetric(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static String getPlatformInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static int getPlatformVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion() {
		return SDK_VERSION;
	}

	public static Bitmap decodeBitmap(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Deletes the SDK's cache folder. */
	public static void clearCacheFiles() {
		File dir = new File(ConstantParam.getContactDir());
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
