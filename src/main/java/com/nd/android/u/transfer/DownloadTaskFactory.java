/*
 * Returns a new DownloadTask for every key; the key is ignored.
 */
package com.nd.android.u.transfer;

import com.nd.android.chat.message.model.FormatterFactory;
import com.nd.android.chat.message.model.TextFormatter;

public class DownloadTaskFactory implements FormatterFactory
{
    @Override
    public TextFormatter create(int key)
    {
        return new DownloadTask();
    }

}
