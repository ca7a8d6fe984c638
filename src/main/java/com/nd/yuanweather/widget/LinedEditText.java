/*
 * An EditText drawn as ruled paper: a line one pixel under each text line's baseline, then more
 * lines at the same step down to the bottom of the view, all drawn before the text.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;
import com.nd.yuanweather.R;

public class LinedEditText extends EditText {

	private Paint linePaint;

	private Rect lineBounds;

	@SuppressWarnings("deprecation")
	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources res = context.getResources();

		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(res.getColor(R.color.ND_Theme_Color_pre));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = linePaint;
		Rect bounds = lineBounds;
		int controlWidth = getWidth();
		int lineCount = getLineCount();
		int baseline = 0;

		for (int i = 0; i < lineCount; i++) {
			baseline = getLineBounds(i, bounds);
			canvas.drawLine(0, baseline + 1, controlWidth, baseline + 1, paint);
		}

		int paperHeight = getHeight();
		// bounds still holds the last text line's box, so its height sets the step of the extra
		// lines.
		int lineHeight = bounds.height();

		if (baseline + lineHeight < paperHeight) {
			// E.g. height 300, last baseline 120 and line height 40 give 4 extra lines at 161,
			// 202, 243 and 284.
			int extraLines = (paperHeight - baseline) / lineHeight;

			for (int i = 0; i < extraLines; ++i) {
				baseline += lineHeight + 1;
				canvas.drawLine(0, baseline, controlWidth, baseline, paint);
			}
		}

		// The text is drawn last, on top of the lines.
		super.onDraw(canvas);
	}
}
