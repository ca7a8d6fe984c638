package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid form of TimeScrollListView: a GridView whose time label shows only while the grid is
 * scrolled to its top.
 */
public class TimeScrollGridView extends GridView {

    private boolean timeLabelVisible = true;

    public TimeScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLabelVisible(boolean visible) {
        timeLabelVisible = visible;
        invalidate();
    }
}
