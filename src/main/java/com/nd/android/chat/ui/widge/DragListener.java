package com.nd.android.chat.ui.widge;

/**
 * Told when a list row was dragged to a new position, and where a drag stopped.
 */
public interface DragListener {
	void onItemDragged(int oldPosition, int newPosition);

	void onDragStop(int position);
}
