package com.nd.yuanweather.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow: keeps what any canvas draws (texts, and the names of the bitmaps drawn), since Robolectric's
 * legacy graphics paints no pixels into a rendered widget image.
 */
@Implements(Canvas.class)
public class RecordingCanvas extends ShadowLegacyCanvas {
	private static final List<String> drawn = new ArrayList<String>();

	public static synchronized void clear() {
		drawn.clear();
	}

	public static synchronized List<String> drawn() {
		return new ArrayList<String>(drawn);
	}

	private static synchronized void add(String what) {
		drawn.add(what);
	}

	@Override
	@Implementation
	protected void drawText(String text, float x, float y, Paint paint) {
		add(text);
		super.drawText(text, x, y, paint);
	}

	@Override
	@Implementation
	protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		add(shadowOf(bitmap).getDescription());
		super.drawBitmap(bitmap, left, top, paint);
	}
}
