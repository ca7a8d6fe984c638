/*
 * Fades an image in over 500 ms the first time its url finishes loading in this process, and
 * records each such url in a synchronized list. Later loads of the same url, even into other
 * views, appear without the animation. The view must be an ImageView, as the cast requires.
 */
package com.nd.android.chat.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ImageShownListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !loadedUrls.contains(imageUri);
            if (firstDisplay) {
                com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                loadedUrls.add(imageUri);
            }
        }
    }
}
