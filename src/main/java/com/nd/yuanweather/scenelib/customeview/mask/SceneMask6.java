/*
 * Overlay identical to the base except that it stacks the city name vertically, one character per
 * line.
 */
package com.nd.yuanweather.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 场景水印模板 6
 */
public class SceneMask6 extends BaseSceneMask {

    public SceneMask6(Context context) {
        super(context);
    }

    public SceneMask6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask6(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isCityNameWrapped() {
        // Read by both bind methods before they set the city text.
        return true;
    }
}
