/*
 * Turns touches on a chat image page into actions for ShowImagesActivity: a confirmed single tap
 * closes the activity, and a double tap gets only the default handling.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.view.GestureDetector;
import android.view.MotionEvent;

import pl.droidsonroids.gif.GifImageView;

class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ShowImagesActivity activity;
    public GifImageView gifView;

    public ImageGestureListener(ShowImagesActivity activity, GifImageView gifView) {
        this.activity = activity;
        this.gifView = gifView;
    }
    
    /**
     * Returning true claims the gesture; without it GestureDetector would not deliver the later
     * tap callbacks such as onSingleTapConfirmed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        activity.finish();
        return super.onSingleTapConfirmed(event);
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }
}
