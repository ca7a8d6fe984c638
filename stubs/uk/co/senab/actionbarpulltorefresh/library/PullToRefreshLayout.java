/*
 * Stands in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, with its
 * ActionBarSherlock extras), which no registry serves as a jar: pull down on a layout to refresh.
 * Written from the app's callers.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * A layout whose content starts a refresh when pulled down from its top: past options'
 * scrollDistance share of the height, the header shows and the listener's onRefreshStarted runs
 * until setRefreshComplete.
 */
public class PullToRefreshLayout extends FrameLayout {
	private Options options = new Options();
	private OnRefreshListener listener;
	private View headerView;
	private boolean refreshing;
	private float downY;
	private boolean pulling;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void setup(Activity activity, Options options, OnRefreshListener listener) {
		this.options = options;
		this.listener = listener;
		if (headerView != null) {
			removeView(headerView);
			headerView = null;
		}
		if (options.headerLayout != 0) {
			headerView = LayoutInflater.from(activity).inflate(options.headerLayout, this, false);
			headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (options.headerTransformer != null) {
				options.headerTransformer.onViewCreated(activity, headerView);
			}
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (headerView != null) {
			headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		}
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	/** The pulled view: the first child that is not the header. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != headerView) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean contentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener == null || refreshing || !isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > 8 * getResources().getDisplayMetrics().density && contentAtTop()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			pulling = false;
			if (ev.getY() - downY >= getHeight() * options.scrollDistance) {
				setRefreshing(true);
				listener.onRefreshStarted(content());
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
		}
		return true;
	}
}
