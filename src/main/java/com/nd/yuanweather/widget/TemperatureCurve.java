/*
 * Draws a six-column chart of day and night temperatures: two polylines join the points, with each
 * day value labelled above its point and each night value below it. setWeatherInfo takes a day
 * list, a start index into it and a flag. computeTemperaturePoints then parses the temperatures
 * and scales each one to a ratio between the highest and lowest value found. computeLayout turns
 * those ratios into pixel positions once the view has a measured height. onDraw draws only while
 * points is non-null, and segment and point colours depend on the column index, the start index
 * and the flag.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo.DayInfo;
import com.ralrazo.CommData.DayWeatherInfo.TempInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityLocator;
import com.nd.yuanweather.activity.sixhourweather.TempFormatter;

public class TemperatureCurve extends View {
	/**
	 * There are always six columns, so days must hold at least dayOffset + 6 entries; otherwise
	 * computeTemperaturePoints catches the index error, clears points and nothing is drawn.
	 */
	private final static int maxDayNums = 6;

	private Paint linePaint;
	private TextPaint textPaint;
	private Paint pointPaint;
	private int colorPrimary;
	private int colorSecondary;

	private int colorHighlight;
	private int colorFirstPoint;
	private int colorLate;
	private int colorEnd;

	private DayInfo[] days;
	private int dayOffset = 0;
	private boolean showCurrentDay = false;
	/**
	 * Reused across data updates; null means there is nothing to draw.
	 */
	private TempPoint[] points;

	private int textHeight = 0;
	private int textAscent = 0;
	/**
	 * Zero means positions are not computed yet. computeLayout only works while it is zero or
	 * less, and setWeatherInfo resets it.
	 */
	private int viewHeight = 0;
	private int viewWidth;
	private int pointPadding;

	public TemperatureCurve(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources resources = context.getResources();

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(resources
				.getDimension(R.dimen.curve_stroke_width));

		// The text size scales with screen width, for example 720 px × 0.04375 = 31.5, rounded to
		// 32 px.
		float textSize = Math.round(CityLocator.getScreenWidth(context) * 0.04375F);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(CommonUtils
				.loadTypeface(context, "fonts/Pan.ttf"));
		textPaint.setFakeBoldText(true);
		Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
		// textHeight is the full line height. textAscent is the positive ascent, used to turn a
		// text box's top edge into a baseline.
		textHeight = metrics.descent - metrics.ascent;
		textAscent = Math.abs(metrics.ascent);

		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(CommonUtils.dpToPixels(8.0F));
		pointPaint.setStrokeCap(Paint.Cap.ROUND);

		colorPrimary = resources.getColor(R.color.weather_dayweather);
		colorSecondary = resources.getColor(R.color.weather_nightweather);
		colorHighlight = resources.getColor(R.color.year_text_highlight);
		colorFirstPoint = colorHighlight;
		colorLate = resources.getColor(R.color.daidu_color);
		colorEnd = resources.getColor(R.color.biaoji_color);

		pointPadding = CommonUtils.dpToPixels(6.0F);
	}

	/**
	 * Returns Integer.MAX_VALUE as the "no value" marker for null, empty or non-numeric input.
	 * Every later step skips points that carry this marker.
	 */
	private int parseTemperature(String strTemp) {
		int temp = Integer.MAX_VALUE;

		if (!TextUtils.isEmpty(strTemp)) {
			try {
				temp = Integer.parseInt(strTemp);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return temp;
	}

	private void computeTemperaturePoints() {
		if (points == null) {
			points = new TempPoint[maxDayNums];
		}

		try {
			// The extreme start bounds let the first real temperature replace both.
			float maxTemp = -10000.0F;
			float minTemp = 10000.0F;
			int i = 0;

			for (int length = points.length; i < length; i++) {
				TempInfo tempInfo = days[(dayOffset + i)].tempInfo;
				TempPoint point = points[i];
				// Entries are created on first use and then reused, so a point keeps its earlier
				// texts until they are overwritten.
				if (point == null) {
					point = new TempPoint();
				}

				if (tempInfo != null) {
					point.dayTemp = parseTemperature(tempInfo.strDayTemp);
					point.nightTemp = parseTemperature(tempInfo.strNightTemp);
					point.dayText = TempFormatter.formatTemperature(point.dayTemp);
					point.nightText = TempFormatter.formatTemperature(point.nightTemp);

				} else {
					// A day without tempInfo gets both values marked absent, so it takes no part
					// in the bounds or in drawing.
					point.dayTemp = Integer.MAX_VALUE;
					point.nightTemp = Integer.MAX_VALUE;
				}

				if (point.dayTemp != Integer.MAX_VALUE) {
					maxTemp = Math.max(point.dayTemp, maxTemp);
					minTemp = Math.min(point.dayTemp, minTemp);
				}

				if (point.nightTemp != Integer.MAX_VALUE) {
					maxTemp = Math.max(point.nightTemp, maxTemp);
					minTemp = Math.min(point.nightTemp, minTemp);
				}

				points[i] = point;
			}

			// A ratio of 0 is the hottest value and 1 the coldest, so warmer points sit higher on
			// screen. Example: max 30 and min 10 give 20 → (30 - 20) / 20 = 0.5.
			float offset = maxTemp - minTemp;
			i = 0;
			for (int length = points.length; i < length; i++) {
				TempPoint point = points[i];
				if (point.dayTemp != Integer.MAX_VALUE) {
					point.dayRatio = ((maxTemp - point.dayTemp) / offset);
				}

				if (point.nightTemp != Integer.MAX_VALUE) {
					point.nightRatio = ((maxTemp - point.nightTemp) / offset);
				}

			}
		} catch (Exception e) {
			// Any failure, such as a days array that is too short, clears points so onDraw skips
			// drawing.
			e.printStackTrace();
			points = null;
		}

		// Positions are computed at once if the view is already measured; otherwise onSizeChanged
		// does it later.
		computeLayout();
	}

	private void computeLayout() {
		if (viewHeight <= 0 && points != null) {
			viewHeight = getMeasuredHeight();
			viewWidth = getMeasuredWidth();

			if (viewHeight != 0) {
				// baseHeight reserves a text band plus padding above the top point and below the
				// bottom point. Example: height 200, textHeight 30 and padding 12 give baseHeight
				// 42 and curveHeight 116, so ratio 0.5 gives y = 58 + 42 = 100.
				int baseHeight = textHeight + pointPadding;
				float curveHeight = viewHeight - 2 * baseHeight;
				int i = 0;

				for (int length = points.length; i < length; i++) {

					TempPoint point = points[i];

					// Each point sits at the centre of its column, using integer column width. For
					// example, width 600 gives 100 per column, so column 2 is at x = 250.
					point.x = ((float) ((viewWidth / length) * (i + 0.5)));

					if (point.dayTemp != Integer.MAX_VALUE) {
						point.dayY = ((float) (curveHeight * point.dayRatio + baseHeight));
						// The day label's box ends one padding above the point; adding the ascent
						// turns that box's top into a baseline.
						point.dayTextY = ((float) (point.dayY - baseHeight + textAscent));
					}

					if (point.nightTemp != Integer.MAX_VALUE) {
						point.nightY = ((float) (curveHeight * point.nightRatio + baseHeight));
						// The night label's box starts one padding below the point.
						point.nightTextY = ((float) (point.nightY + pointPadding + textAscent));
					}

				}
			}
		}
	}

	/**
	 * The first loop draws all line segments and the second draws points and labels, so points are
	 * painted over the lines.
	 */
	private void drawCurves(Canvas canvas) {
		try {

			float prevX = 0.0F;
			float daytimeY = 0.0F;
			float nightY = 0.0F;

			int i = 0;
			for (int length = points.length; i < length; i++) {
				TempPoint point = points[i];

				if (point.dayTemp != Integer.MAX_VALUE) {

					// Column 0 has no predecessor. prevX advances for every column, but daytimeY
					// changes only when a day value exists, so after a gap the segment starts at
					// the previous column's x and the last known y.
					if (i > 0) {
						// The colour belongs to the segment ending at column i. Column 1 is
						// highlighted when the start index is 0 or the flag is set, column 2 only
						// when both hold, and later columns use colorLate.
						int color = colorPrimary;
						if (i == 1) {
							if (dayOffset == 0 || showCurrentDay) {
								color = colorHighlight;
							}
						} else if (i == 2) {
							if (dayOffset == 0 && showCurrentDay) {
								color = colorHighlight;
							}

						} else
							color = colorLate;

						linePaint.setColor(color);
						canvas.drawLine(prevX, daytimeY, point.x, point.dayY,
								linePaint);
					}

					daytimeY = point.dayY;
				}

				if (point.nightTemp != Integer.MAX_VALUE) {

					if (i > 0) {
						// Night segments are highlighted only into column 1 with start index 0,
						// keep the secondary colour into column 2, and use colorLate after that.
						int color = colorSecondary;
						if (i == 1 && dayOffset == 0) {
							color = colorHighlight;
						} else if (i > 2) {
							color = colorLate;
						}
						linePaint.setColor(color);
						canvas.drawLine(prevX, nightY, point.x, point.nightY,
								linePaint);
					}

					nightY = point.nightY;
				}

				prevX = point.x;
			}

			i = 0;
			for (int length = points.length; i < length; i++) {
				TempPoint point = points[i];

				if (point.dayTemp != Integer.MAX_VALUE) {
					// Day points in columns 0 and 1 use the first-point colour under the same
					// conditions as their segments; columns 2 and later use colorEnd.
					int color = colorPrimary;
					if (i <= 1) {
						if (i == 0 && (dayOffset == 0 || showCurrentDay)) {
							color = colorFirstPoint;
						} else if (i == 1 && dayOffset == 0 && showCurrentDay) {
							color = colorFirstPoint;
						} else {
							color = colorPrimary;
						}
					} else {
						color = colorEnd;
					}

					pointPaint.setColor(color);
					textPaint.setColor(color);
					canvas.drawPoint(point.x, point.dayY, pointPaint);
					canvas.drawText(point.dayText, point.x, point.dayTextY, textPaint);
				}

				if (point.nightTemp != Integer.MAX_VALUE) {
					// A night point is highlighted only in column 0 with start index 0.
					int color = colorSecondary;
					if (i <= 1) {
						if (i == 0 && dayOffset == 0) {
							color = colorFirstPoint;
						}

					} else {
						if (i >= 2) {
							color = colorEnd;
						}
					}
					pointPaint.setColor(color);
					textPaint.setColor(color);
					canvas.drawPoint(point.x, point.nightY, pointPaint);
					canvas.drawText(point.nightText, point.x, point.nightTextY, textPaint);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (points != null) {
			drawCurves(canvas);
		}
	}

	/**
	 * This only has an effect while viewHeight is still 0, so it fills in positions that were
	 * skipped before measurement.
	 */
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		computeLayout();
	}

	/**
	 * info must be non-null. i is the index of the first day shown. viewHeight is reset so that
	 * layout is redone with the new ratios.
	 */
	public void setWeatherInfo(CityWeatherInfo info, int i, boolean show) {
		days = info.getWeatherInfo().getDays();
		dayOffset = i;
		showCurrentDay = show;

		viewHeight = 0;

		computeTemperaturePoints();

		invalidate();

	}

}
