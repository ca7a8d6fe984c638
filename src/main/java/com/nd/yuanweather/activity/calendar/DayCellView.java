/*
 * Draws one calendar day cell directly onto the canvas, using a shared CalendarStyle. The parts
 * are an optional selected or today background, a corner icon, a centred primary label, an
 * optional secondary label and an optional marker. Callers set state through the setters and call
 * reset between uses. No setter invalidates the view, so a change appears on the next draw.
 * Without an exact measure spec, the cell sizes itself to a square of the style's cell height plus
 * padding.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class DayCellView extends View
{
	private String text = "";
	private int textColor = 0;
	private String subText = "";
	private int subTextColor = 0;
	private int iconMode = 0;
	private boolean showMarker = false;
	private boolean showSelectedBackground = false;
	private boolean today = false;

	private CalendarStyle style = null;

	public DayCellView(Context context, CalendarStyle s)
	{
		super(context);
		style = s;
		setDrawingCacheEnabled(false);
	}

	@Override
	public void draw(Canvas canvas)
	{
		int sw = getWidth();
		int sh = getHeight();

		// The selected background wins: today's background is drawn only when the cell is not
		// selected.
		if (showSelectedBackground) {
			style.selectedBackground.setBounds(0, 0, sw, sh);
			style.selectedBackground.draw(canvas);
		}

		if (today && !showSelectedBackground) {
			style.todayBackground.setBounds(0, 0, sw, sh);
			style.todayBackground.draw(canvas);
		}

		// Backgrounds are drawn even for an empty cell. Empty primary text stops everything after
		// this point, including the sub text and the marker.
		if (style == null || TextUtils.isEmpty(text)) {
			return;
		}
		// Mode 1 draws the start icon and mode 2 the end icon, each pinned to the top right
		// corner; other non-zero values draw nothing. The save/restore pair undoes the translation
		// before the text is drawn.
		if (iconMode != 0) {
			canvas.save();
			if (iconMode == 1) {
				Drawable icon = style.startIcon;
				if (icon != null) {
					canvas.translate(sw - icon.getIntrinsicWidth(), 0);
					icon.draw(canvas);
				}
			} else if (iconMode == 2) {
				Drawable icon = style.endIcon;
				if (icon != null) {
					canvas.translate(sw - icon.getIntrinsicWidth(), 0);
					icon.draw(canvas);
				}
			}
			canvas.restore();
		}

		// Half the width is the horizontal centre, which matches the CENTER alignment of both
		// paints.
		int dx = sw >> 1;
		// A sub text colour of 0 also means hidden, so a zero colour hides even non-empty sub
		// text.
		if (subTextColor != 0 && !TextUtils.isEmpty(subText)) {
			style.subPaint.setColor(subTextColor);
			canvas.drawText(subText, dx,
					style.subBaseline, style.subPaint);
		}
		style.primaryPaint.setColor(textColor);
		canvas.drawText(text, dx,
				style.primaryBaseline, style.primaryPaint);
		if(showMarker && style.markerDrawable != null) {
			canvas.save();
			// The marker is centred by its intrinsic width, then moved down by markerTop.
			canvas.translate((sw - style.markerDrawable.getIntrinsicWidth()) >> 1, style.markerTop);
			style.markerDrawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

		int w, h;

		switch (specWidthMode) {
		case MeasureSpec.EXACTLY:
			w = specWidthSize;
			break;
		default:
			// Width also comes from cellHeight, so an unconstrained cell is square. With
			// cellHeight 80 and no padding, it measures 80 by 80.
			w = style.cellHeight + getPaddingLeft() + getPaddingRight();
			break;
		}

		switch (specHeightMode) {
		case MeasureSpec.EXACTLY:
			h = specHeightSize;
			break;
		default:
			h = style.cellHeight + getPaddingTop() + getPaddingBottom();
			break;
		}

		setMeasuredDimension(w, h);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextColor(int color)
	{
		textColor = color;
	}
	
	public void setSubText(String text)
	{
		this.subText = text;
	}
	
	public void setSubTextColor(int color)
	{
		subTextColor = color;
	}

	public void setShowMarker(boolean show)
	{
		showMarker = show;
	}

	public void setIconMode(int mode)
	{
		iconMode = mode;
	}

	public void setShowSelectedBackground(boolean show)
	{
		showSelectedBackground = show;
	}

	/**
	 * Repurposes the selection flag to mean today. super is not called, so the View's own selected
	 * state is never changed here.
	 */
	@Override
	public void setSelected(boolean on)
	{
		today = on;
	}

	/**
	 * textColor is left as it is, so callers set it again before reusing the cell.
	 */
	public void reset()
	{
		showSelectedBackground = false;
		today = false;
		text = "";
		subText = "";
		subTextColor = 0;
		showMarker = false;
		iconMode = 0;
	}
}
