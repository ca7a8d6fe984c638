package com.nd.yuanweather.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The glow drawn over the direction marker while it sits at the pointer: a ring that grows and
 * fades once over DURATION ms from the first update after a reset.
 */
class NeedleAnimator {
	private static final long DURATION = 800;

	private final int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private long startTime = 0;
	boolean finished = false;

	NeedleAnimator(CompassView view) {
		size = (int) (48 * view.getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(255, 200, 0));
	}

	/** Draws the frame for the time now. */
	void update(long now) {
		if (startTime == 0) {
			startTime = now;
		}
		float progress = Math.min(1f, (now - startTime) / (float) DURATION);
		finished = progress >= 1f;
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		bitmap.eraseColor(Color.TRANSPARENT);
		float half = size / 2f;
		paint.setStrokeWidth(half / 6);
		paint.setAlpha((int) (255 * (1f - progress)));
		new Canvas(bitmap).drawCircle(half, half, (half - half / 6) * (0.4f + 0.6f * progress), paint);
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	void reset() {
		startTime = 0;
		finished = false;
	}

	void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
