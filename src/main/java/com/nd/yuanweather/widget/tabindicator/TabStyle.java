/*
 * Carries the padding, text appearance and background resource ids that each Tab applies in its
 * constructor.
 */
package com.nd.yuanweather.widget.tabindicator;

class TabStyle {
	
	TabStyle(TabIndicator indicator) {
		this.indicator = indicator;
	}
	
	final TabIndicator indicator;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	public int textAppearance;
	public int background;
}
