/*
 * An ImageView whose width is measured under its height constraint, so it comes out square against
 * its height.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高相等ImageView。
 *
 */
public class SquareHeightImageView extends ImageView {

    public SquareHeightImageView(Context context) {
        super(context);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both sides, so an exact height of 80px also makes the
        // width 80px.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
