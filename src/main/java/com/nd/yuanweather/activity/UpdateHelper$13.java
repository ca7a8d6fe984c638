/*
 * Moves the frame layout to the end of the container's children by removing it and adding it back.
 */
package com.nd.yuanweather.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

final class UpdateHelper$13 implements Runnable {
    final ViewGroup container;
    final FrameLayout layout;

    UpdateHelper$13(ViewGroup viewgroup, FrameLayout framelayout) {
        container = viewgroup;
        layout = framelayout;
    }

    @Override
    public void run() {
        // Removing first is required, because addView throws IllegalStateException for a view that
        // already has a parent.
        container.removeView(layout);
        container.addView(layout);
    }
}
