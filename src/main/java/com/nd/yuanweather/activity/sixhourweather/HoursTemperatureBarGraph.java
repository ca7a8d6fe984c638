/*
 * Draws a horizontal strip of equal-width columns, one per HourTemperaturePoint, each with a
 * title, detail lines and an icon. Highlight mode adds a vertical range bar with labels above and
 * below it; line mode joins the columns' top positions with a polyline and marks each point with a
 * dot and a label; otherwise labels sit at fixed heights. All sizes scale from the shorter screen
 * side against a 640 base. setData stores the points and prepares paints, onMeasure widens the
 * view to fit all columns and refits barMaxHeight, and onDraw shifts the canvas one column at a
 * time so each column draws around the same centerX.
 */
package com.nd.yuanweather.activity.sixhourweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;

public class HoursTemperatureBarGraph extends FrameLayout {

    public HoursTemperatureBarGraph(Context context) {
        super(context);
        initialize();
    }

    public HoursTemperatureBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private HourTemperaturePoint[] items;
    private int screenWidth;
    private int barMaxHeight;
    private boolean highlightMode = false;
    private float columnWidth;
    private int centerX;
    private int labelTextAscent;
    private int labelLineHeight;
    private int iconCenterY;
    private int iconHalfSize = 0;
    private int boldTextHeight = 0;
    private int boldTextAscent = 0;
    private int valueTextHeight = 0;
    private int valueTextAscent = 0;
    private float lineStrokeWidth;
    private int barStrokeWidth;
    private int textGap = 0;
    private int barTop = 0;
    private float halfStrokeWidth;

    private float valueTextSize;
    private Paint barPaint;
    private Paint barEdgePaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint boldPaint;
    private int contentWidth = 0;
    private boolean lineMode = false;

    private void initialize() {
        Context context = getContext();
        // Sizes scale against a 640 base. With a shorter side of 720, barMaxHeight is 152, barTop
        // 248, barStrokeWidth 20, textGap 9, columnWidth 131, centerX 65 and iconCenterY 146.
        screenWidth = UpdateHelper.getMinScreenSize(context);
        barMaxHeight = Math.round(screenWidth * (135 / 640.0f));
        barTop = Math.round(screenWidth * (220 / 640.0f));
        
        barStrokeWidth = Math.round(screenWidth  * (18 / 640.0f));
        textGap = Math.round(screenWidth  * (8 / 640.0f));
        halfStrokeWidth = barStrokeWidth / 2f;
        columnWidth = Math.round(screenWidth/5.5f);
        centerX = (int) (columnWidth / 2f);
        valueTextSize = screenWidth  * (22 / 640.0f);
        iconCenterY = Math.round(screenWidth  * (130 / 640.0f));
        // This barMaxHeight is only a starting value; measureHeight replaces it.
        lineStrokeWidth = getResources().getDimension(R.dimen.curve_line_width);
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);

        float textSize = Math.round(screenWidth * (29 / 640.0f));
        Typeface boldFont = CommonUtils.loadTypeface(context, "fonts/Pan.ttf");
        
        boldPaint = new Paint();
        boldPaint.setAntiAlias(true);
        boldPaint.setTextSize(textSize);
        boldPaint.setFakeBoldText(true);
        boldPaint.setTextAlign(Paint.Align.CENTER);
        boldPaint.setTypeface(boldFont);

        Paint.FontMetricsInt metrics = boldPaint.getFontMetricsInt();
        // Height and ascent let text be placed by its edges: ascent is the part above the
        // baseline, and height minus ascent is the part below.
        boldTextHeight = metrics.descent - metrics.ascent;
        boldTextAscent = Math.abs(metrics.ascent);

        float lableTextSize = Math.round(screenWidth  * (26 / 640.0f));
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(lableTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        
        
        Paint.FontMetricsInt labelPaintMetrics = labelPaint.getFontMetricsInt();
        labelTextAscent = Math.abs(labelPaintMetrics.ascent);
        // Detail lines are spaced by the text height plus a 3/640 gap; valueTextHeight likewise
        // adds a 13/640 gap below the title.
        labelLineHeight = labelPaintMetrics.descent - labelPaintMetrics.ascent + Math.round(screenWidth * (3 / 640.0f));

        valuePaint = new Paint(labelPaint);
        valuePaint.setTextSize(valueTextSize);

        Paint.FontMetricsInt valueMetrics = valuePaint.getFontMetricsInt();
        valueTextHeight = (valueMetrics.descent - valueMetrics.ascent) + Math.round(screenWidth * (13 / 640.0f));
        valueTextAscent = Math.abs(valueMetrics.ascent);
        
        // Field initializers, including barHalfWidth = 0 further down, run before the constructor
        // body calls initialize, so this value stays. At 720 it is 72, which gives 72-pixel icons.
        barHalfWidth = Math.round(screenWidth  * (64 / 640.0f));
        iconHalfSize = barHalfWidth / 2;
       
    }

