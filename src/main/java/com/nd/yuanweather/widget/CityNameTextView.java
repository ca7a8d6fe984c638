/*
 * Draws a city name on a single baseline near the bottom of the view, with an optional bitmap icon
 * to its left and an optional smaller sub text straight after it. setCityName works out the text
 * start and the sub text offset from the icon size and from the name's width at the name size.
 * onDraw reuses those values, switching the paint between the two text sizes on every draw.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nd.calendar.util.CommonUtils;

public class CityNameTextView extends View {

	private TextPaint textPaint;
	private float cityTextSize;
	private float subTextSize;
	private float iconPadding;
	private float subTextOffset;
	
	private String cityName = null;
	private String subText;
	private float textX = 0;
	private float iconHeight = 0;
	/**
	 * A value of 0 means not yet computed. onDraw sets it once from the height minus the bottom
	 * padding and keeps that value on later draws.
	 */
	private float baselineY = 0;
	
	private BitmapDrawable icon = null;
	
	public CityNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		
		subTextSize = CommonUtils.dpToPixels(12);
		iconPadding = CommonUtils.dpToPixels(2);
	}
	
	/**
	 * The city name in textSize, with an icon (or null) at its left and a sub text (or null) right
	 * after the name in the smaller sub text size.
	 */
	public void setCityName(String name, String sub, BitmapDrawable cityIcon, float textSize) {
		cityName = name;
		subText = sub;
		icon = cityIcon;
		cityTextSize = textSize;
		iconHeight = icon != null ? icon.getBitmap().getHeight() : 0;
		// For example, a 40 px wide icon with 3 px of padding starts the text at x = 43. With no
		// icon the text starts at 0.
		textX = icon != null ? icon.getBitmap().getWidth() + iconPadding : 0;
		textPaint.setTextSize(cityTextSize);
		// The name must be measured at the name size, which is set on the line above, because the
		// sub text is drawn right after the name's measured width.
		subTextOffset = TextUtils.isEmpty(cityName) ? 0 : textPaint.measureText(cityName);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(TextUtils.isEmpty(cityName)) return;
		if(baselineY == 0) {
			baselineY = getHeight() - getPaddingBottom();
		}
		
		//画icon
		if(icon != null) {
			// The icon's bottom sits iconPadding below the text baseline.
			canvas.drawBitmap(icon.getBitmap(), 0
					, baselineY - iconHeight + iconPadding, null);
		}
		
		//画城市名
		textPaint.setTextSize(cityTextSize);
		canvas.drawText(cityName, textX, baselineY, textPaint);
		
		if(!TextUtils.isEmpty(subText)) {
			textPaint.setTextSize(subTextSize);
			canvas.drawText(subText, textX + subTextOffset, baselineY, textPaint);
		}
	}
}
