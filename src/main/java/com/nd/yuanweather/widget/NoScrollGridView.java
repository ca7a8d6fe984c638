/*
 * A GridView that measures to the full height of its rows instead of capping it at the parent's
 * height, and reports each size change to an optional listener.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	private OnGridScrolledListener sizeListener = null;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSizeListener(OnGridScrolledListener listener) {
		this.sizeListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec;

		// An AT_MOST bound this large lets every row be measured; the shift keeps the value inside
		// the size bits of a measure spec.
		expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 4, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes are only handled by the grid itself.
		if (sizeListener != null) {
			sizeListener.onGridScrolled(this, w, h, oldw, oldh);
		}
	}
}
