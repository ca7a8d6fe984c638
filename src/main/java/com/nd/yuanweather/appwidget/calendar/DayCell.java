/*
 * Per-cell display state for one calendar grid slot; reset() returns it to empty and hidden.
 */
package com.nd.yuanweather.appwidget.calendar;

import android.view.View;

public class DayCell {
	int visibility;
	String text;
	FestivalLabel festival;
	int textColor;
	boolean isToday;
	int iconRes;
	
	public void reset() {
		text = null;
		textColor = 0;
		isToday = false;
		festival = null;
		visibility = View.GONE;
		iconRes = 0;
	}
}
