/*
 * Declares image callbacks for chat views: clearing an ImageView, and loading a resource, an
 * avatar by id, or an image by URL into one.
 */
package com.nd.android.u.f.callbacks;

import android.widget.ImageView;

/**
 * 聊天图片加载的回调接口
 */
public interface ImageLoader {
    /**
     * 显示用户的聊天图像
     * @param imageView 显示用的ImageView
     */
    public void clear(ImageView imageView);

    public void loadImageRes(ImageView imageView,int img_id_left,String res);

    public void loadAvatar(ImageView imageView,long id);

    public void loadImage(ImageView imageView,String url, int circle);
}
