/*
 * Holds the drawing metrics, paints and theme colours shared by each DayCellView given this
 * instance. initSizes derives text sizes from the shorter screen edge, then stacks a primary
 * baseline, a secondary baseline and a cell height from the measured font heights. loadTheme
 * resolves the calendarTheme attribute into backgrounds, corner icons and colours. Both must run
 * before cells measure or draw, because cells read cellHeight, the paints and the drawables
 * directly.
 */
package com.nd.yuanweather.activity.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;

public class CalendarStyle {
	
	/**
	 * These paints are mutable and shared. Each cell sets its own colour just before drawing, so
	 * the colour left on a paint is whatever the last cell used.
	 */
	Paint primaryPaint;
	Paint subPaint;
	Drawable markerDrawable;
	int primaryBaseline;
	int subBaseline;
	int markerTop;
	int spacing;
	/**
	 * These stay 0 until initSizes runs, so a cell measured earlier gets only its padding as its
	 * size.
	 */
	int primaryTextHeight = 0;
	int subTextHeight = 0;
	int cellHeight = 0;
	
	Drawable startIcon;
	Drawable endIcon;

	public Drawable selectedBackground;
	public Drawable todayBackground;

	public int lunarColor;
	public int holidayColor;
	public int solarColor;
	public int todayColor;
	public int festivalColor;

	public int markerColor;
	public int secondaryColor;
	public int accentColor;

	public void initSizes(Resources r)
	{
		// text sizes scale with the shorter screen edge
		DisplayMetrics dm = r.getDisplayMetrics();
		// Scaling by the shorter edge gives the same sizes in portrait and landscape.
		int minEdge = Math.min(dm.widthPixels, dm.heightPixels);

		// initialize text paints
		primaryPaint = new TextPaint();
		primaryPaint.setAntiAlias(true);
		// Sizes are 38/640 and 26/640 of that edge. For a 720 px edge, 27360/640f = 42.75 rounds
		// to 43 px and 18720/640f = 29.25 rounds to 29 px.
		primaryPaint.setTextSize(Math.round(minEdge * 38 / 640f));
		primaryPaint.setTextAlign(Paint.Align.CENTER);
		primaryPaint.setTypeface(Typeface.DEFAULT);
		
		subPaint = new TextPaint();
		subPaint.setAntiAlias(true);
		subPaint.setTextSize(Math.round(minEdge * 26 / 640f));
		subPaint.setTextAlign(Paint.Align.CENTER);
		subPaint.setTypeface(Typeface.DEFAULT);

		spacing = CommonUtils.dpToPixels(1.0F);
		markerDrawable = r.getDrawable(R.drawable.calendar_marker);
		final int markerSize = CommonUtils.dpToPixels(7.0F);
		final int markerOffset = CommonUtils.dpToPixels(2.0F);
		// The marker is a 7 dp square shifted 2 dp down from its own drawing origin.
		markerDrawable.setBounds(0, markerOffset, markerSize, markerSize + markerOffset);
		
		final Paint.FontMetricsInt pfm = primaryPaint.getFontMetricsInt();
		// Descent minus ascent gives the full line height, since ascent is negative.
		primaryTextHeight = pfm.descent - pfm.ascent;
		
		final Paint.FontMetricsInt sfm = subPaint.getFontMetricsInt();
		subTextHeight = sfm.descent - sfm.ascent;
		
		// Baselines are measured from the cell top. The primary line sits 1 dp plus one primary
		// line height down, and the secondary line sits 2 dp plus one secondary line height below
		// that. The cell ends 6 dp under the secondary baseline.
		primaryBaseline = CommonUtils.dpToPixels(1.0F) + primaryTextHeight;
		subBaseline = primaryBaseline + CommonUtils.dpToPixels(2.0F) + subTextHeight;
		cellHeight = subBaseline + CommonUtils.dpToPixels(6.0F);
	}
	
	public void loadTheme(Context context)
	{
		TypedValue value = new TypedValue();
		Resources.Theme theme = context.getTheme();
		// The attribute resolves to a style resource, whose id is then read as a CalendarTheme
		// styled-attribute set.
		theme.resolveAttribute(R.attr.calendarTheme, value, true);
		
		TypedArray ta = theme.obtainStyledAttributes(value.resourceId, R.styleable.CalendarTheme);
		selectedBackground = ta.getDrawable(R.styleable.CalendarTheme_selected_day_background);
		todayBackground = ta.getDrawable(R.styleable.CalendarTheme_today_background);

		startIcon = ta.getDrawable(R.styleable.CalendarTheme_start_icon);
		endIcon = ta.getDrawable(R.styleable.CalendarTheme_end_icon);
		
		// Missing colour attributes fall back to 0. A sub text colour of 0 makes DayCellView skip
		// the secondary line.
		solarColor = ta.getColor(R.styleable.CalendarTheme_solar_color, 0);
		todayColor = ta.getColor(R.styleable.CalendarTheme_today_color, 0);
		festivalColor = ta.getColor(R.styleable.CalendarTheme_festival_color, 0);
		lunarColor = ta.getColor(R.styleable.CalendarTheme_lunar_color, 0);
		holidayColor = ta.getColor(R.styleable.CalendarTheme_holidayColor, 0);
		
		markerColor = ta.getColor(R.styleable.CalendarTheme_marker_color, 0);
		secondaryColor = ta.getColor(R.styleable.CalendarTheme_secondary_color, 0);
		accentColor = ta.getColor(R.styleable.CalendarTheme_accent_color, 0);
		
		// The TypedArray is recycled once every value has been read; the drawables taken from it
		// stay usable.
		ta.recycle();
		
		// newDrawable gives each icon a separate instance built from its constant state. Bounds
		// sit at the origin with intrinsic size because DayCellView translates the canvas before
		// drawing them.
		startIcon = startIcon.getConstantState().newDrawable();
		endIcon = endIcon.getConstantState().newDrawable();
		startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth(), startIcon.getIntrinsicHeight());
		endIcon.setBounds(0, 0, endIcon.getIntrinsicWidth(), endIcon.getIntrinsicHeight());
	}
}
