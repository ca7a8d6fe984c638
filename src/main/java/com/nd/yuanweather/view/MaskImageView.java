package com.nd.yuanweather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that paints a colour wash over its image.
 */
public class MaskImageView extends ImageView {
    private int maskColor;
    private int maskAlpha;
    private float alphaFraction = 1f;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wash: its colour (the colour's own alpha is not used) and its alpha (0-255) while the
     * view's alpha is full.
     */
    public void setMask(int color, int alpha) {
        maskColor = color;
        maskAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // overlay the mask colour, scaled by the view's current alpha
        canvas.drawARGB((int) (alphaFraction * maskAlpha), Color.red(maskColor), Color.green(maskColor), Color.blue(maskColor));
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Maps 0–255 to 0–1; e.g. 128 gives 0.502, so a mask alpha of 200 draws at 100.
        alphaFraction = alpha / 255.0f;
    }
}
