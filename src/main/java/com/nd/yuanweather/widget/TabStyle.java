/*
 * Holds the background, padding and text appearance that each TabTextView applies when it is
 * constructed.
 */
package com.nd.yuanweather.widget;

class TabStyle {
	final TabPageIndicator owner;
	
	TabStyle(TabPageIndicator owner) {
		this.owner = owner;
	}
	
	public int backgroundResource;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	public int textAppearance;
}
