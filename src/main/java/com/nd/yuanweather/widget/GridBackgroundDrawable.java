/*
 * Draws only the inner dividing lines of a columns × rows grid inside the drawable's bounds, with
 * a translucent black stroke. Grid size defaults to 3 by 3 and can be changed with setGridSize,
 * which redraws. Alpha and colour filter go straight to the single paint.
 */
package com.nd.yuanweather.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 宫格背景：按列数、行数画出分隔线
 */
public class GridBackgroundDrawable extends Drawable {
	private final Paint paint = new Paint();
	private int columns = 3;
	private int rows = 3;

	public GridBackgroundDrawable(Resources resources) {
		// The stroke is one density unit wide but never under 1 px, so the lines stay visible on
		// low-density screens.
		paint.setStrokeWidth(Math.max(1f, resources.getDisplayMetrics().density));
		init();
	}

	public void init() {
		paint.setColor(Color.parseColor("#33000000"));
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setGridSize(int columns, int rows) {
		// Counts are clamped to at least 1. A count of 1 draws no lines in that direction and
		// avoids a division by zero in draw.
		this.columns = Math.max(1, columns);
		this.rows = Math.max(1, rows);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		for (int i = 1; i < columns; i++) {
			// The loop starts at 1 and stops before columns, so the outer edges are not drawn. For
			// width 300 and 3 columns, lines fall at left+100 and left+200.
			float x = b.left + b.width() * i / (float) columns;
			canvas.drawLine(x, b.top, x, b.bottom, paint);
		}
		for (int i = 1; i < rows; i++) {
			float y = b.top + b.height() * i / (float) rows;
			canvas.drawLine(b.left, y, b.right, y, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
