/*
 * A RelativeLayout that passes each size change, new and old width and height, to an optional
 * OnBoundsChangedListener once the base class has handled it.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {

	private OnBoundsChangedListener sizeListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the callbacks.
	 */
	public void setOnBoundsChangedListener(OnBoundsChangedListener listener) {
		sizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (sizeListener != null) {
			sizeListener.onBoundsChanged(w, h, oldw, oldh);
		}
	}
}
