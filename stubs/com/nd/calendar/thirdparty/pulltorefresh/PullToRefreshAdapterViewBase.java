/*
 * Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (see PullToRefreshBase): a
 * refreshable list or grid, ready to pull from the start at its first row's top and from the end
 * at its last row.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		AbsListView list = (AbsListView) getRefreshableView();
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		AbsListView list = (AbsListView) getRefreshableView();
		return list.getLastVisiblePosition() >= list.getCount() - 1;
	}
}
