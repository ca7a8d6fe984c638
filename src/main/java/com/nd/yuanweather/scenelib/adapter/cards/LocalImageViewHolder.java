package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cards.adapter.CardHolder;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.io.File;

public class LocalImageViewHolder extends CardHolder<SceneWeatherPost> {
    private TextView leftTagView;
    private TextView rightTagView;
    private ImageView coverView;
    private TextView descView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = SceneViewUtils
        .createDisplayOptions(CalendarApp.appContext);
    
    public LocalImageViewHolder(View.OnLongClickListener listener) {
    }

    @Override
    protected void findViews(View view) {
        leftTagView = (TextView) view.findViewById(R.id.text_tag_temp);
        rightTagView = (TextView) view.findViewById(R.id.text_tag_favor);
        coverView = (ImageView) view.findViewById(R.id.image_cover);
        descView = (TextView) view.findViewById(R.id.text_desc);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Uses the same layout as the network image card, so that layout must contain both tag
        // views, the cover and the description.
        return inflater.inflate(R.layout.view_item_image, null);
    }

    @Override
    public void bindData() {
        Object prev = coverView.getTag();
        SceneWeatherPost post = getData();
        // INVISIBLE keeps the tags' space, so local cards line up with network cards that show
        // them.
        leftTagView.setVisibility(View.INVISIBLE);
        rightTagView.setVisibility(View.INVISIBLE);
        coverView.setTag(post);

        // The description is set only inside this branch, so on a rebind with an equal post it
        // keeps its earlier text.
        if (prev == null || !post.equals(prev)) {
            String uri = post.imagePath;
            if (new File(uri).exists()) {
                uri = "file://" + uri;
            }
            imageLoader.displayImage(uri, coverView, displayOptions);
            descView.setText(post.description);
        }
    }
}
