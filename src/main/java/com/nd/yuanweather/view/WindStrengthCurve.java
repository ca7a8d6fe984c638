/*
 * Draws six columns of day and night wind strength as two curves, each point shown as a coloured
 * dot or a rotated direction icon with a level label. setWindInfo stores the wind list, start
 * index and night flag, then computePoints builds CurvePoint arrays through createPoint and
 * normalize. It then reruns onSizeChanged, because the layout depends on whether night points
 * exist. onDraw does nothing while dayPoints is null; otherwise it draws the connecting lines
 * first, then icons and labels. shouldShow, the column index and isNight decide each point's
 * colours and icon set.
 */
package com.nd.yuanweather.view;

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
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.sixhourweather.SixHourWeatherUtils;
import com.nd.yuanweather.business.almanac.WeatherIcons;
import com.nd.yuanweather.widget.ColorIcon;

public class WindStrengthCurve extends View {

    /**
     *      绘制环境初始化配置参数
     */
    private Resources resources;

    private Context context;

    private Paint textPaint;

    private Paint dotPaint;

    private Paint linePaint;

    private int textHeight;

    private int textHalfHeight;

    /**
     * Top y of the night band; night points are offset from it.
     */
    private int lowerBaseline;

    /**
     * Top y of the day band and the space kept for labels above it.
     */
    private int topPadding;

    /**
     * Pixel height that a normalized weight of 1 spans.
     */
    private int curveHeight;

    private int descent;

    private int ascent;

    private int viewHeight;

    private boolean hasDayPoints = false;

    private boolean hasNightPoints = false;

    private int startIndex = 0;

    private boolean isNight = false;

    private int columnWidth;

    private int halfColumnWidth;

    /**
     * Six slots per series; a null slot is a column without usable data.
     */
    private CurvePoint[] dayPoints;

    private CurvePoint[] nightPoints;

    /**
     * Each icon set holds a ColorIcon at 0 and day and night drawables at 1 and 2;
     * getWindDirectionIcon picks from the set it is given.
     */
    private Drawable[] lowIcons = new Drawable[3];

    private Drawable[] midIcons = new Drawable[3];

    private Drawable[] highIcons = new Drawable[3];

    private Drawable[] strongIcons = new Drawable[3];

    private int colorLow;

    private int colorMid;

    private int colorHigh;

    private int colorHighText;

    private int colorStrongText;

    private int colorCalm;

    private int colorCalmText;

    private int colorStrong;

    private WindInfo windInfo;

    private WindInfo.DayWind[] dayWinds;

    public WindStrengthCurve(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        resources = this.context.getResources();

        initResources();
    }

    private void initResources() {

        colorLow = resources.getColor(R.color.temperature_curve_line);
        colorMid = resources.getColor(R.color.temperature_curve_line_night);

        colorHigh = resources.getColor(R.color.temperature_curve_line_highlight);
        colorHighText = resources.getColor(R.color.temperature_low_highlight_text);

        colorStrongText = resources.getColor(R.color.temperature_curve_line_warm);
        colorCalm = resources.getColor(R.color.temperature_curve_line_cold);
        colorCalmText = resources.getColor(R.color.temperature_low_cold_text);
        colorStrong = resources.getColor(R.color.temperature_low_warm_text);

        lowIcons[0] = new ColorIcon(colorLow);
        lowIcons[1] = resources.getDrawable(R.drawable.weekly_weather_calm_day);
        lowIcons[2] = resources.getDrawable(R.drawable.weekly_weather_calm_night);

        midIcons[0] = new ColorIcon(colorMid);
        midIcons[1] = resources.getDrawable(R.drawable.weekly_weather_gentle_day);
        midIcons[2] = resources.getDrawable(R.drawable.weekly_weather_gentle_night);

        highIcons[0] = new ColorIcon(colorHigh);
        highIcons[1] = resources.getDrawable(R.drawable.weekly_weather_sally_day);
        highIcons[2] = resources.getDrawable(R.drawable.weekly_weather_sally_night);

        strongIcons[0] = new ColorIcon(colorStrong);
        strongIcons[1] = resources.getDrawable(R.drawable.weekly_weather_strong_day);
        strongIcons[2] = resources.getDrawable(R.drawable.weekly_weather_strong_night);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(resources.getDimension(R.dimen.temperature_curve_line_stroke_width));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.STROKE);

        int screenSize = UpdateHelper.getMinScreenSize(context);

