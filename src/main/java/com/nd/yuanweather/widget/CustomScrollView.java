package com.nd.yuanweather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ScrollListener listener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing without a listener. Bottom is tested first, so content no taller than the view reports
     * bottom even at scroll 0.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (listener == null) {
            return;
        }
        if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
            listener.onScrollToBottom();
        } else if (getScrollY() == 0) {
            listener.onScrollToTop();
        } else {
            listener.onScrolling();
        }
    }
}
