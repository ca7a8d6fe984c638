package com.common.smiley;

/**
 * Receives a face smiley chosen in the smiley panel, to be sent on its own.
 */
public interface OnSmileySelectedListener {
	void onSmileySelected(Smiley smiley);
}
