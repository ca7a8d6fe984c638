/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves: the
 * calendar's wheel, which also tells WheelScrollListeners and fades the rows around the current one.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CalendarWheelView extends WheelView {
	private final List<WheelScrollListener> listeners = new ArrayList<WheelScrollListener>();

	public CalendarWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addScrollingListener(WheelScrollListener listener) {
		listeners.add(listener);
	}

	public void setItemAlpha(float alpha) {
		setRowAlpha(alpha);
	}

	@Override
	protected void notifyScrollingStarted() {
		super.notifyScrollingStarted();
		for (WheelScrollListener l : listeners) {
			l.onScrollStarted(this);
		}
	}

	@Override
	protected void notifyScrollingFinished() {
		super.notifyScrollingFinished();
		for (WheelScrollListener l : listeners) {
			l.onScrollFinished(this);
		}
	}
}
