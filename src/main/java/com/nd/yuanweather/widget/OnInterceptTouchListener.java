/*
 * Callback that is handed a motion event and answers with a boolean.
 */
package com.nd.yuanweather.widget;

import android.view.MotionEvent;

public interface OnInterceptTouchListener {
	boolean onInterceptTouch(MotionEvent event);
}
