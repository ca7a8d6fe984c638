/*
 * Renders a HomeDataInfo as an image card: the cover thumbnail, the description and a favor count.
 * The base holder's findViews and bindData run first, and the cover view's tag remembers the last
 * bound post so rebinding the same post to a recycled view does not start the image load again.
 * The image loader and its display options are created once per holder, with placeholders taken
 * from the application context's theme.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class ImageItemViewHolder extends HomeCardHolder {

    private ImageView coverView;
    private TextView  descView;
    private TextView  favorCountView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built from the application context, so the placeholder image follows whatever theme that
     * context reports.
     */
    private DisplayImageOptions displayOptions = SceneViewUtils
        .createDisplayOptions(CalendarApp.appContext);
    
    public ImageItemViewHolder(View.OnLongClickListener listener) {
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        coverView = (ImageView) view.findViewById(R.id.image_cover);
        descView = (TextView) view.findViewById(R.id.text_desc);
        favorCountView = (TextView) view.findViewById(R.id.text_favor_count);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_item_image, null);
    }

    @Override
    public void bindData() {
        super.bindData();

        // The tag is read before it is overwritten; it is null the first time this view is bound.
        Object prev = coverView.getTag();
        HomeDataInfo post = getData();
        coverView.setTag(post);

        // The URL comes from the cover id and the shared thumbnail width, so every card asks for
        // the same thumbnail size.
        String photoUrl = SceneApiClient.getInstance(coverView.getContext())
            .getPhotoUrl(post.cover.id, SceneApi.thumbWidth);
        // Loads only when the post differs from the previous tag by equals; binding the same post
        // again keeps the image already shown.
        if (prev == null || !post.equals(prev)) {
            imageLoader.displayImage(photoUrl, coverView, displayOptions);
        }
        descView.setText(post.desc);
        // GONE (not INVISIBLE) removes the counter's space when the count is 0 or negative; a
        // count of 3 is shown as "3".
        if (post.favors.num > 0) {
            favorCountView.setVisibility(View.VISIBLE);
            favorCountView.setText(String.valueOf(post.favors.num));
        } else {
            favorCountView.setVisibility(View.GONE);
        }
    }
}
