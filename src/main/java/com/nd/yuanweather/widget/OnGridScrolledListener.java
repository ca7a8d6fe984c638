/*
 * Callback for grid scrolling with the visible range, a total count and an offset.
 */
package com.nd.yuanweather.widget;

import android.widget.GridView;

public interface OnGridScrolledListener {
	public void onGridScrolled(GridView gridView, int firstVisibleItem,
			int visibleItemCount, int visibleTotalCount, int offset);
}
