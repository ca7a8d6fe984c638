/*
 * Stand-in for the analytics service's tracker (com.nd.calendar.stat): events are counted in memory
 * and sent nowhere.
 */
package com.nd.calendar.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {
	private static StatTracker instance;
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized StatTracker getInstance(Context context, String key) {
		if (instance == null) {
			instance = new StatTracker();
		}
		return instance;
	}

	public synchronized void onEvent(String event) {
		Integer n = counts.get(event);
		counts.put(event, n == null ? 1 : n + 1);
	}

	public void trackEvent(String event) {
		onEvent(event);
	}
}
