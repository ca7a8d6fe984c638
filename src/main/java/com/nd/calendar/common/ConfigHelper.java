/*
 * Wraps one SharedPreferences file in typed getters and setters that the whole app reaches through
 * getInstance. Getters read the file directly with the caller's default. Each put opens its own
 * editor and applies it alone, so two puts are two separate asynchronous writes. The single
 * instance sits in a static field and is rebuilt when a caller brings a different application
 * context.
 */
package com.nd.calendar.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the shared preferences file "calendarSet" (also read directly by
 * name). Each put is applied at once; commit writes it to disk.
 */
public class ConfigHelper {
	private static ConfigHelper instance;
	private final Context context;
	private final SharedPreferences prefs;

	private ConfigHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("calendarSet", Context.MODE_PRIVATE);
	}

	/** One helper for the application (a new one when the application changes). */
	public static synchronized ConfigHelper getInstance(Context context) {
		// Falling back to the given context covers a context whose getApplicationContext returns
		// null; otherwise the static field holds the application context rather than a short-lived
		// one such as an activity.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ConfigHelper(app);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public float getFloat(String key, float def) {
		return prefs.getFloat(key, def);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void putFloat(String key, float value) {
		prefs.edit().putFloat(key, value).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	/**
	 * Runs on a fresh editor of its own and returns that editor's result from the synchronous disk
	 * write.
	 */
	public boolean commit() {
		return prefs.edit().commit();
	}
}
