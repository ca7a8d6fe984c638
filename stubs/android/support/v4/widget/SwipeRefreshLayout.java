/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout, which the support-v4 r7 jar does not hold:
 * a layout around one scrolling child that starts a refresh when the child, scrolled to its top, is
 * pulled down, and shows the refreshing state. Only the members the app calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setColorScheme(int... colors) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = child != null && child.canScrollVertically(-1) ? -1 : ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// a pull of a third of the height, begun with the child at its top, starts a refresh
			if (downY >= 0 && !refreshing && ev.getY() - downY > getHeight() / 3f) {
				downY = -1;
				refreshing = true;
				if (listener != null) {
					listener.onRefresh();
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
