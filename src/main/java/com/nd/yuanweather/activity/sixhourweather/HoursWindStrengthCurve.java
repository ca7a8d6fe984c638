/*
 * Draws a horizontal strip of columns from SixHourViewHolder items. Each non-null item gets a
 * marker at a height set by its rainChance, two text lines at the top and a bold label above the
 * marker, and an optional polyline joins the markers. A marker is a colored dot when the item's
 * weatherIcon is a ColorIcon; otherwise it is the icon itself, rotated by iconIndex degrees about
 * its center. Sizes scale from the shorter screen side against a 640 base. setData fixes the
 * content width, onMeasure widens the view to it and refits valueScale, and onDraw paints
 * everything in one guarded pass.
 */
package com.nd.yuanweather.activity.sixhourweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nd.calendar.util.CommonUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.widget.ColorIcon;

public class HoursWindStrengthCurve extends View {
    public HoursWindStrengthCurve(Context context) {
        super(context);
        initialize();
    }

    public HoursWindStrengthCurve(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    private boolean hasLine = false;
    private SixHourViewHolder[] items;


    private float columnWidth;
    private Paint pointPaint;

    private Paint linePaint;
    private float valueTextSize;
    private float labelTextSize;
    private Paint valuePaint;
    private Paint labelPaint;
    
    private int valueTextHeight;
    private int boldTextHeight;
    private int labelTextAscent;
    private int valueTextAscent;

    private int screenWidth;
    private int valueScale;
    private int topOffset = 0;
    private int iconHalfSize;
    
    private int strokeWidth;
    
    private void initialize() {
        Context context = getContext();
        screenWidth = UpdateHelper.getMinScreenSize(context);
        // valueScale is a starting value that measureHeight replaces; at 720 it is 152, and
        // topOffset is 248.
        valueScale = Math.round(screenWidth  * (135 / 640.0f));
        topOffset = Math.round(screenWidth  * (220 / 640.0f));
        // The column width stays fractional: at 720 it is about 130.9. iconHalfSize, 65 at that
        // size, serves as the x of the first column's center.
        columnWidth = screenWidth  / 5.5f;
        iconHalfSize = (int)(columnWidth / 2f);
        
        Resources res = context.getResources();
        
        setDrawingCacheEnabled(false);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(res.getDimension(R.dimen.curve_line_width));

        // The dot stroke is 16 at 720; the field is then halved to 8 for measureHeight's margin.
        strokeWidth = Math.round(screenWidth  * (14 / 640.0f));
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(strokeWidth);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        strokeWidth = strokeWidth / 2;
        
        
        float textSize = Math.round(screenWidth * (29 / 640.0f));
        Typeface boldFont = CommonUtils.loadTypeface(context, "fonts/Pan.ttf");
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(textSize);
        labelPaint.setTypeface(boldFont);
        Paint.FontMetricsInt labelMetrics = labelPaint.getFontMetricsInt();
        boldTextHeight = labelMetrics.descent - labelMetrics.ascent;

        valueTextSize = Math.round(screenWidth  * (22 / 640.0f));
        labelTextSize = Math.round(screenWidth * (26 / 640.0f));
        valuePaint = new Paint();
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        
        Paint.FontMetricsInt valueMetrics = valuePaint.getFontMetricsInt();
        valueTextHeight = (valueMetrics.descent - valueMetrics.ascent) + Math.round(screenWidth * (13 / 640.0f));
        // labelTextAscent is the ascent at the value size and valueTextAscent the ascent at the
        // label size; drawCurve pairs each with its matching size.
        labelTextAscent = Math.abs(valueMetrics.ascent);

        valuePaint.setTextSize(labelTextSize);
        Paint.FontMetricsInt labelFontMetrics = valuePaint.getFontMetricsInt();
        valueTextAscent = Math.abs(labelFontMetrics.ascent);
    }

    public void setData(SixHourViewHolder[] items, boolean hasLine) {
        this.items = items;
        this.hasLine = hasLine;
        if (items != null) {
            // For example, 6 items at about 130.9 give 785.
            contentWidth = Math.round(items.length * columnWidth);
            SixHourWeatherUtils.setViewRightEdge(this, contentWidth);
        }
        invalidate();
    }

    public int scaleToColumn (int units) {
        return Math.round(units * columnWidth);
    }

    private int contentWidth = 0;
    private void drawCurve(Canvas canvas) {
        float lastX = -1, lastY = -1;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        
        float ovalStartY = topOffset;
        
        if (items == null) {
            return;
        }
        
        int length = items.length;
        
        // x starts at the first column's center and advances by the fractional columnWidth, with
        // no canvas shift per column.
        float currentX = iconHalfSize;
        canvas.translate(paddingLeft, paddingTop);

        if (hasLine) {
            int lastColor = 0;
            // 空的项沿用上一点的纵坐标，横坐标照常前进
            for (int i = 0; i < length; i++ ) {
                SixHourViewHolder item = items[i];
                float currentY;
                if (item != null) {
                    // y is topOffset plus rainChance times valueScale, so 0.5 with 248 and 152
                    // gives 324.
                    currentY = topOffset + item.rainChance * valueScale;
                    if (i > 0 && lastX >= 0 && lastY >= 0) {
                        linePaint.setColor(lastColor);
                        canvas.drawLine(lastX, lastY, currentX, currentY, linePaint);
                    }
                    // item.precipitation is the color of the segment leaving this item. An empty
                    // item carries the previous y forward, the segment into it is skipped, and the
                    // next segment starts at its x.
                    lastColor = item.precipitation;
                } else {
                    currentY = lastY;
                }
                lastX = currentX;
                currentX += columnWidth;
                lastY = currentY;
            }
        }
        
        // barCenterY holds the x of the current column's center.
        float barCenterY = iconHalfSize;
        for (int i = 0; i < length; i++ ) {
            SixHourViewHolder item = items[i];
            if (item != null) {
                Drawable weatherIcon = item.weatherIcon;
                float currentY = topOffset + item.rainChance * valueScale;
                if (weatherIcon instanceof ColorIcon) {
                    ColorIcon colorIcon = (ColorIcon) weatherIcon;
                    pointPaint.setColor(colorIcon.getColor());
                    canvas.drawPoint(barCenterY, currentY, pointPaint);
                } else {
                    int offsetX = weatherIcon.getIntrinsicWidth() / 2;
                    int offsetY = weatherIcon.getIntrinsicHeight() / 2;
                    // Save and restore keep each icon's translate and rotate from carrying over
                    // into later columns.
                    int count = canvas.save();
                    canvas.translate(barCenterY - offsetX, currentY - offsetY);
                    
                    
                    if (item.iconIndex != 0) {
                        // The rotation is in degrees about the icon's center.
                        canvas.rotate(item.iconIndex, offsetX, offsetY);
                    }
                    
                    weatherIcon.setBounds(0, 0, weatherIcon.getIntrinsicWidth(), weatherIcon.getIntrinsicHeight());
                    weatherIcon.draw(canvas);
                    canvas.restoreToCount(count);
                }
                
                
                valuePaint.setColor(item.humidity);
                // valuePaint is shared by two text sizes, so its size is set before each drawText.
                valuePaint.setTextSize(valueTextSize);
                canvas.drawText(item.windText, barCenterY, labelTextAscent, valuePaint);
                
    
                valuePaint.setColor(item.windScale);
                valuePaint.setTextSize(labelTextSize);
                canvas.drawText(item.temperatureText, barCenterY, valueTextAscent + valueTextHeight, valuePaint);
                
                labelPaint.setColor(item.windScale);
                labelPaint.setFakeBoldText(true);
                // Placing the baseline a full text height above the marker center keeps the label
                // clear of the marker.
                canvas.drawText(item.hourLabel, barCenterY, currentY - boldTextHeight, labelPaint);
                
            }
            barCenterY += columnWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // Any exception is printed and ends drawing for that frame, leaving later columns
            // unpainted.
            drawCurve(canvas);
        } catch (Exception e) {
            e.printStackTrace();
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
        // UNSPECIFIED keeps 100, and every mode is raised to contentWidth, even above an AT_MOST
        // limit.
        if (measureMode == MeasureSpec.EXACTLY || measureMode == MeasureSpec.AT_MOST) {
            result = measureSize;
        }
        
        if (contentWidth > result) {
            result = contentWidth;
        }
        
        return result;
    }
    private int measureHeight(int heightMeasureSpec) {
        int result = 200;
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSize = MeasureSpec.getSize(heightMeasureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            result = measureSize;
        } else {
            // When the height is not EXACTLY, it is padding plus topOffset plus 135/640 of the
            // side plus an integer 40/640 of the side.
            result = topOffset + getPaddingTop() + getPaddingBottom() + Math.round(screenWidth  * (135 / 640.0f));
            result += screenWidth * 40 / 640;
        }
        
        // For a 720 side that is not EXACTLY, padding and topOffset cancel out and valueScale
        // becomes 152 + 45 - 8 = 189.
        valueScale = result - topOffset - strokeWidth - getPaddingTop() - getPaddingBottom();
        return result;
    }

}
