/*
 * Callback reporting a new index together with the total count.
 */
package com.nd.yuanweather.widget;

public interface OnIndexChangedListener {
	void onIndexChanged(int index, int total);
}
