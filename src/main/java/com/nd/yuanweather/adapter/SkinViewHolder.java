/*
 * Holds the views of one skin row and switches it between preview image, loading and text-only
 * states. Its loadCallback receives bitmaps for the holder's current imageKey and hands them to
 * the owning adapter's handler, so the image is set on the handler's thread instead of the loading
 * thread.
 */
package com.nd.yuanweather.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.yuanweather.event.BitmapCallback;

class SkinViewHolder {
	ImageView previewView; // 缩略图

    TextView nameView;

    TextView downloadView; // 下载数

    RatingBar ratingBar;

    TextView priceView;

    TextView stateView; // 状态
    TextView countView;
    TextView placeholderView;

    ProgressBar progressBar;
    /**
     * Starts empty, so callbacks arrive unmatched until getView assigns a key.
     */
    String imageKey = "";
    Bitmap bitmap = null;
    final SkinListAdapter owner;
    BitmapCallback loadCallback = new BitmapCallback() {

        @Override
        public void onBitmapLoaded(Bitmap downloadBitmap, String key) {
            // The row may have been recycled for another skin since the load began; a key that is
            // empty or no longer matches is dropped so the wrong preview is never shown.
            if (TextUtils.isEmpty(key) || !key.equals(imageKey)) {
                return;
            }
            bitmap = downloadBitmap;
            // The bitmap is stored on the holder first, then message 100 carries the holder to the
            // handler, which shows it.
            owner.handler.sendMessage(owner.handler.obtainMessage(100, SkinViewHolder.this));
        }

    };

    SkinViewHolder(SkinListAdapter owner) {
        super();
        this.owner = owner;
    }

    /**
     * A non-null bitmap shows only the preview. Otherwise showText true (a finished load with no
     * image) shows the name and placeholder, and false (still loading) shows the spinner and
     * placeholder.
     */
    public void showImage(Bitmap bitmap, boolean showText) {
        if (bitmap != null) {
            progressBar.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            previewView.setImageBitmap(bitmap);
            previewView.setVisibility(View.VISIBLE);
        } else {
            if (showText) {
                progressBar.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
            }
        }
    }
}
