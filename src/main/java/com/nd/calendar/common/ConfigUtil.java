/*
 * Static helpers over one shared KeyValueStore, a ConfigDao, that keep every value as text and
 * convert it on the way in and out; a missing key yields the caller's default.
 */
package com.nd.calendar.common;

import android.content.Context;

import com.nd.calendar.cache.ConfigDao;
import com.nd.calendar.data.KeyValueStore;

/**
 * Key-value settings kept in the calendar database's config table (ConfigDao), numbers as text.
 */
public final class ConfigUtil {
	private static final KeyValueStore store = new ConfigDao();

	private ConfigUtil() {
	}

	public static String getString(Context context, String key, String def) {
		String v = store.getValue(context, key);
		return v != null ? v : def;
	}

	public static boolean saveString(Context context, String key, String value) {
		// The key is removed before it is set, and the returned flag reports only the set.
		store.removeValue(context, key);
		return store.setValue(context, key, value);
	}

	public static long getLong(Context context, String key, long def) {
		try {
			// The default goes in as text, so a missing key parses back to def; stored text that
			// is not a number, such as "abc", also gives def.
			return Long.parseLong(getString(context, key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean saveLong(Context context, String key, long value) {
		return saveString(context, key, String.valueOf(value));
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		// Only "true", in any case, reads as true, so a stored "yes" gives false even when def is
		// true.
		return Boolean.parseBoolean(getString(context, key, String.valueOf(def)));
	}

	public static boolean saveBoolean(Context context, String key, boolean value) {
		return saveString(context, key, String.valueOf(value));
	}

	public static void remove(Context context, String key) {
		store.removeValue(context, key);
	}
}
