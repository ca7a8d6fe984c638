/*
 * Concrete overlay that inherits all base binding as is; its three constructors only forward, so
 * the child views it contains decide which fields appear.
 */
package com.nd.yuanweather.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 场景水印模板 3
 */
public class SceneMask3 extends BaseSceneMask {

    public SceneMask3(Context context) {
        super(context);
    }

    public SceneMask3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
