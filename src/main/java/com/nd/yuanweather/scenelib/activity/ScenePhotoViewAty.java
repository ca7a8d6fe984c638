/*
 * Shows the photo named by the "url" extra in a single ImageView; a tap anywhere on the image
 * closes the screen.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nd.yuanweather.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A scene photo on the whole screen, in the size the "url" extra asks for. A tap closes it.
 */
public class ScenePhotoViewAty extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_photo_view);
        ImageView photoView = (ImageView) findViewById(R.id.photo_view);
        photoView.setOnClickListener(this);
        ImageLoader loader = ImageLoader.getInstance();
        // Caching in memory and on disk lets the same url open again without a new download.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        loader.displayImage(getIntent().getStringExtra("url"), photoView, options);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
