/*
 * Stands in for the android-wheel widget library (wheel pickers), which no registry serves: a
 * vertical wheel that shows a few rows of its adapter around the current one and is turned by
 * dragging or by tapping a row. Written from the app's callers.
 */
package thirdParty.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints each row's text directly onto the canvas with one Paint, unlike the android-wheel
 * library, which lays out the adapter's row views from getItem; here getItem is never called.
 */
public class WheelView extends View {
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private float scaleRatio;
	private float itemAlpha = 0.5f;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float downY;
	private float offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** How much smaller each row gets per step away from the current one. */
	public void setScaleRatio(float ratio) {
		scaleRatio = ratio;
		invalidate();
	}

	protected void setRowAlpha(float alpha) {
		itemAlpha = alpha;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index, boolean animated) {
		// The animated flag is ignored and the item changes at once, unlike the library, which
		// scrolls there with an animation when animated is true.
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onWheelChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textSizePx() {
		int size = adapter == null ? 24 : adapter.getTextSize();
		return size * getResources().getDisplayMetrics().scaledDensity;
	}

	private float itemHeight() {
		return textSizePx() * 1.8f;
	}

	protected void notifyScrollingStarted() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingFinished() {
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		int w = (int) (textSizePx() * 4) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float rowHeight = itemHeight();
		float centerY = getHeight() / 2f + offset;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float scale = Math.max(0.3f, 1f - scaleRatio * Math.abs(i));
			paint.setTextSize(textSizePx() * scale);
			paint.setColor(adapter.getColorFor(index));
			if (i != 0) {
				paint.setAlpha((int) (255 * itemAlpha));
			}
			float y = centerY + i * rowHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		float rowHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > rowHeight / 4) {
				scrolling = true;
				notifyScrollingStarted();
			}
			if (scrolling) {
				offset += event.getY() - lastY;
				while (offset > rowHeight / 2) {
					offset -= rowHeight;
					step(-1);
				}
				while (offset < -rowHeight / 2) {
					offset += rowHeight;
					step(1);
				}
				invalidate();
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops any partial offset and stops with no fling, unlike the library, which
			// keeps scrolling after a fast release and then settles on the nearest row.
			offset = 0;
			if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
				// a tap on a row turns the wheel to it
				int rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight);
				if (rows != 0) {
					notifyScrollingStarted();
					step(rows);
					notifyScrollingFinished();
				}
			} else if (scrolling) {
				scrolling = false;
				notifyScrollingFinished();
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void step(int rows) {
		int count = itemsCount();
		int target = currentItem + rows;
		if (!cyclic) {
			target = Math.max(0, Math.min(count - 1, target));
		}
		setCurrentItem(target);
	}
}
