/*
 * A ScrollView that fades or blurs its own background as its content scrolls down. Once
 * setBackgroundResource has loaded a picture, onScrollChanged swaps the background for a blurred
 * copy made by BlurEngine. Without a picture, it paints a translucent overlay whose alpha grows
 * with the scroll. Scrolling back above the base position restores the picture, or a clear
 * overlay, just once, guarded by overlayShown.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nd.calendar.util.blur.BlurEngine;

/**
 * 支持滚动模糊的ScrollView.
 */
public class BlurScrollView extends ScrollView {
    /**
     * Created over blurredBitmap in setBackgroundResource, so blurring can only happen after a
     * resource background has been set.
     */
    private BlurEngine blurrer;
    private Bitmap blurredBitmap;
    private int backgroundResId = -1;
    /**
     * Set to true once a resource background has been loaded. It makes onScrollChanged choose
     * blurring over the colour overlay.
     */
    private boolean hasBlurredBackground = false;

    /**
     * 用于标记背景是否已恢复为未滚动时的状态.
     */
    private boolean overlayShown = false;

    /**
     * 滚动比例的上限，滚动比例小于该值时更新背景.
     * 当该值为0或负数时，不使用.
     */
    private float blurThreshold = 0.8f;

    /**
     * 滚动百分比（列表上下滚动时的Top与listHeight的百分比）
     */
    private float scrollRatio = 0;

    private int baseScrollY = 0;

    //半透明叠加色,默认为黑色
    private int red = 0;
    private int green = 0;
    private int blue = 0;

    public BlurScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BlurScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @SuppressLint("NewApi")
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll offset as a fraction of the view's height. For example, t = 300 on a 1000-pixel
        // view gives 0.3.
        scrollRatio = ((float) (t - baseScrollY)) / getHeight();
        if (scrollRatio > 0) {
            if (blurThreshold != 0 && scrollRatio < blurThreshold) {
                if (hasBlurredBackground) {
                    // Progress is twice the ratio, so 0.3 gives 0.6 and 0.6 gives 1.2.
                    // blurBackground then reduces it to an int.
                    blurBackground(scrollRatio * 2.0f);
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
                    } else
                        this.setBackgroundDrawable(new BitmapDrawable(getResources(), blurredBitmap));
                } else {
                    // Alpha follows the ratio, so a ratio of 0.5 gives 127.
                    this.setBackgroundColor(Color.argb((int) (scrollRatio * 255), red, green, blue));
                }
            }
            // Cleared so that the next return above the base restores the background again.
            overlayShown = false;
        } else if (scrollRatio < 0 && !overlayShown) {
            if (hasBlurredBackground) {
                if (backgroundResId != -1) {
                    // Goes back through the overridden setBackgroundResource, which decodes the
                    // picture again and replaces the blurred bitmap with a clean copy.
                    this.setBackgroundResource(backgroundResId);
                }
            } else {
                this.setBackgroundColor(Color.argb(0, red, green, blue));
            }
            overlayShown = true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        backgroundResId = resid;

        // The previous copy is recycled before a new one is decoded.
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }

        Bitmap bkgrnd = BitmapFactory.decodeResource(getResources(), resid);

        // Crops from the top-left corner down to at most the screen size, so a 2000x3000 picture
        // on a 1080x1920 screen keeps 1080x1920.
        Bitmap clipBitmap = Bitmap.createBitmap(bkgrnd, 0, 0, bkgrnd.getWidth() > getResources().getDisplayMetrics().widthPixels ? getResources().getDisplayMetrics().widthPixels : bkgrnd.getWidth(), bkgrnd.getHeight() > getResources().getDisplayMetrics().heightPixels ? getResources().getDisplayMetrics().heightPixels : bkgrnd.getHeight());

        blurredBitmap = Bitmap.createBitmap(clipBitmap, 0, 0, clipBitmap.getWidth(), clipBitmap.getHeight());
        blurrer = new BlurEngine(blurredBitmap);
        if (Build.VERSION.SDK_INT >= 16) {
            this.setBackground(new BitmapDrawable(getResources(), blurredBitmap));
        } else
            this.setBackgroundDrawable(new BitmapDrawable(getResources(), blurredBitmap));
        hasBlurredBackground = true;

        // createBitmap can return its source when the region covers the whole source, so these
        // identity checks keep the bitmap now set as background from being recycled.
        if (bkgrnd != blurredBitmap) {
            bkgrnd.recycle();
        }
        if (clipBitmap != blurredBitmap) {
            clipBitmap.recycle();
        }
    }

    private void blurBackground(float progress) {
        if (blurredBitmap != null) {
            // The radius is the integer part of progress when progress is positive, and 1
            // otherwise. The blurred result replaces blurredBitmap.
            blurredBitmap = blurrer.blurNative(progress > 0 ? (int) progress : 1);
        }
    }
}
