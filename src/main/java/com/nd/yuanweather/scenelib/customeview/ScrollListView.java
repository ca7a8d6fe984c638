/*
 * A ListView that grows to fit all of its rows instead of scrolling within itself.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度会随item的增加而变化的ListView。
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the list measure every row. The shift keeps the size
        // within the 30 bits a MeasureSpec has for size, since its top two bits hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
