/*
 * Draws one dashed gray_light line (5 px on, 3 px off, phase 1) along the top edge, or the left
 * edge when vertical is set. Its stroke is as thick as the view's other dimension. The path and
 * stroke width are set in onSizeChanged and painted in onDraw.
 */
package com.nd.yuanweather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.nd.yuanweather.R;

public class DashedLineView extends View {
    Paint paint = new Paint();
    Path path = new Path();
    PathEffect effect;
    /**
     * Read only in onSizeChanged, so it must be set before the first layout.
     */
    boolean vertical = false;

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.gray_light));
        float[] values = {5, 3};
        effect = new DashPathEffect(values, 1);
        paint.setPathEffect(effect);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A stroke is centred on its path, so with the line at x or y 0, half of its width falls
        // outside the view.
        if (vertical) {
            path.moveTo(0, 0);
            path.lineTo(0, h);
            paint.setStrokeWidth(w);
        } else {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            paint.setStrokeWidth(h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

}
