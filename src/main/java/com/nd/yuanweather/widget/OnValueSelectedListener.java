/*
 * Callback receiving a single selected integer value.
 */
package com.nd.yuanweather.widget;

public interface OnValueSelectedListener {
	void onValueSelected(int v);
}
