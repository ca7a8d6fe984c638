/*
 * Stands in for the Flurry analytics SDK (com.flurry.android), which no registry serves: sessions
 * and events go to the Android log instead of Flurry's servers.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setReportLocation(boolean report) {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end");
	}

	public static void onEvent(String event, Map<String, String> params) {
		Log.d(TAG, event + " " + params);
	}
}
