package com.nd.yuanweather.appwidget.astro;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * Test shadow: text bounds grow with the text size, as on a device. Robolectric's legacy Paint leaves
 * them empty, so the dial's fit-the-text loop (AstroDialRenderer.fitTextSize) would never end.
 */
@Implements(Paint.class)
public class SizedTextPaint extends ShadowPaint {
	@RealObject
	private Paint paint;

	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		float size = paint.getTextSize();
		bounds.set(0, -Math.round(size), Math.round((end - start) * size * 0.55f), 0);
	}
}
