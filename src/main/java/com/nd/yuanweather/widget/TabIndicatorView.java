/*
 * Fills one equal-width block under the current tab of a row of tabCount tabs. The colour is fixed
 * in the constructor. setCurrentTab, setCurrentIndex and scrollToIndex all clamp the index into
 * range and redraw. A listener can be told of each layout that changes the view's bounds.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签下方的滑动条：把宽度等分为tabCount份，在当前标签下画一条色块
 */
public class TabIndicatorView extends View {
	private final Paint paint = new Paint();
	private int tabCount = 3;
	private int currentIndex;
	private OnBoundsChangedListener boundsListener;

	public TabIndicatorView(Context context) {
		this(context, null);
	}

	public TabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#1976d2"));
		paint.setStyle(Paint.Style.FILL);
	}

	public void setTabCount(int count) {
		// A count of zero or below becomes 1, which keeps the width division in onDraw from
		// dividing by zero.
		tabCount = count > 0 ? count : 1;
		invalidate();
	}

	public void setOnBoundsChangedListener(OnBoundsChangedListener listener) {
		boundsListener = listener;
	}

	public void setCurrentTab(int index) {
		setCurrentIndex(index);
	}

	public void setCurrentIndex(int index) {
		// The index is clamped to 0..tabCount-1, so -1 becomes 0 and 7 with three tabs becomes 2.
		// A later smaller setTabCount does not re-clamp the current index.
		currentIndex = Math.max(0, Math.min(index, tabCount - 1));
		invalidate();
	}

	public void scrollToIndex(int index) {
		setCurrentIndex(index);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only layouts that changed the bounds are reported, with the coordinates relative to the
		// parent.
		if (changed && boundsListener != null) {
			boundsListener.onBoundsChanged(left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division drops the remainder. With width 1000 and 3 tabs each block is 333 px,
		// and tab 2 spans 666 to 999, leaving the last pixel unpainted.
		int width = getWidth() / tabCount;
		canvas.drawRect(currentIndex * width, 0, (currentIndex + 1) * width, getHeight(), paint);
	}
}
