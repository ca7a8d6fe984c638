/*
 * Callback that judges a motion event and returns a boolean verdict.
 */
package com.nd.yuanweather.widget;

import android.view.MotionEvent;

public interface OnTouchFilter {

	boolean onTouchFilter(MotionEvent event);

}
