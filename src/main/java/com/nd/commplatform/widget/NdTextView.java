/*
 * Draws plain text wrapped at character boundaries, with no regard for spaces, using its own
 * Paint, which defaults to 16sp and a grey colour. onMeasure picks a width from the spec;
 * layoutLines then splits the text into lines that fit that width, and the height follows from the
 * line count. onDraw only draws the lines stored by the last measure, so setText and setTextSizeSp
 * request a new layout.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class NdTextView extends View {
	
	private String text = "";
	
	private Paint paint;
	
	private static char[] whitespaceChars = {0x20, 0xFEFF};
	private static char[] newlineChars = {'\n', '\r'};
	
	private ArrayList<String> lines = new ArrayList<String>();
	
	static {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.measureText("H");
	}

	public NdTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public NdTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		if (w <= 0)
			return;
		
		int x = 0, y = 0;
		final int lineHeight = getLineHeight();
		y = lineHeight;
		
		// Drawing stops once the next baseline is more than one line below the measured height.
		final int bottom = y + getMeasuredHeight();
		
		int lineCount = lines.size();
		for (int i = 0; i < lineCount; ++i) {
			canvas.drawText(lines.get(i), x + getPaddingLeft(), y, paint);
			y += lineHeight;
			if (y > bottom)
				break;
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureWidth(widthMeasureSpec);
		// Adds two extra pixels on top of the wrapped height.
		int h = measureHeight(w, heightMeasureSpec) + 2;
		setMeasuredDimension(w, h);
	}
	
	
	public void setTextSizeSp(int spSize) {
		Context context = getContext();
		Resources r = context == null ? Resources.getSystem() : context.getResources();
		
		// Example: 16sp at a scaled density of 1.5 gives a 24px text size.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, r.getDisplayMetrics());
		
		paint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}
	
	/**
	 * Relayout is needed because the lines are wrapped from the text.
	 */
	public void setText(String text) {
		this.text = text;
		requestLayout();
		invalidate();
	}
	
	 
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		
		setTextSizeSp(16);
		paint.setColor(0xFF515151);
	}
	
	private int measureWidth(int measureSpec) {
		int w = -1;
		
		int specWidth = MeasureSpec.getSize(measureSpec);
		
		int specMode = MeasureSpec.getMode(measureSpec);
		if (MeasureSpec.EXACTLY == specMode || 
			MeasureSpec.AT_MOST == specMode) {
			w = specWidth;
		}
		
		// Only the unspecified mode leaves w at -1, and then the unwrapped text width is used.
		if (w < 0) {
			int unwrappedWidth = (int)Math.ceil(paint.measureText(text));
			w = unwrappedWidth;
		}
		
		lines.clear();
		if (MeasureSpec.EXACTLY != specMode &&
			MeasureSpec.AT_MOST != specMode) {
			// This single line is replaced by layoutLines in measureHeight whenever the width is
			// above 0.
			lines.add(text);
		}
		
		return w;
	}
	
	private int measureHeight(int width, int measureSpec) {
		int h = 0;

		if (width <= 0) {
			Log.d("NdTextView", "Measure Width: 0 !!");
			return h;
		}
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specHeight = MeasureSpec.getSize(measureSpec);
		
		h = layoutLines(width);
		if (MeasureSpec.AT_MOST == specMode) {
			h = Math.min(h, specHeight);
		} else if (MeasureSpec.EXACTLY == specMode) {
			h = specHeight;
		}
		
		if (h <= 0)
			Log.d("NdTextView", "Measure Height: 0 !!");
		
		return h;
	}
	
	private int layoutLines(int w) {
		int wrapWidth = w - getPaddingLeft() - getPaddingRight() - 2;
		final int lineHeight = getLineHeight();
		
		lines.clear();
		
		int i = 0, lineWidth = 0, base = 0, textLength = text.length();
		
		int test = 0, offset = 0, count = 0;
		final String testString = "MM";
		final float testStepWidth = paint.measureText(testString);
		while (i < textLength) {
			// Guesses how many characters still fit by assuming each is as wide as "MM", with at
			// least one. Example: 100px left and a 20px "MM" give a 5-character chunk; once less
			// than 20px remain, chunks are one character.
			final int test0 = (int)((wrapWidth - lineWidth) / testStepWidth);
			test = test0 <= 0 ? 1 : test0;
			offset = i + test;
			if (offset > textLength)
				offset = textLength;
			count = offset;
			
			count -= i;
			float hline = paint.measureText(text, i, i + count);
			lineWidth += (int)Math.ceil(hline);
			// If the chunk overflows a line that already has text, the line ends before the chunk
			// and the same chunk is retried on a new line. A chunk that starts a line is kept even
			// if too wide, so the loop always advances.
			if (lineWidth > wrapWidth && i > base) {
				lines.add(text.substring(base, i));
				
				lineWidth = 0;
				base = i;
			} else {
				i += count;
			}
		}
		if (lineWidth > 0)
			lines.add(text.substring(base));
		
		final int lineCount = lines.size();
		// Empty text gives no lines, so the height is just the padding plus 4.
		return lineCount * lineHeight + getPaddingTop() + getPaddingBottom() + 4;
	}
	
	private int getLineHeight() {
		// ascent is negative, so this is the height above the baseline. Example: ascent -15 and
		// descent 4 give a line height of 21.
		final float baseline = -paint.ascent();
		final float lh = baseline + paint.descent() + 2;
		return (int)Math.ceil(lh);
	}
}
