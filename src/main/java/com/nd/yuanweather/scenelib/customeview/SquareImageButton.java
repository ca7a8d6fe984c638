/*
 * An ImageButton whose height is measured under its width constraint, so it comes out square
 * against its width.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 宽高相等ImageButton。
 *
 */
public class SquareImageButton extends ImageButton {

    public SquareImageButton(Context context) {
        super(context);
    }

    public SquareImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sides, so an exact width of 120px also makes the
        // height 120px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
