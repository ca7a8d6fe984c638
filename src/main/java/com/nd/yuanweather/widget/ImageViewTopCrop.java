/*
 * An ImageView that scales its drawable to cover the view, centred horizontally and pinned to the
 * top so any extra height is cut from the bottom. The image matrix is rebuilt each time the frame
 * is set, with a nonzero fixedHeight standing in for the laid-out height.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTopCrop extends ImageView {

	private int fixedHeight;

	public ImageViewTopCrop(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTopCrop(Context context, AttributeSet attrs) {
		super(context, attrs);

		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTopCrop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Matrix matrix;
		Drawable d = getDrawable();

		if (d != null) {
			matrix = getImageMatrix();

			int width = r - l - getPaddingLeft() - getPaddingRight();
			int height;

			if (fixedHeight != 0) {
				height = fixedHeight;
			} else {
				height = b - t - getPaddingTop() - getPaddingBottom();
			}

			int dwidth = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();

			float scale;

			// Picks the larger of the two scales so both sides cover, e.g. a 200x100 image in a
			// 100x100 view gives 20000 > 10000, so scale 1 by height and a shift of 50 to the
			// left.
			if (dwidth * height > width * dheight) {
				scale = (float) height / dheight;
			} else {
				scale = (float) width / dwidth;
			}

			matrix.setScale(scale, scale);
			// Only x is offset, which keeps the top edge at the top.
			matrix.postTranslate(-(scale * dwidth - width) / 2.0f, 0);

			setImageMatrix(matrix);
		}

		return super.setFrame(l, t, r, b);
	}

	public void setFixedHeight(int fixedHeight) {
		this.fixedHeight = fixedHeight;
	}
}
