/*
 * A ListView touch listener that follows one gesture at a time. The down records the row under the
 * finger and its y position, a vertical move past the system touch slop marks a drag, and the up
 * reports to the DragListener and resets. Events are consumed only while dragging, so taps and
 * item clicks still reach the list.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Drags a list's rows: a row pressed and moved to another row is reported as onItemDragged(from, to);
 * a row pressed and let go in place, as onDragStop(row).
 */
public class DragScroller implements View.OnTouchListener {
	private final ListView listView;
	private final int touchSlop;
	private DragListener dragListener;
	private int fromPosition = AdapterView.INVALID_POSITION;
	private float downY;
	private boolean dragging;

	public DragScroller(Context context, ListView listView) {
		this.listView = listView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void attachTouchListener() {
		listView.setOnTouchListener(this);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Worked out for every event; it is INVALID_POSITION when the point lies on no row.
		int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fromPosition = position;
			downY = event.getY();
			dragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Only vertical distance counts: with a slop of 16 px, a down at y 100 and a move to y
			// 118 start a drag. A down on no row never does.
			if (fromPosition != AdapterView.INVALID_POSITION && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			if (dragListener != null && fromPosition != AdapterView.INVALID_POSITION) {
				if (!dragging) {
					dragListener.onDragStop(fromPosition);
				} else if (position != AdapterView.INVALID_POSITION) {
					dragListener.onItemDragged(fromPosition, position);
				}
			}
			boolean consumed = dragging;
			dragging = false;
			fromPosition = AdapterView.INVALID_POSITION;
			return consumed;
		default:
			// A cancel or any other action clears the drag, but fromPosition stays until the next
			// down or up.
			dragging = false;
			return false;
		}
	}
}
