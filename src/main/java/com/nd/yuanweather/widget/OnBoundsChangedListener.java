/*
 * Callback reporting a new left, top, right and bottom bound.
 */
package com.nd.yuanweather.widget;

public interface OnBoundsChangedListener {
	void onBoundsChanged(int left, int top, int right, int bottom);
}
