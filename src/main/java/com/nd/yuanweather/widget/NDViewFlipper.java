/*
 * A ViewFlipper that adds nothing beyond the two standard constructors.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 日历、黄历左右翻页用的ViewFlipper
 */
public class NDViewFlipper extends ViewFlipper {

	public NDViewFlipper(Context context) {
		super(context);
	}

	public NDViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
