/*
 * A grid of city weather items that the user reorders by long-pressing and dragging, and shrinks
 * away through each item's delete button. A long click turns on edit mode and posts a begin
 * message; beginDrag snapshots the touched item into an enlarged bitmap, which showDragView floats
 * in a window-manager overlay while the source item is hidden. Each move repositions the overlay
 * and, when no shift is animating, handleDragMove picks a target slot and slides the items in
 * between. ShiftAnimationListener commits the move to the adapter when the last slide ends.
 * DragHandler, ShiftAnimationListener and the touch methods share this class's package-visible
 * fields.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.CityWeatherAdapter;

public class GragGridView extends GridView implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = GragGridView.class.getSimpleName();

	/**
	 * Index of the last item in the last full row, set by beginDrag; -1 when every row is full or
	 * there is only one row.
	 */
	private int lastRowIndex = -1;

	/**
	 * First index of the last row, set by beginDrag unless exactly one item sits in that row, in
	 * which case the earlier value is kept.
	 */
	private int prevRowIndex = -1;

	/**
	 * Top of the child at prevRowIndex, or -1 when that child is not a usable target.
	 */
	private int prevRowTop;

	private int itemHeight;

	private int lastRowTop;

	/**
	 * Item count rounded up to whole rows, e.g. 7 items in 3 columns gives 9; bounds the downward
	 * edge scroll.
	 */
	private int paddedCount;

	/**
	 * Press point; with the current touch it gives how far the finger has travelled.
	 */
	private int grabOffsetX;

	private int grabOffsetY;

	private ImageView dragView = null;

	View dragSourceView = null;

	/**
	 * False until the first move after the overlay is (re)created, when moveOffsetX and
	 * moveOffsetY are captured.
	 */
	private boolean offsetReady = false;

	private int halfItemWidth;

	/**
	 * True while a shift animation runs; set and cleared by the animation listeners and checked
	 * before each new target is computed.
	 */
	boolean animating = false;

	Bitmap dragBitmap = null;

	private WindowManager windowManager = null;

	private WindowManager.LayoutParams dragParams = null;

	int touchX = 0;

	/**
	 * Travel between the press and the first move, subtracted so the overlay does not jump on that
	 * first move.
	 */
	private int moveOffsetX = 0;

	int touchY = 0;

	private int moveOffsetY = 0;

	/**
	 * Fixed at three columns, the same count onMeasure assumes.
	 */
	private int columnCount = 3;

	/**
	 * Edit mode: delete buttons shown and presses start drags.
	 */
	private boolean dragEnabled = false;

	private int dragOffsetTop = 40;

	/**
	 * Number of cities from the adapter; target slots at or past it are ignored.
	 */
	private int itemLimit = 0;

	boolean dragging = false;

	/**
	 * Slot of the dragged item; handleDragMove resets it to originPosition before each shift.
	 */
	private int dragPosition;

	private int fromPosition;

	/**
	 * Slot the dragged item holds in the adapter right now, moved forward each time a shift
	 * commits.
	 */
	int originPosition;

	/**
	 * With fromPosition, reported to the adapter's notifyMoved on release when the two differ.
	 */
	int toPosition;

	int targetPosition;

	private int itemCount;

	int itemWidth = 0;

	Matrix scaleMatrix;

	private int edgeScrollMargin = 10;

	/**
	 * toString of the most recently started shift animation; end callbacks compare against it so
	 * only the last one commits.
	 */
	String lastAnimationTag;

	Handler handler = new DragHandler(this);

	Animation.AnimationListener animationListener = new ShiftAnimationListener(this);

	/**
	 * Fetches the window manager for the overlay, prepares a 10% enlarging matrix for the
	 * snapshot, converts the size constants from dp, and listens for its own long clicks.
	 */
	public GragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		scaleMatrix = new Matrix();
		scaleMatrix.postScale(1.1f, 1.1f);

		itemWidth = CommonUtils.dpToPixels(96f);
		dragOffsetTop = CommonUtils.dpToPixels(32f);

		setOnItemLongClickListener(this);
		edgeScrollMargin = CommonUtils.dpToPixels(25f);
	}

	/**
	 * Replaces any overlay with an ImageView of the bitmap, placed at the source item's position
	 * shifted down by dragOffsetTop plus the top padding.
	 */
	void showDragView(Bitmap bitmap, int x, int y) {
		removeDragView();

		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;

		dragParams.x = dragSourceView.getLeft();
		dragParams.y = dragSourceView.getTop() + dragOffsetTop + getPaddingTop();

		dragParams.height = LayoutParams.WRAP_CONTENT;
		dragParams.width = LayoutParams.WRAP_CONTENT;
		dragParams.format = PixelFormat.RGBA_8888;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		windowManager.addView(iv, dragParams);
		dragView = iv;
	}

	/**
	 * When wider than three item widths, half the spare width goes to the two column gaps and half
	 * to the side paddings; e.g. width 400 and items 288 leave 112, half is 56, so gaps and side
	 * paddings are 28 each, plus 16dp top padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		int itemsWidth = itemWidth * 3;

		if (measuredWidth > itemsWidth) {
			int diff = (int) ((measuredWidth - itemsWidth) * 0.5f);
			setHorizontalSpacing((int) (diff / 2f));

			diff = (int) (diff / 2f);
			setPadding(diff, CommonUtils.dpToPixels(16f), diff, 0);
		}
	}

	/**
	 * Turns the adapter's edit mode off without a refresh, once the drag snapshot is taken.
	 */
	private void disableAdapterDrag() {
		((CityWeatherAdapter) getAdapter()).setEditMode(false);
	}

	/**
	 * Moves the overlay by the finger's travel since the press, relative to the source item, less
	 * the first-move offset.
	 */
	private void moveDragView(int x, int y) {
		if (dragView != null) {
			dragParams.alpha = 1.0f;
			dragParams.x = x - grabOffsetX - moveOffsetX + dragSourceView.getLeft();
			dragParams.y = y - grabOffsetY - moveOffsetY + dragSourceView.getTop() + dragOffsetTop + getPaddingTop();
			windowManager.updateViewLayout(dragView, dragParams);
		}
	}

	/**
	 * Turns edit mode back on and refreshes the grid at the end of a drag.
	 */
	private void enableAdapterDrag() {
		CityWeatherAdapter adapter = ((CityWeatherAdapter) getAdapter());
		adapter.setEditMode(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Besides the overlay, cancels pending show and begin messages so a late one cannot restore
	 * it, and makes the next move recapture the first-move offset.
	 */
	public void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}

		handler.removeMessages(DragHandler.MSG_SHOW);
		handler.removeMessages(DragHandler.MSG_DRAG_BEGIN);
		offsetReady = false;
	}

	/**
	 * Measures the rows around the dragged item, snapshots it, starts an 80 ms grow and hides it;
	 * the overlay follows 90 ms later through MSG_SHOW.
	 */
	final void beginDrag() {
		View itemView = getChildAt(dragPosition - getFirstVisiblePosition());
		itemLimit = ((CityWeatherAdapter) getAdapter()).getCityCount();
		itemCount = getCount();

		if (itemView != null) {
			halfItemWidth = itemView.getWidth() / 2;
			itemHeight = itemView.getHeight();
		}

		// E.g. 8 items in 3 columns: rows 3, modulo 2, paddedCount 9, lastRowIndex 5 and
		// prevRowIndex 6.
		int rows = itemCount / columnCount;
		int modulo = itemCount % columnCount;

		if (modulo != 0) {
			rows++;
		}

		paddedCount = columnCount * rows;

		lastRowIndex = itemCount - modulo - 1;

		if (modulo == 0 || rows == 1) {
			lastRowIndex = -1;
		}

		if (modulo != 1) {
			prevRowIndex = columnCount * (rows - 1);
		}

		if (lastRowIndex != -1 && lastRowIndex < itemLimit && lastRowIndex != dragPosition && dragPosition != -1) {
			View view = getChildAt(lastRowIndex);

			if (view != null) {
				lastRowTop = view.getTop();
			}
		} else {
			lastRowTop = -1;
		}

		if (prevRowIndex != -1 && prevRowIndex < itemLimit && prevRowIndex != dragPosition && dragPosition != -1) {
			View view = getChildAt(prevRowIndex);

			if (view != null) {
				prevRowTop = view.getTop();
			}
		} else {
			prevRowTop = -1;
		}

		dragSourceView = itemView;

		if (itemView != null) {
			// Dropping the old cache forces a fresh capture, taken over a transparent background.
			itemView.destroyDrawingCache();
			itemView.setDrawingCacheEnabled(true);
			itemView.setDrawingCacheBackgroundColor(0x00000000);

			Bitmap bitmap = itemView.getDrawingCache();
			// The previous snapshot is recycled before being replaced.
			recycleBitmap(dragBitmap);
			dragBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, true);

			// Guards against releasing the cache while the copy is that same bitmap, in case
			// createBitmap returned its source.
			if (dragBitmap != bitmap) {
				itemView.setDrawingCacheEnabled(false);
			}

			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
			animation.setDuration(80);

			// Lands just after the 80 ms grow ends; MSG_SHOW does nothing if the touch has already
			// ended.
			handler.sendEmptyMessageDelayed(DragHandler.MSG_SHOW, 90);

			itemView.startAnimation(animation);
			// Hidden so only the overlay shows; MSG_REBIND_DELETE_EVENT makes it visible again.
			itemView.setVisibility(View.INVISIBLE);

			disableAdapterDrag();

			animating = false;
		}
	}

	/**
	 * Moves a view from its own spot to (toX, toY) over 250 ms and keeps the end transform
	 * afterwards.
	 */
	private Animation createTranslateAnimation(int fromX, int fromY, int toX, int toY) {
		TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0, toY - fromY);
		animation.setFillAfter(true);
		animation.setDuration(250);

		return animation;
	}

	/**
	 * Records every press point; in edit mode a press on an item arms its delete button and starts
	 * a drag at once, unless it falls inside the delete button's area. Exceptions are printed and
	 * the grid's own handling still runs.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = (int) event.getX();
				touchY = (int) event.getY();

				// -1 when the press misses every item, which also rules out a drag.
				int pos = pointToPosition(touchX, touchY);
				dragging = pos != -1;

				if (dragging && dragEnabled) {
					bindItemClick(pos);

					grabOffsetX = touchX;
					grabOffsetY = touchY;

					dragPosition = targetPosition = pos;
					originPosition = targetPosition;

					fromPosition = toPosition = pos;

					ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

					View deleteView = itemView.findViewById(R.id.wdel);

					// The delete area runs from the item's top-left to the button's bottom-right,
					// so only touches right of or below that corner drag.
					int deleteViewW = itemView.getLeft() + deleteView.getRight();
					int deleteViewH = itemView.getTop() + deleteView.getBottom();

					// A touch on the delete button does not start a drag
					if (touchX > deleteViewW || touchY > deleteViewH) {
						beginDrag();
					} else {
						dragging = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				removeDragView();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * While dragging in edit mode, moves and releases are consumed here; otherwise the grid
	 * handles the touch as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (dragging && dragEnabled) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				int action = event.getAction();

				switch (action) {
				case MotionEvent.ACTION_MOVE:
					if (!offsetReady) {
						moveOffsetX = touchX - grabOffsetX;
						moveOffsetY = touchY - grabOffsetY;
						offsetReady = true;
					}

					moveDragView(touchX, touchY);

					// During a shift only the overlay follows the finger; a new target waits for a
					// move after the shift ends.
					if (!animating) {
						handleDragMove(touchX, touchY);
					}
					return true;

				case MotionEvent.ACTION_UP:
					// Reports the reorder once per release, then resets both positions to -1.
					if (fromPosition != toPosition) {
						((CityWeatherAdapter) getAdapter()).notifyMoved(fromPosition, toPosition);

						toPosition = fromPosition = -1;
					}

					removeDragView();
					enableAdapterDrag();

					dragging = false;

					return true;

				case MotionEvent.ACTION_DOWN:
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Enters edit mode: records the press as the drag origin, shows the delete buttons of attached
	 * children, and posts MSG_DRAG_BEGIN so beginDrag runs after this callback returns; returning
	 * true consumes the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		grabOffsetX = touchX;
		grabOffsetY = touchY;

		dragPosition = targetPosition = position;
		originPosition = targetPosition;

		fromPosition = toPosition = position;

		CityWeatherAdapter adapter = (CityWeatherAdapter) getAdapter();
		dragEnabled = true;
		adapter.setShowDelete(dragEnabled);

		int i = 0, size = getChildCount();

		View deleteView;

		// Only attached children are updated, and each must contain R.id.wdel.
		for (; i < size; ++i) {
			deleteView = getChildAt(i).findViewById(R.id.wdel);
			deleteView.setVisibility(View.VISIBLE);
		}

		handler.sendEmptyMessage(DragHandler.MSG_DRAG_BEGIN);

		return true;
	}

	/**
	 * Wires the item's delete button to onClick, tagged with the adapter position so the click
	 * knows what to remove.
	 */
	private void bindItemClick(int pos) {
		if (pos == -1) {
			return;
		}

		View itemView = getChildAt(pos - getFirstVisiblePosition());
		View deleteView = itemView.findViewById(R.id.wdel);

		deleteView.setClickable(true);
		deleteView.setOnClickListener(this);
		deleteView.setTag(Integer.valueOf(pos));
	}

	/**
	 * Shrinks the item into its centre over 200 ms, hides it, and when the shrink ends posts
	 * MSG_DROP with the position, which reaches handleDrop.
	 */
	@Override
	public void onClick(View view) {
		int pos = (Integer) view.getTag();
		final View itemView = getChildAt(pos - getFirstVisiblePosition());

		ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, itemView.getWidth() / 2, itemView.getHeight() / 2);
		animation.setDuration(200);
		final int toDelete = pos;

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendMessage(handler.obtainMessage(DragHandler.MSG_DROP, toDelete, 0));
			}
		});

		itemView.startAnimation(animation);
		itemView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides each attached item between fromPos and toPos into the spot of its neighbour nearer
	 * fromPos, e.g. from 2 to 5 items 3, 4 and 5 take the spots of 2, 3 and 4. Returns false when
	 * toPos is -1, at or past itemLimit, or equal to fromPos.
	 */
	private boolean animateItemsShift(int fromPos, int toPos, Animation.AnimationListener listener) {
		if (toPos == -1 || toPos >= itemLimit) {
			return false;
		}

		int firstPos = getFirstVisiblePosition();
		int translate = toPos - fromPos;

		if (translate == 0) {
			return false;
		}

		int step = Math.abs(translate);
		View fromView = getChildAt(fromPos - firstPos);

		if (fromView != null) {
			int lastX = fromView.getLeft();
			int lastY = fromView.getTop();
			int i = 1;
			int target;
			View view;
			Animation animation;

			while (i <= step) {
				target = translate > 0 ? fromPos + i : fromPos - i;
				view = getChildAt(target - firstPos);

				if (view != null) {
					animation = createTranslateAnimation(view.getLeft(), view.getTop(), lastX, lastY);

					lastX = view.getLeft();
					lastY = view.getTop();

					// The listeners only react to the last started animation
					lastAnimationTag = animation.toString();
					animation.setAnimationListener(listener);

					view.startAnimation(animation);
				}

				i++;
			}
		}

		return true;
	}

	/**
	 * Turns the finger position into targetPosition and starts the slide toward it.
	 */
	public void handleDragMove(int touchX, int touchY) {
		int pos = pointToPosition(touchX, touchY);

		// Scroll when the touch is near the top or bottom edge
		if (touchY < edgeScrollMargin + edgeScrollMargin && getFirstVisiblePosition() >= 0) {
			setSelection(getFirstVisiblePosition() - 1);
		} else if (pos != -1 && touchY > getHeight() - edgeScrollMargin - edgeScrollMargin && pos <= paddedCount) {
			setSelection(getLastVisiblePosition() + 1);
		}

		if (pos == -1) {
			return;
		}

		boolean shouldFix = true;

		// Over another item
		if (pos != -1 && pos != dragPosition) {
			shouldFix = false;
			targetPosition = pos;
		}

		int diff;

		// Over its own slot, an item ending the last full row or starting the last row goes to the
		// end once the finger is an item width below that row's top, e.g. top 300 and half width
		// 72 give touchY 444; with no row top, the travel since the press is used.
		if (shouldFix) {
			diff = lastRowTop == -1 ? touchY - grabOffsetY : touchY - lastRowTop - halfItemWidth;

			// Dragged far enough from the last or previous row start: move to the end
			if (lastRowIndex != -1 && dragPosition == lastRowIndex && diff >= halfItemWidth) {
				targetPosition = itemCount - 1;
			} else {
				diff = prevRowTop == -1 ? touchY - grabOffsetY : touchY - prevRowTop - halfItemWidth;

				if (prevRowIndex != -1 && dragPosition == prevRowIndex && diff >= halfItemWidth) {
					targetPosition = itemCount - 1;
				}
			}
		}

		Log.e("onMove", "targetPos=" + pos);

		// The slide always starts from originPosition, the slot the item currently holds in the
		// adapter.
		if (targetPosition < itemLimit) {
			if (dragPosition != originPosition) {
				dragPosition = originPosition;
			}

			animateItemsShift(dragPosition, targetPosition, animationListener);
		}
	}

	/**
	 * Removes the city at pos after sliding every later item back one slot; only the end of the
	 * last started slide removes it, and with nothing to slide it is removed at once.
	 */
	public void handleDrop(final int pos) {
		final CityWeatherAdapter adapter = (CityWeatherAdapter) getAdapter();
		int dropPos = getCount() - 1;

		Log.d(TAG, "dropPos=" + dropPos);

		if (!animateItemsShift(pos, dropPos, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
					adapter.removeCity(pos);
				}
			}
		})) {
			Log.d(TAG, "no pos");

			adapter.removeCity(pos);
		}

	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	/**
	 * Switches edit mode, shows or hides delete buttons through the adapter, removes the overlay
	 * when leaving, and refreshes the grid.
	 */
	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;

		CityWeatherAdapter adapter = (CityWeatherAdapter) getAdapter();
		adapter.setShowDelete(dragEnabled);

		if (!dragEnabled) {
			removeDragView();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Skips null and already recycled bitmaps, so repeated calls are harmless.
	 */
	final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public void releaseDragBitmap() {
		recycleBitmap(dragBitmap);
	}

	/**
	 * Ends any drag and removes the overlay without changing edit mode.
	 */
	public void resetDrag() {
		dragging = false;
		removeDragView();
	}
}
