/*
 * Stand-in for ActionBar-PullToRefresh (no jar on Maven Central): a layout that starts a refresh when
 * its child, scrolled to its top, is pulled down far enough, and keeps the refreshing state.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	Options options = new Options();
	OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = child != null && child.canScrollVertically(-1) ? -1 : ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing && ev.getY() - downY > getHeight() * options.refreshScrollDistance) {
				downY = -1;
				refreshing = true;
				if (listener != null) {
					listener.onRefreshStarted(child);
				}
				return true;
			}
			break;
		default:
			downY = -1;
		}
		return false;
	}
}
