package com.nd.android.chat.ui.widge;

/**
 * Told when a layout's size changes (the soft keyboard shows or hides).
 */
public interface BoundsListener {
	void onBoundsChanged(int x, int y, int oldx, int oldy);
}
