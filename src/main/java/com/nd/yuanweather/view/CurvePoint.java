/*
 * Plain holder for one point of a WindStrengthCurve: weight, color, icon, label and a start and
 * end value, all package-private.
 */
package com.nd.yuanweather.view;

import android.graphics.drawable.Drawable;

class CurvePoint
{
    float weight;
    int color;
    Drawable icon;
    String label;
    int startValue;
    int endValue;
    final WindStrengthCurve curve;

    CurvePoint(WindStrengthCurve curve)
    {
        this.curve = curve;
    }

}
