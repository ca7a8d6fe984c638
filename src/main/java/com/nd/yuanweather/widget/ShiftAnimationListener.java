/*
 * Commits GragGridView drag shifts: each animation start marks the grid as animating, and when the
 * last started one ends the city moves in the adapter from originPosition to targetPosition, which
 * becomes the new origin, and the flag clears.
 */
package com.nd.yuanweather.widget;

import android.view.animation.Animation;
import com.nd.yuanweather.adapter.CityWeatherAdapter;

class ShiftAnimationListener implements Animation.AnimationListener {
	final GragGridView grid;

	ShiftAnimationListener(GragGridView grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		grid.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Every slide of a shift ends here; the tag check lets only the last one commit.
		if (animation.toString().equalsIgnoreCase(grid.lastAnimationTag)) {
			((CityWeatherAdapter) grid.getAdapter()).moveCity(grid.originPosition, grid.targetPosition);

			grid.originPosition = grid.targetPosition;
			grid.toPosition = grid.originPosition;
			grid.animating = false;

			// If the touch has already ended, posts the message that shows the hidden source item
			// again.
			if (!grid.dragging && grid.dragSourceView != null) {
				grid.handler.sendEmptyMessage(DragHandler.MSG_REBIND_DELETE_EVENT);
			}
		}
	}
}
