package com.common.smiley;

/**
 * One smiley of the panel: inline ones go into the text, face ones (big pictures) are sent as image messages.
 */
public class Smiley {
	public int smileyId;
	public String name;
	/** The picture of a face smiley in the app's assets. */
	public String previewPath;
	/** When it was last used (history). */
	public long time;
}
