/*
 * Holds one pending bitmap load: its type, path and waiting callbacks.
 */
package com.nd.yuanweather.event;

import java.util.ArrayList;

class BitmapRequest {
	int type;
	String path;
	ArrayList<BitmapCallback> callbacks;
	final WidgetSkinManager owner;

	BitmapRequest(WidgetSkinManager owner) {
		this.owner = owner;
	}
}