    public void setData(HourTemperaturePoint[] items, boolean isHighlight,boolean isConnected) {
        this.items = items;
        this.highlightMode = isHighlight;
        this.lineMode = isConnected;

        // Line mode draws thin connecting lines with barPaint and dots with barEdgePaint, which is
        // created on the first line-mode call and reused after that.
        if (lineMode) {
            barPaint.setStrokeWidth(lineStrokeWidth);


            if (barEdgePaint == null) {
                barEdgePaint = new Paint();
                barEdgePaint.setAntiAlias(true);
                barEdgePaint.setStyle(Paint.Style.STROKE);
                barEdgePaint.setStrokeWidth(Math.round(screenWidth * (14 / 640.0f)));
                barEdgePaint.setStrokeCap(Paint.Cap.ROUND);
            }

        } else {
            barPaint.setStrokeWidth(barStrokeWidth);

        }
        
        if (items != null) {
            // Content width is the column count times the column width, so 6 points at 131 give
            // 786; measureWidth treats this as a minimum.
            contentWidth = Math.round(items.length * columnWidth);
            SixHourWeatherUtils.setViewRightEdge(this, contentWidth);
        }

        invalidate();
    }

    public int scaleToColumn (int units) {
        // For example, 3 units at column width 131 give 393.
        return Math.round(units * columnWidth);
    }
    

    private int barHalfWidth = 0 ;
    
    private void drawColumn(Canvas canvas, HourTemperaturePoint point) {
        if (point == null) {
            return;
        }
        drawColumnLabels(canvas, point);
        
        float barCenterY = barTop;

        float barEndY;
        float barStartY;

        if (highlightMode) {
            // Positions are fractions of barMaxHeight below barTop, and floor and ceil widen the
            // bar to whole pixels. With barTop 248, barMaxHeight 152, top 0.25 and bottom 0.75,
            // the bar spans 286 to 362.
            barStartY = (float) Math.floor(barCenterY + barMaxHeight * point.topPosition);
            barEndY = (float) Math.ceil(barCenterY + barMaxHeight * point.bottomPosition);

            float drawStartY;
            float drawEndY;
            barPaint.setColor(point.pointColor);
            // Round caps extend half the stroke past each end, so the line is shortened by that
            // much to keep the painted bar inside the span; the example draws from 296 to 352.
            drawStartY = barStartY + halfStrokeWidth;
            drawEndY = barEndY - halfStrokeWidth;

            // Equal positions, or a span exactly one stroke wide, become a single dot at the
            // midpoint, and the label anchors move to the dot's edges.
            if ((drawStartY == drawEndY) || (point.topPosition == point.bottomPosition)) {
                float pointCenterY = (barStartY + barEndY) / 2.0f;
                canvas.drawPoint(centerX, pointCenterY, barPaint);
                barStartY = pointCenterY - halfStrokeWidth;
                barEndY = pointCenterY + halfStrokeWidth;
            } else {
                canvas.drawLine(centerX, drawStartY, centerX, drawEndY, barPaint);
            }
        } else {
            // Without highlight no bar is drawn; the labels sit at the full range, from barTop to
            // barTop plus barMaxHeight.
            barStartY = barCenterY;
            barEndY = barStartY + barMaxHeight;
        }

        boldPaint.setColor(point.textColor);
        if (point.topLabel != null) {
            // The baseline is the bar top minus the gap minus the font's descent, so the label's
            // bottom edge sits textGap above the bar. The bottom label mirrors this, adding the
            // ascent below the bar.
            canvas.drawText(point.topLabel, centerX, barStartY - textGap - (boldTextHeight - boldTextAscent),
                    boldPaint);
        }
        if (point.bottomLabel != null) {
            canvas.drawText(point.bottomLabel, centerX, barEndY + textGap + boldTextAscent, boldPaint);
        }
    }

