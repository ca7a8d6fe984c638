/*
 * Base for media transfer tasks: a subclass stores the MediaFile and type, then starts a transfer
 * whose events come back through one of two adapters. listener adapts uploader events and
 * fileListener adapts download events; both forward to callback with the stored type, turning
 * success into setPath and failure into setPathWithSize. The adapters read callback and type when
 * each event fires, so both must be set before a transfer starts; with a null callback, events are
 * dropped.
 */
package com.nd.android.u.transfer;

import com.common.DownloadListener2;
import com.nd.android.chat.message.model.MediaFile;
import com.nd.android.chat.message.model.ProgressListener;
import com.nd.android.chat.message.model.TextFormatter;

import java.io.File;

public abstract class TransferTask implements TextFormatter
{
    protected int type;
    protected MediaFile callback;
    @Override
    public String format(String str, String postID, int type) {
        // Returns null; DownloadTask falls back to this for types it does not know.
        return null;
    }

    protected ProgressListener listener = new ProgressListener()
    {
        public void onComplete(String url)
        {
            if (callback != null)
            {
                callback.setPath(url, type);
            }
        }

        public void onUpdate(long current, long total)
        {
            if (callback != null)
            {
                callback.onProgress(current, total, type);
            }
        }

        public void onError(String reason, int statusCode)
        {
            if (callback != null)
            {
                callback.setPathWithSize(reason, statusCode, type);
            }
        }
    };
    
    protected DownloadListener2 fileListener = new DownloadListener2()
    {
        public void onComplete(File fileretrive)
        {
            if (callback != null)
            {
                callback.setPath(fileretrive.getAbsolutePath(), type);
            }
        }

        public void onProgress(long read, long total)
        {
            if (callback != null)
            {
                callback.onProgress(read, total, type);
            }
        }

        public void onError(int responseCode, String file)
        {
            if (callback != null)
            {
                callback.setPathWithSize(file, responseCode, type);
            }
        }
    };
}
