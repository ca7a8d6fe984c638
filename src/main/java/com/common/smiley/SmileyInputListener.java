/*
 * Turns the smiley id reported by the ClipboardFilter into a Smiley and passes it to the view's
 * select listener, if one is set.
 */
package com.common.smiley;


class SmileyInputListener implements
		com.nd.android.chat.util.OnSmileySelectedListener {
	final SmileyView smileyView;

	SmileyInputListener(SmileyView sv) {
		smileyView = sv;
	}

	@Override
	public void onSmileySelected(int smiley) {
		Smiley s = new Smiley();
		s.smileyId = smiley;
		if (smileyView.selectListener != null) {
			smileyView.selectListener.onSmileySelected(s);
		}
	}

}
