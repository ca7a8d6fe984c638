/*
 * Chooses the upload task by key: 2 gets ImageUploadTask; 3, 80, 20480 and 20481 get
 * ChunkUploadTask; any other key yields null.
 */
package com.nd.android.u.transfer;

import com.nd.android.chat.message.model.FormatterFactory;
import com.nd.android.chat.message.model.TextFormatter;

public class  UploadTaskFactory implements FormatterFactory
{
    @Override
    public TextFormatter create(int key)
    {
        TextFormatter formatter = null;

        switch (key)
        {
            case 2:
                formatter = new ImageUploadTask();
                break;

            case 3:
            case 80:
            case 20480:
            case 20481:
                formatter = new ChunkUploadTask();
                break;

            default:
                break;
        }

        return formatter;
    }

}
