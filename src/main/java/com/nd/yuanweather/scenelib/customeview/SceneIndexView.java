/*
 * A home screen card that shows scene covers plus topic and hot-spot images, and opens the
 * matching screens when they are tapped. loadScene first draws the covers saved in ScenePrefs for
 * the key. It then starts a SceneLoadTask, which reads sceneKey from this view and calls showScene
 * with fresh data when it succeeds. Only one task is kept: starting a new one, or leaving the
 * window, cancels the old one. Taps on the placeholder go to the listener given to
 * setOnSceneClickListener. Other taps start an activity and log an event.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.activity.SceneActivity;
import com.nd.yuanweather.scenelib.activity.SceneHotActivity;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.CoverSet;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class SceneIndexView extends LinearLayout implements View.OnClickListener {

    private final ImageView coverLeft;
    private final ImageView coverRight;
    private final ImageView topicImage;
    private final ImageView hotImage;
    private View placeholderView;

    /**
     * Holds the newest background load so it can be cancelled.
     */
    private SceneLoadTask loadTask;

    /**
     * Receives placeholder taps. While it is null, those taps are ignored.
     */
    public OnSceneViewClickListener listener;

    private EventLogger statistics;

    private DisplayImageOptions imageOptions;

    /**
     * Package-visible because SceneLoadTask reads it when fetching.
     */
    String sceneKey;

    /**
     * Inflates the layout into this view, so every id looked up below must exist in it. All five
     * clickable views are routed to onClick.
     */
    public SceneIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.home_scene_index, this);
        placeholderView = findViewById(R.id.placeholder);
        coverLeft = (ImageView) findViewById(R.id.cover_left);
        coverRight = (ImageView) findViewById(R.id.cover_right);
        topicImage = (ImageView) findViewById(R.id.scene_topic);
        hotImage = (ImageView) findViewById(R.id.scene_hot);

        coverLeft.setOnClickListener(this);
        coverRight.setOnClickListener(this);
        topicImage.setOnClickListener(this);
        hotImage.setOnClickListener(this);
        placeholderView.setOnClickListener(this);

        statistics = EventLogger.getInstance(context, AppConfig.getChannel());
    }

    public void loadScene(String sceneKey) {
        this.sceneKey = sceneKey;
        // An empty key does nothing: no saved covers are drawn and no task starts.
        if (!TextUtils.isEmpty(this.sceneKey)) {
            String info = ScenePrefs.getInstance(getContext()).getLastSceneIndex(this.sceneKey);
            // The saved covers are drawn at once so the card is not blank while the fetch runs.
            if (!TextUtils.isEmpty(info)) {
                CoverSet cover = new CoverSet();
                cover.parseCovers(info);
                showScene(cover);
            }
            // Cancelling the earlier task keeps its result from drawing over the newer load,
            // because handleResult returns early when cancelled.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new SceneLoadTask(this);
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.placeholder:
                if (listener != null) {
                    listener.onPlaceholderClick(v);
                }
                break;
            case R.id.cover_left:
            case R.id.cover_right: // 景点图片跳转
                SceneActivity.start(getContext());
                statistics.logEvent("t_exp");
                break;
            case R.id.scene_topic: // 专题跳转点
                SceneCurTopicActivity.launch(getContext());
                statistics.logEvent("to_expl_act");
                break;
            case R.id.scene_hot: // 热点跳转
                SceneHotActivity.start(getContext());
                statistics.logEvent("t_hot");
                break;
            default:
                break;
        }

    }

    /**
     * After this cancel, a task that finishes later does not draw into the detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Called from the saved-cover path and from SceneLoadTask. It reads coverIds[0] to [2], so a
     * CoverSet needs at least three ids.
     */
    void showScene(CoverSet cover) {
        imageOptions = SceneViewUtils.createDisplayOptions(getContext());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // If any of the first three ids is empty, both covers are hidden and the placeholder is
        // shown. Only ids 0 and 1 are ever drawn.
        if (TextUtils.isEmpty(cover.coverIds[0]) || TextUtils.isEmpty(cover.coverIds[1]) || TextUtils.isEmpty(cover.coverIds[2])) {
            placeholderView.setVisibility(View.VISIBLE);
            coverLeft.setVisibility(View.GONE);
            coverRight.setVisibility(View.GONE);
        } else {
            placeholderView.setVisibility(View.GONE);
            coverLeft.setVisibility(View.VISIBLE);
            coverRight.setVisibility(View.VISIBLE);

            imageLoader.displayImage(SceneApiClient.getPhotoUrl(cover.coverIds[0], SceneApi.thumbWidth), coverLeft,
                    imageOptions);
            imageLoader.displayImage(SceneApiClient.getPhotoUrl(cover.coverIds[1], SceneApi.thumbWidth), coverRight,
                    imageOptions);
        }
        // The topic banner falls back to the card background when its url is empty or loading
        // fails. It is cached in memory and on disk at RGB_565.
        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.module_card_bg)
        .showImageOnFail(R.drawable.module_card_bg)
        .cacheInMemory(true).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(SceneApiClient.getPhotoUrl(cover.bannerCoverId, SceneApi.thumbWidth),
                topicImage, options2);

        // The hot-spot image falls back to the default avatar in the same two cases.
        options2 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnFail(R.drawable.default_avatar)
        .cacheInMemory(true).cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(SceneApiClient.getPhotoUrl(cover.avatarCoverId, SceneApi.thumbWidth),
                hotImage, options2);
    }




       public void setOnSceneClickListener(
            OnSceneViewClickListener onscenevlick) {
        listener = onscenevlick;
    }


}
