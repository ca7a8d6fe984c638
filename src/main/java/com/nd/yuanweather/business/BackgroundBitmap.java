/*
 * Pairs a decoded background bitmap with the cache key it was loaded under.
 */
package com.nd.yuanweather.business;

import android.graphics.Bitmap;

class BackgroundBitmap {
	Bitmap bitmap;
	String bitmapKey;

	public BackgroundBitmap(Bitmap bitmap, String bitmapKey) {
		this.bitmap = bitmap;
		this.bitmapKey = bitmapKey;
	}
}
