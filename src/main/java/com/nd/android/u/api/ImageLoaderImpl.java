/*
 * Loads avatars by looking up the user's head-image address in AppRecordManager and passing it to
 * HeadImageLoader. The other loader methods have empty bodies.
 */
package com.nd.android.u.api;

import android.widget.ImageView;

import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.f.callbacks.ImageLoader;
import com.nd.android.chat.util.HeadImageLoader;

public class ImageLoaderImpl implements ImageLoader
{

    @Override
    public void loadAvatar(ImageView imageView, long userId)
    {
        // A null view returns at once, before the head-image lookup.
        if (imageView == null)
        {
            return;
        }
        String temp = AppRecordManager.getInstance().getHeadImage(userId);
        HeadImageLoader.display(temp, imageView, true);
    }

    @Override
    public void loadImage(final ImageView imageView, String url, int reqSize)
    {

    }

    @Override
    public void clear(ImageView view)
    {

    }

    @Override
    public void loadImageRes(final ImageView imageView, int fileId, String name)
    {

    }

}
