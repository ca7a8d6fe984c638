/*
 * Fluent builder that fills one HintItem, and the anchor must be set before build is called. build
 * posts a task to the anchor, so the anchor's window position and size are read after layout, and
 * the task then redraws the hosting overlay. The item must therefore be attached through
 * HintOverlay.show before that task runs. Each builder owns one item, so repeated build calls
 * return the same object.
 */
package com.nd.yuanweather.widget.hint;

import android.view.View;

public class HintBuilder {

	HintItem item;

	public HintBuilder() {
		item = new HintItem();
	}

	public HintItem build() {
		// The anchor's bounds are only known after layout
		item.anchor.post(new Runnable() {

			@Override
			public void run() {
				View v = item.anchor;
				int[] location = new int[2];
				v.getLocationInWindow(location);
				item.left = location[0];
				item.top = location[1];
				item.width = v.getWidth();
				item.height = v.getHeight();
				item.host.invalidate();
			}
		});
		if (item.textPaint == null) {
			item.textPaint = HintItem.defaultTextPaint();
		}
		return item;
	}
	
	public HintBuilder corner(Corner corner) {
		item.corner = corner;
		return this;
	}
	
	public HintBuilder textOffsetY(int y) {
		item.textOffsetY = y;
		return this;
	}
	
	public HintBuilder textOffsetX(int x) {
		item.textOffsetX = x;
		return this;
	}
	
	public HintBuilder arrowOffsetX(int x) {
		item.arrowOffsetX = x;
		return this;
	}

	public HintBuilder anchor(View anchor) {
		item.anchor = anchor;
		return this;
	}

	public HintBuilder text(String text) {
		item.text = text;
		return this;
	}

	public HintBuilder position(ArrowPosition position) {
		item.position = position;
		return this;
	}
}
