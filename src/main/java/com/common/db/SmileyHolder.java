/*
 * Lazily created holder for one SmileyHistoryDao; reset drops it so the next getSmileyManager call
 * builds a new one.
 */
package com.common.db;

import com.common.smiley.SmileyHistoryDao;

public class SmileyHolder {

	private static SmileyHolder instance;

	private SmileyHistoryDao smileyManager;

	private SmileyHolder() {
	}

	public static SmileyHolder getInstance() {
		if (instance == null) {
			instance = new SmileyHolder();
		}
		return instance;
	}

	public SmileyHistoryDao getSmileyManager() {
		if (smileyManager == null) {
			smileyManager = new SmileyHistoryDao();
		}
		return smileyManager;
	}

	public void reset() {
		smileyManager = null;
	}

}