        // The dot size is 2.1875% of the smaller screen side, and the round cap makes each
        // drawPoint a round dot.
        dotPaint.setStrokeWidth(Math.round(screenSize * 0.021875F));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(resources.getDimension(R.dimen.temperature_label_text_size));
        Typeface tf = CommonUtils.loadTypeface(context,"fonts/Pan.ttf");
        textPaint.setTypeface(tf);
        textPaint.setFakeBoldText(true);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        textHeight = fm.descent - fm.ascent;
        // Label offsets in drawCurve use these metrics so labels clear the point by half a line.
        textHalfHeight = textHeight / 2 ;
        descent = Math.abs(fm.descent);
        ascent = Math.abs(fm.ascent);
    }

    public void setWindInfo(WindInfo wi, boolean isNight, int startIndex) {

        this.startIndex = startIndex;

        this.isNight = isNight;

        windInfo = wi;

        if(windInfo != null) {
            dayWinds = windInfo.getDays();

            // The points must be built before the layout is redone, since the layout reads
            // hasNightPoints.
            computePoints();

            // Recomputes the layout with the current size; with zero height the guard there skips
            // it.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        } else {

            // A null dayPoints makes onDraw draw nothing.
            dayPoints = null;

            nightPoints = null;
        }

        invalidate();
    }

    private CurvePoint createPoint(int i, String winddir, String windpwd, boolean isNight) {

        // Empty strength text, the literal 暂无, or any failure while building the point yields
        // null, which is treated as a missing column.
        if(!TextUtils.isEmpty(windpwd)) {

            if(!"暂无".equals(windpwd)) {
                try {
                    CurvePoint point = new CurvePoint(this);

                    String level = WeatherIcons.getWindLevel(windpwd);

                    // weight starts as the raw level value and is rescaled by normalize
                    // afterwards.
                    point.weight = SixHourWeatherUtils.getWindLevelValue(level);

                    point.label = SixHourWeatherUtils.getWindLevelLabel(level);

                    // Highlighted points use the high-text colour for the label, the strong-text
                    // colour for the outgoing line, and the high icon set.
                    if(shouldShow(i, isNight)) {
                        point.startValue = colorHighText;
                        point.endValue = colorStrongText;

                        point.icon = SixHourWeatherUtils.getWindDirectionIcon(winddir, highIcons);
                    } else {
                        // Columns 2 onward use the calm colours and the strong icon set; earlier
                        // unhighlighted columns use the night or day colour for both label and
                        // line.
                        if (i >= 2) {

                            point.startValue = colorCalmText;
                            point.endValue = colorCalm;
                            point.icon = SixHourWeatherUtils.getWindDirectionIcon(winddir, strongIcons);

                        } else {
                            point.startValue = isNight ? colorMid : colorLow;
                            point.endValue = point.startValue;
                            point.icon = SixHourWeatherUtils.getWindDirectionIcon(winddir, isNight ? midIcons : lowIcons);
                        }
                    }

                    // color holds the direction angle that drawIcon rotates the icon by, not a
                    // colour.
                    point.color = SixHourWeatherUtils.getWindDirectionAngle(winddir);

                    return point;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The parameter isNight is the series being built, and this.isNight is the view flag. For
     * example, with startIndex 0 and the flag set, day columns 0 and 1 and night column 0 are
     * highlighted.
     */
    private boolean shouldShow(int i, boolean isNight) {
        if(isNight) {
            if (i == 0 && startIndex == 0) {
                return true;
            }

        } else {
            if (i == 0 && (startIndex == 0 || this.isNight)) {
                return true;
            } else if (i == 1 && startIndex == 0 && this.isNight) {
                return true;
            }
        }

        return false;
    }

    private void computePoints() {

        hasDayPoints = false;
        hasNightPoints = false;

        dayPoints = new CurvePoint[6];
        nightPoints = new CurvePoint[6];

        // Each series tracks its own range, so day and night are scaled independently.
        float dmax = Float.MIN_VALUE;
        float dmin = Float.MAX_VALUE;

        float nmax = Float.MIN_VALUE;
        float nmin = Float.MAX_VALUE;

        try {
            for(int i = 0; i < 6; ++i) {

                // Needs dayWinds to hold startIndex + 6 entries; a short list stops the loop at
                // the first missing index.
                WindInfo.DayWind wi = dayWinds[startIndex + i];

                if(wi != null) {
                    // 白天
                    CurvePoint p1 = createPoint(i, wi.daywinddir, wi.daywindpwd, false);

                    if(p1 != null) {
                        dmin = Math.min(p1.weight, dmin);
                        dmax = Math.max(p1.weight, dmax);
                        dayPoints[i] = p1;

                        hasDayPoints = true;
                    }

                    // 晚上
                    CurvePoint p2 = createPoint(i, wi.nightwinddir, wi.nightwindpwd, true);

                    if(p2 != null) {
                        nmin = Math.min(p2.weight, nmin);
                        nmax = Math.max(p2.weight, nmax);
                        nightPoints[i] = p2;

                        hasNightPoints = true;
                    }
                }
            }
        } catch (Exception e) {
            // 数据不足时只使用已读取的部分
        }

        // A series with no points keeps all-null slots and is not rescaled.
        if(hasDayPoints) {
            // 计算所占比重
            normalize(dayPoints, dmax, dmin);
        }

        if(hasNightPoints) {
            normalize(nightPoints, nmax, nmin);
        }
    }

    private void normalize(CurvePoint[] points, float max, float min) {
        // Stronger wind gets a smaller weight and so sits higher. With min 1 and max 5, level 3
        // gives 0.5, 5 gives 0 and 1 gives 1.
        float length = Math.abs(max - min);

        for(int i = 0; i < 6; ++i) {
            CurvePoint p = points[i];

            if(p != null) {
                if(length == 0) {
                    // When every level is equal, all points sit just below the top of their band.
                    p.weight = 0.1F;
                } else {
                    p.weight = 1 - (p.weight - min) / length;
                }
            }
        }
    }

    private void drawWindLines(Canvas canvas) {

        float x = halfColumnWidth;

        // -1 marks that no earlier point exists. A missing point keeps the previous y while px
        // still advances, so the next segment starts at the missing column's x.
        float pday = -1;
        float pnight = -1;
        float px = -1;

        int preDayColor = 0;
        int preNightColor = 0;

        for(int i = 0; i < 6; ++i) {

            float day = pday;
            float night = pnight;

            CurvePoint dp = dayPoints[i];

            if(dp != null) {

                day = dp.weight * curveHeight + topPadding;

                if (i > 0 && pday != -1) {
                    // A segment takes the endValue colour of the point it starts from.
                    linePaint.setColor(preDayColor);
                    canvas.drawLine(px, pday, x, day, linePaint);
                }

                preDayColor = dp.endValue;
            }

            dp = nightPoints[i];
            if(dp != null) {
                // Night points are placed in the lower band, below lowerBaseline.
                night = dp.weight * curveHeight + lowerBaseline;

                if (i > 0 && pnight != -1) {
                    linePaint.setColor(preNightColor);
                    canvas.drawLine(px, pnight, x, night, linePaint);
                }

                preNightColor = dp.endValue;
            }

            px = x;
            x += columnWidth;

            pday = day;
            pnight = night;
        }
    }

    private void drawCurve(Canvas canvas) {
        try {
            drawWindLines(canvas);

            // Icons and labels are drawn after the lines so they cover the line ends; x is the
            // column centre.
            for(int i = 0, x = halfColumnWidth; i < 6; ++i, x += columnWidth) {

                CurvePoint dp = dayPoints[i];
                if(dp != null) {

                    textPaint.setColor(dp.startValue);

                    float y = dp.weight * curveHeight + topPadding;

                    drawIcon(canvas, dp, x, y);

                    // The day label sits above the point, separated by the descent plus half a
                    // line.
                    canvas.drawText(dp.label, x, y - descent - textHalfHeight, textPaint);
                }

                dp = nightPoints[i];
                if(dp != null) {
                    textPaint.setColor(dp.startValue);

                    float y = dp.weight * curveHeight + lowerBaseline;

                    drawIcon(canvas, dp, x, y);

                    // The night label sits below the point, separated by the ascent plus half a
                    // line.
                    canvas.drawText(dp.label, x, y + ascent + textHalfHeight, textPaint);
                }
            }
        } catch (Exception e) {
            // 绘制失败时忽略
        }
    }

    private void drawIcon(Canvas canvas, CurvePoint dp, float x, float y) {
        // A ColorIcon is drawn only as a dot in its point colour; any other drawable is drawn at
        // its intrinsic size, centred on the point.
        if(dp.icon instanceof ColorIcon) {
            ColorIcon icon = (ColorIcon) dp.icon;
            dotPaint.setColor(icon.getPointColor());
            canvas.drawPoint(x, y, dotPaint);

        } else {
            int w = dp.icon.getIntrinsicWidth();
            int h = dp.icon.getIntrinsicHeight();
            int hw = w/2;
            int wh = h/2;

            int saveCount = canvas.save();
            // Translating to the icon's top-left corner lets the bounds start at 0,0.
            canvas.translate(x - hw, y - wh);

            // canvas.rotate takes degrees and turns the icon about its own centre; an angle of 0
            // skips the call.
            if(dp.color != 0)
                canvas.rotate(dp.color, hw, wh);
            dp.icon.setBounds(0, 0, w, h);
            dp.icon.draw(canvas);

            // Restoring undoes the translate and rotate before the next point is drawn.
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(dayPoints == null) {
            return;
        }

        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Layout is worked out on every size change with a measured height and again when new
        // data is set, using hasNightPoints at that moment. With viewHeight 500 and textHeight 20, topPadding is 36,
        // curveHeight is (428 - 100) / 2 = 164 and lowerBaseline is 300. Without night points the
        // day curve spans the height between the paddings.
        if(h > 0) {
            // Reads the measured size rather than w and h, so the values match the last measure.
            viewHeight = getMeasuredHeight();

            // Six equal integer columns: a width of 600 gives columns of 100 with centres at 50,
            // 150, and so on.
            columnWidth = getMeasuredWidth() / 6;
            halfColumnWidth = columnWidth / 2;

            int unusedHeight = viewHeight / 5;

            topPadding = (int) ((textHeight + textHalfHeight) * 1.2F);
            curveHeight = viewHeight - topPadding * 2;

            if (hasNightPoints) {
                curveHeight = (curveHeight - unusedHeight) / 2;
            } else {
                curveHeight = viewHeight - topPadding * 2;
            }

            lowerBaseline = curveHeight + topPadding + unusedHeight;
        }
    }
}
