/*
 * A ScrollView that, on every scroll change, reports the new top offset and the largest offset
 * reachable to the listener set by setOnIndexChangedListener. Nothing is reported while no
 * listener is set.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView：每次滚动把当前位置和可滚动的总高度交给监听者
 */
public class ListenerScrollView extends ScrollView {
	private OnIndexChangedListener listener;

	public ListenerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// The range is the first child's height minus the view's height, floored at 0. A child
			// of 1500 in a 600 view gives 900, and a child shorter than the view gives 0.
			int range = getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
			listener.onIndexChanged(t, range);
		}
	}
}
