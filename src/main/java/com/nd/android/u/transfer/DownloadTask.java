/*
 * Downloads media into the MediaFile's target file and builds download URLs from a file key, with
 * a URL pattern that depends on type.
 */
package com.nd.android.u.transfer;

import com.common.FileDownloader;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.model.MediaFile;
import com.nd.android.chat.util.FileLogger;

import java.io.File;

public class DownloadTask extends TransferTask
{
    @Override
    public void formatMedia(MediaFile callback, int type)
    {
        // Set before the download starts, because fileListener reads them to report progress and
        // results.
        this.type = type;
        this.callback = callback;
        FileDownloader fr = new FileDownloader();
        fr.setListener(fileListener);
        String url = callback.getPathForType(type);
        File tofile = callback.getFile();
        // Without a target file no request is made, and the failure is reported with reason "null
        // file" and code 0.
        if (tofile == null)
        {
            callback.setPathWithSize("null file", 0, type);
        } else
        {
            fr.download(url, tofile);
        }
    }

    @Override
    public String format(String str, String postID, int type)
    {

        String result = "";
        String rootUrl = LoginUser.INSTANCE.getDisplayName();
        switch (type)
        {
            case 2:
                result = rootUrl + "ops/down.php?k=" + str + "&mUid=" + DownloadRegistry.INSTANCE.session.getUid();
                break;
            case 3:
            case 80:
                // For example, root R, postID 7 and key abc give Rofs/down.php?uid=7&k=abc; type 2
                // uses the session uid instead of postID.
                result = String.format("%sofs/down.php?uid=%s&k=%s", rootUrl, postID, str);
                break;
            default:
                FileLogger.error("CHAT", "getShareFileUrl unknow type:" + type);
                result = super.format(str, postID, type);
                break;
        }
        return result;
    }

}
