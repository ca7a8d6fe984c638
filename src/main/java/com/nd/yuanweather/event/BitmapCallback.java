/*
 * Receives a decoded bitmap, or null, together with its request path.
 */
package com.nd.yuanweather.event;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap, String path);
}
