/*
 * Each setter stores its value and invalidates, and dispatchDraw paints the time over the rows
 * after they are drawn. Item clicks reach the OnListItemClickListener through the list's own
 * OnItemClickListener, which is attached only while one is set.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The scene feed's list: a ListView that shows the time of its newest item in a label over its
 * top edge while the time is enabled, and hands item clicks to an OnListItemClickListener.
 */
public class TimeScrollListView extends ListView implements AdapterView.OnItemClickListener {

    private OnListItemClickListener listItemClickListener;
    private long time;
    private boolean timeEnabled;
    private boolean timeLabelVisible = true;
    private int timeViewVisibility = View.VISIBLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeScrollListView(Context context) {
        this(context, null);
    }

    public TimeScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // 12 scaled pixels, so the label follows the user's font size; with scaledDensity 2 the
        // text is 24 px.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        listItemClickListener = listener;
        // Attaching this only for a non-null listener keeps onItemClick from calling through a
        // null field.
        setOnItemClickListener(listener == null ? null : this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listItemClickListener.onItemClick(this, position, view);
    }

    /** The time in milliseconds that the label shows. */
    public void setTime(long time) {
        this.time = time;
        invalidate();
    }

    public void setTimeEnabled(boolean enabled) {
        timeEnabled = enabled;
        invalidate();
    }

    public void setTimeViewVisibility(int visibility) {
        timeViewVisibility = visibility;
        invalidate();
    }

    public void setTimeLabelVisible(boolean visible) {
        timeLabelVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The label draws only when all four checks pass. timeEnabled starts off, and a time of
        // zero (the value before any setTime) also draws nothing.
        if (timeEnabled && timeLabelVisible && timeViewVisibility == View.VISIBLE && time > 0) {
            String text = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
            // The text is right-aligned 8 px from the right edge, with its baseline at the text
            // size plus 8: 24 px text puts the baseline at 32 px.
            canvas.drawText(text, getWidth() - paint.measureText(text) - 8, paint.getTextSize() + 8, paint);
        }
    }
}
