package com.common.smiley;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a page of smileys: a touch that moves hands the page on to the pager, a tap reaches the grid's
 * item click.
 */
class SmileyTouchListener implements View.OnTouchListener {
	final SmileyView smileyView;

	SmileyTouchListener(SmileyView smileyView) {
		this.smileyView = smileyView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			v.getParent().requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}
}
