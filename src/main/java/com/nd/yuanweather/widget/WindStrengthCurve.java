/*
 * Draws two curves of wind strength across six columns: the top curve from daytime values and the
 * bottom from night values. Each point is shown as a coloured dot or a rotated icon, plus a label.
 * setWindInfo stores the data and a day offset. computeCurves then builds points through
 * buildPoint, which trims the strength string, parses a number and chooses colours and an icon,
 * and normalizePoints scales each curve to values between 0 and 1. onSizeChanged splits the height
 * into top and bottom bands. onDraw draws the connecting lines first, then the points and labels
 * over them.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.CommData.WindInfo;
import com.ralrazo.CommData.WindInfo.DayWind;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;

import java.util.Random;

public class WindStrengthCurve extends View {
	private final static int maxDayNums = 6;

	private Resources resources;
	private Paint linePaint;
	private Paint textPaint;
	private Paint dotPaint;

	private Context context;
	private WindInfo windInfo;
	private DayWind[] days;
	/**
	 * Each icon set holds a ColorDot at index 0, an icon at 1 used when isCalmWind matches, and an
	 * icon at 2 for two marker substrings; pickIcon chooses among them.
	 */
	private Drawable[] calmIcons = new Drawable[3];
	private Drawable[] breezeIcons = new Drawable[3];
	private Drawable[] gustIcons = new Drawable[3];
	private Drawable[] stormIcons = new Drawable[3];
	private WindPoint[] topPoints;
	private WindPoint[] bottomPoints;
	private int colorLow;
	private int colorMid;
	private int colorBase;
	private int colorTop;
	private int colorLabel;
	private int colorStrong;

	/**
	 * hasBottomData also decides in onSizeChanged whether the height is split into two bands.
	 */
	private boolean hasTopData = false;
	private boolean hasBottomData = false;

	private int dayOffset = 0;
	/**
	 * Read by isDaytimeSlot together with dayOffset to choose highlight colours.
	 */
	private boolean nightMode = false;

	private int textHeight;
	private int halfTextHeight;
	private int topBaseY;
	private int bottomBaseY;
	private int descent;
	private int ascent;

	private int viewHeight = 0;
	private int curveHeight;
	private int firstX;
	private int columnWidth;

	public WindStrengthCurve(Context context, AttributeSet arrts) {
		super(context, arrts);
		this.context = context;

		resources = this.context.getResources();
		initPaints();
	}

	private void initPaints() {
		this.colorLow = this.resources.getColor(R.color.weather_dayweather);
		this.colorMid = this.resources.getColor(R.color.weather_nightweather);
		this.colorBase = this.resources.getColor(R.color.year_text_highlight);
		this.colorTop = this.colorBase;
		this.colorLabel = this.resources.getColor(R.color.daidu_color);
		this.colorStrong = this.resources.getColor(R.color.biaoji_color);

		this.calmIcons[0] = new ColorDot(this.colorLow);
		this.calmIcons[1] = this.resources.getDrawable(R.drawable.ic_wind_calm);
		this.calmIcons[2] = this.resources.getDrawable(R.drawable.ic_wind);

		this.breezeIcons[0] = new ColorDot(this.colorMid);
		this.breezeIcons[1] = this.resources
				.getDrawable(R.drawable.ic_wind_breeze_down);
		this.breezeIcons[2] = this.resources.getDrawable(R.drawable.ic_wind_breeze);

		this.gustIcons[0] = new ColorDot(this.colorTop);
		this.gustIcons[1] = this.resources.getDrawable(R.drawable.ic_wind_gust);
		this.gustIcons[2] = this.resources
				.getDrawable(R.drawable.ic_wind_gust_down);

		this.stormIcons[0] = new ColorDot(this.colorStrong);
		this.stormIcons[1] = this.resources.getDrawable(R.drawable.ic_storm);
		this.stormIcons[2] = this.resources.getDrawable(R.drawable.ic_gale);

		// 线条样式
		this.linePaint = new Paint();
		this.linePaint.setAntiAlias(true);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setStrokeWidth(this.resources
				.getDimension(R.dimen.curve_stroke_width));

		// 点样式
		this.dotPaint = new Paint();
		this.dotPaint.setAntiAlias(true);
		this.dotPaint.setStyle(Paint.Style.STROKE);
		this.dotPaint.setStrokeWidth(CommonUtils.dpToPixels(8.0F));
		this.dotPaint.setStrokeCap(Paint.Cap.ROUND);

		// 文字
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setTextSize(this.resources
				.getDimension(R.dimen.wind_strength_textsize));
		Typeface typeface = CommonUtils.loadTypeface(this.context,
				"fonts/Pan.ttf");
		this.textPaint.setTypeface(typeface);
		this.textPaint.setFakeBoldText(true);

		Paint.FontMetricsInt metrics = this.textPaint.getFontMetricsInt();
		this.textHeight = metrics.descent - metrics.ascent;
		// halfTextHeight is used as a gap between a point and its label. descent and ascent are
		// kept positive for the label baseline arithmetic.
		this.halfTextHeight = this.textHeight / 2;
		this.descent = Math.abs(metrics.descent);
		this.ascent = Math.abs(metrics.ascent);
	}

	public void setWindInfo(WindInfo windinfo, boolean isNightMode, int dayOffset) {
		this.dayOffset = dayOffset;
		this.nightMode = isNightMode;
		this.windInfo = windinfo;
		if (this.windInfo != null) {
			this.days = this.windInfo.getDays();
			computeCurves();
			// Layout is redone with the current size because hasBottomData may have changed. At
			// zero height onSizeChanged leaves the layout unchanged.
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		} else {
			// A null topPoints makes onDraw skip all drawing.
			this.topPoints = null;
			this.bottomPoints = null;
		}
		invalidate();
	}

	/**
	 * Returns null for an empty strength, for one fixed marker string, or when any step throws.
	 * Otherwise it fills the normalised-to-be value, the label, both colours, the icon and the
	 * rotation.
	 */
	private WindPoint buildPoint(int slotIndex, String windDir,
			String windStrength, boolean night) {
		WindPoint windPoint = null;

		if (!TextUtils.isEmpty(windStrength)) {

			boolean noData = "\u6682\u65e0".equals(windStrength);

			try {
				if (!noData) {
					windPoint = new WindPoint(this);
					// This fixed strength is replaced by a string that starts with the prefix
					// parseWindSpeed and formatRange look for, so it is handled as a bounded
					// range.
					if ("\u5fae\u98ce".equals(windStrength)) {
						windStrength = "\u5c0f\u4e8e3\u7ea7";
					}

					windStrength = stripUnit(windStrength);
					windPoint.value = parseWindSpeed(windStrength);
					windPoint.label = formatRange(windStrength);

					// Highlighted slots use colorTop and the gust icons. Otherwise columns 2 and
					// later use colorStrong text with colorLabel lines and storm icons, and
					// columns 0 and 1 use the night or day low colour.
					if (isDaytimeSlot(slotIndex, night)) {
						windPoint.textColor = colorTop;
						windPoint.lineColor = colorTop;
						windPoint.icon = pickIcon(windDir, gustIcons);
					} else {
						if (slotIndex >= 2) {
							windPoint.textColor = colorStrong;
							windPoint.lineColor = colorLabel;
							windPoint.icon = pickIcon(windDir, stormIcons);
						} else {

							windPoint.textColor = (night) ? colorMid : colorLow;
							windPoint.lineColor = windPoint.textColor;
							windPoint.icon = pickIcon(windDir, (night) ? breezeIcons
									: calmIcons);
						}

					}

					windPoint.rotation = windDirToDegrees(windDir);
				}
			} catch (Exception e) {
				e.printStackTrace();
				windPoint = null;
			}
		}

		return windPoint;
	}

	/**
	 * For night values, this is true only in column 0 when dayOffset is 0. For day values, it is
	 * true in column 0 when dayOffset is 0 or nightMode is set, and in column 1 when both hold.
	 * Example: offset 0 with nightMode gives true for day column 1.
	 */
	private boolean isDaytimeSlot(int slotIndex, boolean night) {
		boolean daytime = true;

		if (night)
			daytime = slotIndex == 0 && dayOffset == 0;
		else if (!((slotIndex == 0 && (dayOffset == 0 || nightMode)) || (slotIndex == 1
				&& dayOffset == 0 && nightMode)))
			daytime = false;

		return daytime;
	}

	private void computeCurves() {

		hasTopData = false;
		hasBottomData = false;

		// New arrays are made on each call; columns without data stay null and are skipped when
		// drawing.
		topPoints = new WindPoint[maxDayNums];
		bottomPoints = new WindPoint[maxDayNums];

		float topMin = Float.MAX_VALUE;
		float topMax = Float.MIN_VALUE;
		float bottomMin = Float.MAX_VALUE;
		float bottomMax = Float.MIN_VALUE;

		int i = 0;
		try {
			while (i < maxDayNums) {
				// When days is shorter than dayOffset + 6, the index error ends the loop, and the
				// later columns stay null.
				DayWind dayWind = days[ i + dayOffset];

				if (dayWind != null) {
					WindPoint windPoint = buildPoint(i, dayWind.daywinddir,
							dayWind.daywindpwd, false);
					if (windPoint != null) {
						topMin = Math.min(windPoint.value, topMin);
						topMax = Math.max(windPoint.value, topMax);
						topPoints[i] = windPoint;
						hasTopData = true;
					}

					windPoint = buildPoint(i, dayWind.nightwinddir,
							dayWind.nightwindpwd, true);
					if (windPoint != null) {
						bottomMin = Math.min(windPoint.value, bottomMin);
						bottomMax = Math.max(windPoint.value, bottomMax);
						bottomPoints[i] = windPoint;
						hasBottomData = true;
					}
				}
				i++;
			}
		} catch (Exception e) {
			// stop at the first day that cannot be read
		}

		if (hasTopData) {
			normalizePoints(topPoints, topMax, topMin);
		}

		if (hasBottomData) {
			normalizePoints(bottomPoints, bottomMax, bottomMin);
		}
	}

	/**
	 * The strongest value maps to 0 and the weakest to 1, so stronger wind is drawn higher because
	 * y grows downward. Example: min 2 and max 6 give 4 → 1 - 2/4 = 0.5. If all values are equal,
	 * every point becomes 0.1, near the top.
	 */
	private void normalizePoints(WindPoint[] points, float maxStrength,
			float minStrength) {
		float offset = Math.abs(maxStrength - minStrength);

		for (int i = 0; i < maxDayNums; i++) {
			WindPoint windPoint = points[i];
			if (windPoint != null) {
				if (offset == 0.0F)
					windPoint.value = 0.1F;
				else
					windPoint.value = (1.0F - (windPoint.value - minStrength) / offset);
			}
		}
	}

	/**
	 * windDir must be non-null. When neither check matches, the ColorDot at index 0 is used.
	 */
	private Drawable pickIcon(String windDir, Drawable[] icons) {
		Drawable icon = icons[0];

		if (isCalmWind(windDir)) {
			icon = icons[1];
		} else if ((windDir.indexOf("\u65cb\u8f6c\u98ce") != -1)
				|| (windDir.indexOf("\u9f99\u5377\u98ce") != -1)) {
			icon = icons[2];
		}

		return icon;
	}

	/**
	 * Each segment is drawn in the colour of the point it starts from, and -1 marks that no
	 * earlier point exists. After an empty column the previous y is carried forward, so the line
	 * resumes from the last known y at the previous column's x. Both curves share prevTopX.
	 */
	private void drawConnectors(Canvas canvas) {
		float prevTopY = -1.0F;
		float prevTopX = -1.0F;
		float prevBottomY = -1.0F;
		int prevTopColor = 0;
		int prevBottomColor = 0;
		float x = this.firstX;

		for (int i = 0; i < maxDayNums; i++) {
			float currentY;
			WindPoint windPoint = topPoints[i];
			if (windPoint != null) {
				// The point's value, between 0 and 1, is scaled to the band height and shifted
				// down by the band's top.
				currentY = windPoint.value * this.curveHeight + this.topBaseY;
				if (i > 0 && prevTopY != -1.0F) {
					linePaint.setColor(prevTopColor);
					canvas.drawLine(prevTopX, prevTopY, x, currentY,
							this.linePaint);
				}
				prevTopColor = windPoint.lineColor;
			} else {
				currentY = prevTopY;
			}

			windPoint = bottomPoints[i];
			float currentBottomY;
			if (windPoint != null) {
				currentBottomY = windPoint.value * this.curveHeight
						+ this.bottomBaseY;
				if (i > 0 && prevBottomY != -1.0F) {
					linePaint.setColor(prevBottomColor);
					canvas.drawLine(prevTopX, prevBottomY, x, currentBottomY,
							this.linePaint);
				}
				prevBottomColor = windPoint.lineColor;
			} else {
				currentBottomY = prevBottomY;
			}

			prevTopX = x;
			prevTopY = currentY;
			prevBottomY = currentBottomY;
			x += this.columnWidth;
		}
	}

	/**
	 * Any exception is swallowed, which ends drawing of the remaining points for that frame.
	 */
	private void drawCurves(Canvas canvas) {
		try {
			drawConnectors(canvas);

			float x = this.firstX;

			for (int i = 0; i < maxDayNums; i++) {
				// 上曲线
				WindPoint windPointTop = topPoints[i];
				if (windPointTop != null) {
					this.textPaint.setColor(windPointTop.textColor);
					float y = windPointTop.value * this.curveHeight
							+ this.topBaseY;
					drawPointIcon(canvas, windPointTop, x, y);
					// The top label sits above the point, with its baseline lifted by the descent
					// plus half a line.
					canvas.drawText(windPointTop.label, x, y
							- this.descent - this.halfTextHeight,
							this.textPaint);
				}

				// 下曲线
				WindPoint windPointBottom = bottomPoints[i];
				if (windPointBottom != null) {
					this.textPaint.setColor(windPointBottom.textColor);
					float y = windPointBottom.value * this.curveHeight
							+ this.bottomBaseY;
					drawPointIcon(canvas, windPointBottom, x, y);
					// The bottom label sits below the point, with its baseline lowered by the
					// ascent plus half a line.
					canvas.drawText(windPointBottom.label, x, y
							+ this.ascent + this.halfTextHeight, this.textPaint);
				}

				x += this.columnWidth;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A ColorDot is drawn as a round stroke point in its own colour. Other icons are centred on
	 * (x, y) and rotated about their own centre, and save/restore keeps the translation and
	 * rotation from affecting later drawing.
	 */
	private void drawPointIcon(Canvas canvas, WindPoint windPoint, float x,
			float y) {
		if ((windPoint.icon instanceof ColorDot)) {
			ColorDot dot = (ColorDot) windPoint.icon;
			this.dotPaint.setColor(dot.getColor());
			canvas.drawPoint(x, y, this.dotPaint);
		} else {
			Drawable icon = windPoint.icon;
			int width = icon.getIntrinsicWidth();
			int height = icon.getIntrinsicHeight();
			int halfW = width / 2;
			int halfH = height / 2;
			int saveCount = canvas.save();

			canvas.translate(x - halfW, y - halfH);
			if (windPoint.rotation != 0)
				canvas.rotate(windPoint.rotation, halfW, halfH);
			icon.setBounds(0, 0, width, height);
			icon.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	private static String stripUnit(String windStrength) {
		// keep only the strength before a change to another level
		int index = windStrength.indexOf('\u8f6c');
		if (index != -1)
			windStrength = windStrength.substring(0, index);

		int length = windStrength.length();
		// A single trailing unit character is removed, so a plain number or an "a-b" range
		// remains.
		if ((length > 0) && ('\u7ea7' == windStrength.charAt(length - 1))) {
			windStrength = windStrength.substring(0, length - 1);
		}

		return windStrength;
	}

	/**
	 * Handles three forms. With the two-character prefix, it returns a random integer in [0, n)
	 * for the number n that follows, so the value can change on each computeCurves call. "a-b"
	 * gives the midpoint, for example "3-5" → 4.0. A plain integer is parsed as is. Any parse
	 * failure leaves -1.
	 */
	private static float parseWindSpeed(String windStrength) {
		float num = -1.0F;
		try {
			int index = windStrength.indexOf("\u5c0f\u4e8e");
			if (index != -1) {
				num = new Random().nextInt(
						Integer.parseInt(windStrength.substring(index + 2)));
				return num;
			}
			index = windStrength.indexOf('-');
			if (index != -1) {
				num = (Integer.parseInt(windStrength.substring(0, index)) + Integer
						.parseInt(windStrength.substring(index + 1))) / 2.0F;
			} else {
				num = Integer.parseInt(windStrength);
			}
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * Maps eight fixed direction strings to multiples of 45 degrees. One of them is excluded by
	 * the negated check and stays 0, as does any unmatched string. windDir must be non-null.
	 */
	public static int windDirToDegrees(String windDir) {
		int degree = 0;

		if (windDir.equals("\u4e1c\u98ce")) {
			degree = 180;
		} else if (!windDir.equals("\u897f\u98ce")) {
			if (windDir.equals("\u5357\u98ce")) {
				degree = 270;
			} else if (windDir.equals("\u5317\u98ce")) {
				degree = 90;
			} else if (windDir.equals("\u4e1c\u5317\u98ce")) {
				degree = 135;
			} else if (windDir.equals("\u897f\u5317\u98ce")) {
				degree = 45;
			} else if (windDir.equals("\u897f\u5357\u98ce")) {
				degree = 315;
			} else if (windDir.equals("\u4e1c\u5357\u98ce")) {
				degree = 225;
			}
		}

		return degree;
	}

	/**
	 * True for exactly the eight strings that windDirToDegrees checks.
	 */
	public static boolean isCalmWind(String windDir) {
		return windDir.equals("\u4e1c\u98ce") || windDir.equals("\u897f\u98ce")
				|| windDir.equals("\u5357\u98ce") || windDir.equals("\u5317\u98ce")
				|| windDir.equals("\u4e1c\u5317\u98ce") || windDir.equals("\u897f\u5317\u98ce")
				|| windDir.equals("\u897f\u5357\u98ce") || windDir.equals("\u4e1c\u5357\u98ce");
	}

	/**
	 * When the two-character prefix is found, the first two characters are replaced by "< "
	 * followed by the rest.
	 */
	private static String formatRange(String windStrength) {
		int index = windStrength.indexOf("\u5c0f\u4e8e");
		if (index != -1)
			windStrength = "< " + windStrength.substring(2);
		return windStrength;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// topPoints is non-null only after setWindInfo receives data, and it is set to null again
		// when that data is null.
		if (this.topPoints != null)
			drawCurves(canvas);
	}

	/**
	 * Layout is computed on every size change and after new data is set. Example: height 300, textHeight 20
	 * gives topBaseY = 1.2*30 = 36 and padding 60. With bottom data, curveHeight = (300-72-60)/2 =
	 * 84 and bottomBaseY = 84+36+60 = 180.
	 */
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		// At zero height the earlier layout is kept, so positions take effect only after a real
		// size arrives.
		if (h > 0) {
			this.viewHeight = h;
			// Integer column width, for example width 600 gives 100 per column and a first centre
			// at x = 50.
			this.columnWidth = (w / maxDayNums);
			this.firstX = (this.columnWidth / 2);
			int heightPadding = this.viewHeight / 5;
			this.topBaseY = ((int) (1.2F * (this.textHeight + this.halfTextHeight)));

			this.curveHeight = (this.viewHeight - 2 * this.topBaseY);
			if (this.hasBottomData)
				this.curveHeight = ((this.curveHeight - heightPadding) / 2);
			else {
				// Without bottom data the top curve gets the full height between the two text
				// margins, and bottomBaseY is computed but not drawn.
				this.curveHeight = (this.viewHeight - 2 * this.topBaseY);
			}

			this.bottomBaseY = (this.curveHeight + this.topBaseY
					+ heightPadding);
		}
	}
}
