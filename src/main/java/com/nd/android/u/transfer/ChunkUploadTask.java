/*
 * Starts either a chunked upload or a server-side carry for one MediaFile, depending on type, and
 * reports back through the inherited listener.
 */
package com.nd.android.u.transfer;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.model.MediaFile;

import java.io.File;

public class ChunkUploadTask extends TransferTask
{
    @Override
    public void formatMedia(MediaFile callback, int type)
    {
        // Both fields must be set before the transfer starts, since the inherited listener reads
        // them when the uploader reports progress, completion or errors.
        this.callback = callback;
        this.type = type;
        // Types 0 and 3 upload the local path in chunks, type 2 passes the path to transmitFile,
        // and any other type starts nothing and sends no callback.
        switch (type)
        {
            case 0:
            case 3: // the same local file, kept on the SD card (MessageHandler.upload)
                uploadFile(callback, type);
                break;
            case 2:
                transmitFile(callback, type);
                break;
            default:
                break;
        }
    }

    private void uploadFile(MediaFile mediaFile, int type)
    {
        // The upload runs on the calling thread, and this ChunkUploader and its request serve this
        // one upload only.
        ChunkUploader uploader = new ChunkUploader(DownloadRegistry.INSTANCE.session.getUserId());
        uploader.setListener(listener);
        UploadRequest uploadEntity = new UploadRequest();
        uploadEntity.userId = DownloadRegistry.INSTANCE.session.getUserId();
        uploadEntity.file = new File(mediaFile.getPathForType(type));
        uploadEntity.log = new StringBuilder();
        uploader.uploadFile(uploadEntity);
    }

    private void transmitFile(MediaFile callback, int type)
    {
        String para = callback.getPathForType(type);
        ChunkUploader uploader = new ChunkUploader(DownloadRegistry.INSTANCE.session.getUserId());
        uploader.setListener(listener);
        uploader.transmitFile(para, new StringBuilder());
    }
}
