/*
 * A FrameLayout whose width is measured under its height constraint, so it comes out square
 * against its height.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareHeightFrameLayout extends FrameLayout {

    public SquareHeightFrameLayout(Context context) {
        super(context);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both sides, so an exact height of 100px also makes the
        // width 100px.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
