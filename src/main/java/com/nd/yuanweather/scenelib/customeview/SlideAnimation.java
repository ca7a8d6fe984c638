/*
 * Slides a view in or out by moving its bottom margin between minus its height and 0, asking for
 * layout on each frame. The direction comes from the collapsing flag. A collapse ends with the
 * view GONE.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideAnimation extends Animation{

    private View targetView;

    private ViewGroup.MarginLayoutParams layoutParams;
    // 0:bottomMargin 增加至0 （-height->0）,
    // 1:bottomMargin 减少至-height （0->-height）;
    private int collapsing;

    private int viewHeight;

    /**
     * Uses the measured height, so the view must already have been measured.
     */
    public SlideAnimation(View view, int collapsing) {
        this(view, collapsing, view.getMeasuredHeight());
    }

    public SlideAnimation(View view, int collapsing, int height) {
        this.targetView = view;
        this.viewHeight = height;
        this.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        this.collapsing = collapsing;
        // The start margin is set, and the view made visible, as soon as the animation is built,
        // before it starts.
        if (this.collapsing == 0) {
            layoutParams.bottomMargin = - this.viewHeight;
        }
        else {
            layoutParams.bottomMargin = 0;
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // For a height of 200 at time 0.25, expanding gives -200 + 50 = -150 and collapsing gives
        // -50.
        if (interpolatedTime < 1.0f) {
            if (this.collapsing == 0) {
                layoutParams.bottomMargin = - viewHeight + (int) (viewHeight * interpolatedTime);
            }
            else {
                layoutParams.bottomMargin = - (int)(viewHeight * interpolatedTime);
            }
            targetView.requestLayout();
        }
        else {
            if (this.collapsing == 0) {
                layoutParams.bottomMargin = 0;
                targetView.requestLayout();
            }
            else {
                layoutParams.bottomMargin = - viewHeight;
                targetView.setVisibility(View.GONE);
                targetView.requestLayout();
            }
        }
    }
}
