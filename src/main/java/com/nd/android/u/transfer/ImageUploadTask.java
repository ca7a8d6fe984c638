package com.nd.android.u.transfer;

import com.nd.android.chat.message.model.MediaFile;

import java.io.File;

public class ImageUploadTask extends TransferTask
{

    @Override
    public void formatMedia(MediaFile callback, int type)
    {
        this.callback = callback;
        this.type = type;
        ImagePoster poster = new ImagePoster();
        poster.setListener(listener);
        // Always posts the type 0 path. type is stored, so callback events carry the requested
        // type.
        poster.postImage(new File(callback.getPathForType(0)));
    }

}
