package com.common.smiley;

/**
 * The ids of the inline smileys, in panel order; 993 is the panel's delete key.
 */
public class SmileyResources {
	public static final int[] smileyIds = new int[40];
	static {
		for (int i = 0; i < smileyIds.length; i++) {
			smileyIds[i] = i + 1;
		}
	}

	public static final int DELETE_ID = 993;
}
