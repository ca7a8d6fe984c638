/*
 * Draws six days of daytime and nighttime temperatures as two polylines, with a dot and a signed
 * label at each column. setWeatherInfo stores the day list, offset and today flag, and
 * computePoints builds a TemperaturePoint per column holding parsed values, colours and a 0–1
 * ratio measured down from the hottest value. computeCoordinates turns those ratios into pixels
 * once a measured height exists, and onDraw paints them. Integer.MAX_VALUE marks a missing
 * temperature at every step, and a null points array means nothing is drawn.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.sixhourweather.SixHourWeatherUtils;

/**
 *      自定义温度曲线
 */
public class TemperatureCurve extends View {

    /**
     * One entry per drawn column; reused across updates and set to null when the data can't be
     * read.
     */
    private TemperaturePoint[] points;

    /**
     * Index in days of the first drawn column.
     */
    private int dayOffset = 0;

    private boolean isToday = false;

    private int colorLine;

    private int colorAccent;

    private int colorHighlight;

    private int colorHighlightText;

    private int colorCold;

    private int colorWarm;

    private int colorColdText;

    private int colorWarmText;

    private TextPaint textPaint;

    private Paint pointPaint;

    private Paint linePaint;

    /**
     * 距离上下边框的边距
     */
    private int margin;

    private DayWeatherInfo.DayInfo[] days;

    private int labelHeight = 0;

    private int labelAscent = 0;

    /**
     * Zero means the coordinates still have to be computed; setWeatherInfo resets it.
     */
    private int canvasHeight = 0;

    private int canvasWidth;

    public TemperatureCurve(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(resources.getDimension(R.dimen.temperature_curve_line_stroke_width));

        int screenSize = UpdateHelper.getMinScreenSize(context);

        // The text size is 4.375% of the smaller screen side, so 320 px gives 14.
        float textSize= Math.round(screenSize * 0.04375F);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        Typeface tf = CommonUtils.loadTypeface(context,"fonts/Pan.ttf");
        textPaint.setTypeface(tf);
        textPaint.setFakeBoldText(true);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The ascent is negative, so descent minus ascent is the full line height of a label.
        labelHeight = fm.descent - fm.ascent;
        labelAscent = Math.abs(fm.ascent);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);

        // Dots use 2.1875% of the smaller side (7 px at 320), and the round cap makes drawPoint
        // paint a round dot.
        pointPaint.setStrokeWidth(Math.round(screenSize * 0.021875F));
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        colorLine = resources.getColor(R.color.temperature_curve_line);
        colorAccent = resources.getColor(R.color.temperature_curve_line_night);
        colorHighlight = resources.getColor(R.color.temperature_curve_line_highlight);
        colorHighlightText = resources.getColor(R.color.temperature_low_highlight_text);
        colorWarm = resources.getColor(R.color.temperature_curve_line_warm);
        colorCold = resources.getColor(R.color.temperature_curve_line_cold);
        colorColdText = resources.getColor(R.color.temperature_low_cold_text);
        colorWarmText = resources.getColor(R.color.temperature_low_warm_text);