    private void drawColumnLabels(Canvas canvas, HourTemperaturePoint point) {
        valuePaint.setColor(point.titleColor);
        // A baseline at the ascent puts the title's top at the column's top edge.
        canvas.drawText(point.title, centerX, valueTextAscent, valuePaint);
       
        if (point.detailLines != null) {
            int lineStart = valueTextHeight;
            labelPaint.setColor(point.textColor);
            // The first detail line starts below the title block. A second line is drawn only when
            // the array has exactly two entries, one labelLineHeight below the first.
            canvas.drawText(point.detailLines[0], centerX, lineStart + labelTextAscent, labelPaint);

            if (point.detailLines.length == 2) {
                lineStart += labelLineHeight + labelTextAscent;
                String nextLine = point.detailLines[1];
                if (nextLine != null) {
                    canvas.drawText(nextLine, centerX, lineStart, labelPaint);
                }
            }
        }

        Drawable icon = point.icon;
        if (icon != null) {
            int top = iconCenterY;
            icon.setBounds(centerX - iconHalfSize, top - iconHalfSize, centerX + iconHalfSize, top + iconHalfSize);
            if (point.iconDimmed) {
                // Alpha 76 of 255 draws the icon at about 30 percent opacity.
                icon.setAlpha(76);
            }
            icon.draw(canvas);
        }
    }
    
    private void drawConnectedLine(Canvas canvas) {
        // -1 marks that there is no previous point yet, so no segment is drawn before the first
        // non-null point.
        float lastY = -1;
        float currentX = centerX;
        int length = items.length;
        int lastColor = 0;
        float lastX = -1;
        // 空的列沿用上一点的纵坐标，横坐标照常前进
        for (int i = 0; i < length; i++ ) {
            HourTemperaturePoint point = items[i];
            float currentY;
            if (point != null) {
                currentY = barTop + point.topPosition * barMaxHeight;
                if (i > 0 && lastX >= 0 && lastY >= 0) {
                    barPaint.setColor(lastColor);
                    // Each segment takes the lineColor of the previous non-null point.
                    canvas.drawLine(lastX, lastY, currentX, currentY, barPaint);
                }
                lastColor = point.lineColor;
            } else {
                // The segment into an empty column is skipped, and the next segment starts at the
                // empty column's x.
                currentY = lastY;
            }
            lastX = currentX;
            currentX += columnWidth;
            lastY = currentY;
        }
        
        // Dots and labels come after all lines so they cover the joints. This pass shifts the
        // canvas per column, so it must run after the first pass, which uses absolute x.
        for (int i = 0; i < length; i++ ) {
            HourTemperaturePoint point = items[i];
            if (point != null) {
                float barCenterY = barTop + point.topPosition * barMaxHeight;
                barEdgePaint.setColor(point.pointColor);
                boldPaint.setColor(point.textColor);
                // In line mode only the top label is drawn, above the dot.
                canvas.drawPoint(centerX, barCenterY, barEdgePaint);
                if (point.topLabel != null) {
                    canvas.drawText(point.topLabel, centerX, barCenterY - textGap - (boldTextHeight - boldTextAscent),
                            boldPaint);
                }
                
                drawColumnLabels(canvas, point);
            }
            canvas.translate(columnWidth, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding is applied once; each pass then moves right by columnWidth for every column,
        // including null ones.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        if (items != null) {
            if (lineMode) {
                drawConnectedLine(canvas);
            } else {
                for (int i = 0; i < items.length; i++) {
                    drawColumn(canvas, items[i]);
                    canvas.translate(columnWidth, 0);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    private int measureWidth(int widthMeasureSpec) {
        int result = 100;
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureSize = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED keeps 100. Every mode is raised to contentWidth, even past an AT_MOST limit,
        // so a limit of 720 with content 786 measures 786.
        if (measureMode == MeasureSpec.EXACTLY || measureMode == MeasureSpec.AT_MOST) {
            result = measureSize;
        }

        if (contentWidth > result) {
            result = contentWidth;
        }

        return result;
    }

    /**
     * EXACTLY takes the spec, and AT_MOST and UNSPECIFIED ask for content at the starting bar
     * height plus 40/640 of the screen side regardless of any limit. barMaxHeight is then refit so the bar and its
     * bottom label fit the chosen height, which means measuring changes the drawing scale.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 200;
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSize = MeasureSpec.getSize(heightMeasureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else {
            result = barTop + Math.round(screenWidth * (135 / 640.0f)) + boldTextHeight + textGap + getPaddingTop() + getPaddingBottom();
            // This uses integer arithmetic, so a 700 side adds 43 rather than 43.75.
            result += screenWidth * 40 / 640;
        }

        // For a 720 side that is not EXACTLY, padding cancels out and barMaxHeight becomes 152 +
        // 45 - 10 = 187.
        barMaxHeight = result - barTop - boldTextHeight - textGap - Math.round(halfStrokeWidth) -getPaddingTop() - getPaddingBottom();
        return result;
    }

}
