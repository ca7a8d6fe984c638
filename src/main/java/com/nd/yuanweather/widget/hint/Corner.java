/*
 * Picks which arrow bitmap a hint draws; down_right is also the fallback.
 */
package com.nd.yuanweather.widget.hint;

public enum Corner {
	up_left,
	up_right,
	down_left,
	down_right
}