        margin = CommonUtils.dpToPixels(6.0F);
    }

    private int parseTemperature(String valueText){

        // Null, empty or non-numeric text yields MAX_VALUE, the marker every later step checks
        // before using a value.
        int value = Integer.MAX_VALUE;

        if(!TextUtils.isEmpty(valueText)) {
            try {
                value = Integer.parseInt(valueText);

            } catch (Exception e) {
                // 非数字时保持无效值
            }
        }

        return value;
    }

    private void computePoints() {

        if(points == null) {
            points = new TemperaturePoint[6];
        }

        try {
            // Starting at -10000 and 10000 lets the first valid value replace each bound; both
            // series share the same range.
            float top = -10000;
            float bottom = 10000;

            int len = points.length;
            for(int i = 0; i < len; ++i) {

                // days must hold at least dayOffset + 6 entries, or the exception handler below
                // clears points.
                DayWeatherInfo.TempInfo temp = days[dayOffset + i].tempInfo;

                TemperaturePoint point = points[i];
                if(point == null) {
                    point = new TemperaturePoint();
                    points[i] = point;
                }

                if(temp != null) {

                    point.dayTemp  = parseTemperature(temp.strDayTemp);
                    point.nightTemp = parseTemperature(temp.strNightTemp);

                    point.dayText = SixHourWeatherUtils.formatTemperatureWithSign(point.dayTemp);
                    point.nightText = SixHourWeatherUtils.formatTemperatureWithSign(point.nightTemp);

                } else {
                    point.dayTemp = Integer.MAX_VALUE;
                    point.nightTemp = Integer.MAX_VALUE;
                }

                if (point.dayTemp != Integer.MAX_VALUE) {

                    top = Math.max(point.dayTemp, top);
                    bottom = Math.min(point.dayTemp, bottom);
                }

                if (point.nightTemp != Integer.MAX_VALUE) {

                    top = Math.max(point.nightTemp, top);
                    bottom = Math.min(point.nightTemp, bottom);
                }

                // Lines default to the normal day and night colours. Column 1 gets the warm colour
                // for the day line when dayOffset is 0 or isToday, and for the night line when
                // dayOffset is 0. Column 2 gets a warm day line only when both hold. Columns 0, 3,
                // 4 and 5 use the cold colour for both lines.
                point.dayLineColor = colorLine;
                point.nightLineColor = colorAccent;
                if(i == 1) {
                    if(dayOffset == 0 || isToday) {
                        point.dayLineColor = colorWarm;
                    }

                    if(dayOffset == 0) {
                        point.nightLineColor = colorWarm;
                    }
                } else if(i == 2) {
                    if(dayOffset == 0 && isToday) {
                        point.dayLineColor = colorWarm;
                    }
                } else {
                    point.dayLineColor = colorCold;
                    point.nightLineColor = colorCold;
                }

                point.dayPointColor = colorLine;
                point.dayTextColor = colorLine;
                // Column 0 gets a highlighted day dot and label when dayOffset is 0 or isToday,
                // column 1 only when both hold, and columns 2 onward use the warm-text colour for
                // the dot and the cold-text colour for the label.
                if(i <= 1) {
                    if(i == 0 && (dayOffset == 0 || isToday)) {
                        point.dayPointColor = colorHighlight;
                        point.dayTextColor = colorHighlightText;

                    } else if(i == 1 && dayOffset == 0 && isToday) {
                        point.dayPointColor = colorHighlight;
                        point.dayTextColor = colorHighlightText;
                    }
                } else {
                    point.dayPointColor = colorWarmText;
                    point.dayTextColor = colorColdText;
                }

                point.nightPointColor = colorAccent;
                point.nightTextColor = colorAccent;
                // Night highlighting applies only to column 0 when dayOffset is 0.
                if(i <= 1) {
                    if(i == 0 && dayOffset == 0) {
                        point.nightPointColor = colorHighlight;
                        point.nightTextColor = colorHighlightText;
                    }
                } else if(i >= 2) {
                    point.nightPointColor = colorWarmText;
                    point.nightTextColor = colorColdText;
                }
            }

            // Ratio 0 is the top of the range. With top 30 and bottom 20, a value of 25 gives 0.5,
            // 30 gives 0 and 20 gives 1.
            float length = top - bottom;
            for(int i = 0; i < len; ++i) {
                TemperaturePoint point = points[i];

                if (point.dayTemp != Integer.MAX_VALUE)
                    point.dayRatio = (top - point.dayTemp) / length;

                if (point.nightTemp != Integer.MAX_VALUE)
                    point.nightRatio = (top - point.nightTemp) / length;
            }
        } catch (Exception e) {

            // After any failure, onDraw draws nothing, and the next call allocates a fresh array.
            points = null;
        }

        computeCoordinates();
    }

    private void computeCoordinates() {
        if(points == null) {
            return;
        }

        // This runs only while canvasHeight is unset, so later size changes keep the old
        // coordinates until setWeatherInfo resets it.
        if(canvasHeight <= 0) {
            canvasHeight = getMeasuredHeight();
            canvasWidth = getMeasuredWidth();

            // Before the first measure there is no height; onSizeChanged calls this method again
            // once there is one.
            if(canvasHeight == 0) {
                return;
            }

            // A label height plus margin is kept free above and below. With margin 12, labelHeight
            // 20 and canvasHeight 300, top is 32 and the usable height is 236, so ratio 0.5 gives
            // y = 150.
            int top = margin + labelHeight;
            float height = canvasHeight - top * 2;

            int len = points.length;
            for(int i = 0; i < len; ++i) {

                TemperaturePoint point = points[i];
                // Uses integer column width: a width of 600 gives 100, so the x values are 50,
                // 150, and so on up to 550.
                point.x = (float) ((canvasWidth / len) * (i + 0.5));

                if (point.dayTemp != Integer.MAX_VALUE) {
                    point.dayY = point.dayRatio * height + top;
                    // The day label's baseline sits one top-offset above the dot plus the ascent,
                    // placing the text above the dot; with y 150, top 32 and ascent 15, it is 133.
                    point.dayTextY = point.dayY - top + labelAscent;

                }

                if (point.nightTemp != Integer.MAX_VALUE) {
                    point.nightY = point.nightRatio * height + top;
                    // The night label hangs below its dot, one margin down.
                    point.nightTextY = point.nightY + margin + labelAscent;
                }
            }
        }
    }

    private void drawCurve(Canvas canvas) {
        try {
            // A previous y of 0 means no earlier valid point yet. A missing point leaves it
            // unchanged while x still advances, so the next segment starts at the missing column's
            // x.
            float preday = 0;
            float preNight = 0;
            int len = points.length;
            float x = 0;
            for(int i = 0; i < len; ++i) {
                TemperaturePoint point = points[i];

                if(point.dayTemp != Integer.MAX_VALUE) {
                    if(preday > 0.000001f) {
                        linePaint.setColor(point.dayLineColor);
                        // Each segment takes the colour of the point it ends at.
                        canvas.drawLine(x, preday, point.x, point.dayY, linePaint);
                    }
                    preday = point.dayY;
                }

                if(point.nightTemp != Integer.MAX_VALUE) {
                    if (preNight > 0.000001f) {
                        linePaint.setColor(point.nightLineColor);
                        canvas.drawLine(x, preNight, point.x, point.nightY, linePaint);
                    }
                    preNight = point.nightY;
                }

                x = point.x;
            }

            // Dots and labels are drawn after all lines so they sit on top of the line ends.
            for(int i = 0; i < len; ++i) {
                TemperaturePoint point = points[i];

                if(point.dayTemp != Integer.MAX_VALUE) {
                    pointPaint.setColor(point.dayPointColor);
                    canvas.drawPoint(point.x, point.dayY, pointPaint);

                    textPaint.setColor(point.dayTextColor);
                    canvas.drawText(point.dayText,  point.x, point.dayTextY, textPaint);
                }

                if(point.nightTemp != Integer.MAX_VALUE) {

                    pointPaint.setColor(point.nightPointColor);
                    canvas.drawPoint(point.x, point.nightY, pointPaint);

                    textPaint.setColor(point.nightTextColor);
                    canvas.drawText(point.nightText, point.x, point.nightTextY, textPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(points == null) {
            return;
        }

        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Has an effect only while canvasHeight is still 0, i.e. the first measure after
        // setWeatherInfo.
        computeCoordinates();

    }

    public void setWeatherInfo(CityWeatherInfo info, int dayOffset, boolean isToday) {

        days = info.getWeatherInfo().getDays();

        this.dayOffset = dayOffset;
        this.isToday = isToday;
        // Clearing canvasHeight makes computeCoordinates read the current measured size again.
        canvasHeight = 0;

        computePoints();

        invalidate();
    }
}
