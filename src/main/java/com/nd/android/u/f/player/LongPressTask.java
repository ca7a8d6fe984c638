/*
 * Delayed runnable that, if the touch is still held on a link, installs the long-click listener
 * and marks the press as long.
 */
package com.nd.android.u.f.player;

import android.view.View;

class LongPressTask implements Runnable {

	final TouchMovement owner;
	View view;

	public LongPressTask(TouchMovement owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if (owner.isTouchMoved() && owner.longPressEnabled) {
			owner.attachLongClick(view);
			owner.longPressed = true;
		}
	}
}
