/*
 * Concrete overlay that keeps every binding behaviour of BaseSceneMask unchanged; its constructors
 * only forward, so the fields it shows depend on its child views.
 */
package com.nd.yuanweather.scenelib.customeview.mask;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 场景水印模板 1
 */
public class SceneMask1 extends BaseSceneMask {

    public SceneMask1(Context context) {
        super(context);
    }

    public SceneMask1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SceneMask1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
