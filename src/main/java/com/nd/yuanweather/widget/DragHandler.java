/*
 * Runs GragGridView drag steps from messages on the handler's thread: showing the floating image,
 * beginning a drag, removing the item whose position is in arg1, or making the source view visible
 * again.
 */
package com.nd.yuanweather.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class DragHandler extends Handler {
	static final int MSG_SHOW = 1;
	static final int MSG_DRAG_BEGIN = 2;
	static final int MSG_DROP = 3;
	static final int MSG_REBIND_DELETE_EVENT = 4;

	final GragGridView grid;

	DragHandler(GragGridView gridView) {
		grid = gridView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW:
			if (grid.dragging) {
				grid.showDragView(grid.dragBitmap, grid.touchX, grid.touchY);
			}

			break;

		case MSG_DRAG_BEGIN:
			grid.beginDrag();
			break;

		case MSG_DROP:
			grid.handleDrop(msg.arg1);
			break;
		case MSG_REBIND_DELETE_EVENT:
			grid.dragSourceView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
