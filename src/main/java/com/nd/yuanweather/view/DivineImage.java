/*
 * Draws a column of horizontal bars, one for each entry of an int array. An entry of 0 gives a bar
 * split by a central gap and an entry of 1 gives a full-width bar, with each bar stepping down by
 * two size units. Sizes come from the view height on the first draw that finds the view measured.
 * setLines can mark one bar with a stroked mark drawn past its right end.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.calendar.util.CommonUtils;

public class DivineImage extends View {
    private int viewWidth;
    private float gapWidth;
    /**
     * Six full bars are drawn until setLines supplies other values.
     */
    private int[] lineTypes = new int[]{1, 1, 1, 1, 1, 1};
    private int highlightIndex = -1;
    private float unitSize = 0.0f;
    private int innerStrokeWidth = 0;
    private Paint solidPaint = new Paint();
    private Paint strokePaint;


    public DivineImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        solidPaint.setStyle(Paint.Style.FILL);
        solidPaint.setColor(Color.WHITE);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineTypes != null) {
            // This runs on every draw, but updateSizes computes only while innerStrokeWidth is
            // still 0. Sizes therefore stay fixed after the first draw on a view at least 45 px
            // high: 45/15 gives 3, and 3*0.4 gives a stroke of 1.
            updateSizes();
            final int length = lineTypes.length;
            float offset = 0.0f;
            float margin = 3 * unitSize;
            for (int i = 0; i < length; ++i) {
                int lineType = lineTypes[i];
                // The offset grows before drawing, so the first bar sits at 2 units. With a height
                // of 150 the unit is 10, so the bars fall at 20, 40 … 120.
                offset += 2 * unitSize;
                // Entries other than 0 and 1 draw nothing but still take their step of space.
                switch (lineType) {
                    case 0:    // yin
                        // Example: width 200, unit 10 gives margin 30 and gap 7, so segment =
                        // (200-60-7)/2 = 66.5. The halves run from 30 to 96.5 and from 103.5 to
                        // 170.
                        float segment = (viewWidth - margin * 2 - gapWidth) / 2;
                        canvas.drawLine(margin, offset, margin + segment, offset, solidPaint);
                        // second segment
                        float secondStart = margin + segment + gapWidth;
                        canvas.drawLine(secondStart, offset, secondStart + segment, offset, solidPaint);
                        if (i == highlightIndex) {
                            canvas.drawText("\u00D7", viewWidth - margin + unitSize / 2, offset + 0.9f * unitSize, strokePaint);
                        }
                        break;
                    case 1:    // yang
                        canvas.drawLine(margin, offset, viewWidth - margin, offset, solidPaint);
                        if (i == highlightIndex) {
                            canvas.drawCircle(viewWidth - margin + gapWidth + innerStrokeWidth, offset, (float) (unitSize * 0.6), strokePaint);
                        }
                        break;
                }
            }
        }
    }

    private void updateSizes() {
        if (innerStrokeWidth <= 0 && getWidth() > 0 && getHeight() > 0) {
            final int height = getHeight();
            viewWidth = getWidth();
            // Integer division happens before the float conversion, so a height of 149 yields 9,
            // not 9.93.
            unitSize = height / 15;
            innerStrokeWidth = (int) (unitSize * 0.4);
            gapWidth = (float) (unitSize * 0.7);
            solidPaint.setStrokeWidth(unitSize);
            strokePaint.setStrokeWidth(innerStrokeWidth);
            strokePaint.setTextSize(CommonUtils.dpToPx(getContext(), 10.0f));
        }
    }

    public void setLines(int[] lines, int highlightIndex) {
        this.lineTypes = lines;
        this.highlightIndex = highlightIndex;
        invalidate();
    }

    public void setLines(int[] lines) {
        setLines(lines, -1);
    }

    public void setLineColor(int color) {
        solidPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }
}
