/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, served only as an apklib/AAR), which the
 * app carried as com.nd.calendar.thirdparty.pulltorefresh: a refreshable view with a label above and
 * below it. Pulling down past the top or up past the end (at least a tenth of the view's height) calls
 * the refresh listener with that mode; no pull animation.
 */
package com.nd.calendar.thirdparty.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Decides on ACTION_UP from the drag distance and never intercepts, so the child keeps all
 * touches, unlike the library, which takes over a started pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of the header or footer. */
	public interface ILoadingLayout {
		void setPullLabel(CharSequence label);

		void setRefreshingLabel(CharSequence label);

		void setReleaseLabel(CharSequence label);
	}

	static class LoadingLayout extends TextView implements ILoadingLayout {
		CharSequence pull, refreshing, release;

		LoadingLayout(Context context) {
			super(context);
			setVisibility(GONE);
		}

		public void setPullLabel(CharSequence label) {
			pull = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshing = label;
		}

		public void setReleaseLabel(CharSequence label) {
			release = label;
		}
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean scrollingWhileRefreshing = true;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** This stand-in pulls vertically only. */
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/**
	 * Gives only the header when includeStart is true, ignoring includeEnd; the library's proxy
	 * covers both ends.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? header : footer;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Stored but never read in this stub; the library blocks scrolling during a refresh when this
	 * is disabled.
	 */
	public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	/** Hides the refreshing label again. */
	public final void onRefreshComplete() {
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private boolean allows(Mode pull) {
		return mode == pull || mode == Mode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			float min = getHeight() / 10f;
			if (dy > min && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
				refresh(Mode.PULL_FROM_START, header);
			} else if (-dy > min && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
				refresh(Mode.PULL_FROM_END, footer);
			}
		}
		return false;
	}

	private void refresh(Mode pulled, LoadingLayout label) {
		currentMode = pulled;
		label.setText(label.refreshing);
		label.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}
}
