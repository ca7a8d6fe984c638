package com.common.smiley;

import android.os.Handler;

/**
 * The smiley panel's handler on the main thread.
 */
class SmileyViewHandler extends Handler {
	final SmileyView smileyView;

	SmileyViewHandler(SmileyView smileyView) {
		this.smileyView = smileyView;
	}
}
