package com.nd.android.u.transfer;

import com.nd.android.chat.message.model.MediaFile;

import java.io.File;

public class ImageUploadTask extends TransferTask
{

    @Override
    public void formatMedia(MediaFile callback, int type)
    {
        this.callback = callback;
        ImagePoster poster = new ImagePoster();
        poster.setListener(listener);
        // Always posts the type 0 path. type is never stored, so callback events carry the field's
        // default 0.
        poster.postImage(new File(callback.getPathForType(0)));
    }

}
