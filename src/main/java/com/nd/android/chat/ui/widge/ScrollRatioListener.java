package com.nd.android.chat.ui.widge;

/**
 * Told how far the list was dragged while it scrolls.
 */
public interface ScrollRatioListener {
	void onScrolled(float ratio);
}
