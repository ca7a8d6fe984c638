/*
 * Holds process-wide references in a single enum constant: a chat service, an id calculator, an
 * image loader, a record serializer and the signed-in session. The two methods delegate to the id
 * calculator and fall back to fixed results when it is unset.
 */
package com.nd.android.cache;

import com.nd.android.u.api.ChatServiceImpl;
import com.nd.android.u.f.callbacks.ImageLoader;
import com.nd.android.u.f.callbacks.IdCalculator;
import com.nd.android.u.f.callbacks.RecordSerializer;

public enum  DownloadRegistry
{
    INSTANCE;

    public ChatService chatService;
    public IdCalculator idCalculator;
    public ImageLoader imageLoader;
    public RecordSerializer recordSerializer;
    /** The signed-in account; set by ChatSdk.prepareLogin. */
    public ChatServiceImpl session;

    /**
     * Returns -1 while idCalculator is null, so callers must read -1 as "not resolved".
     */
    public int resolveParentId(int id, int type)
    {
        if (idCalculator != null)
        {
            return idCalculator.checkId(id, type);
        } else
        {
            return -1;
        }
    }

    /**
     * Returns null, not an empty array, while no calculator is set.
     */
    public int[] getChildTypes(int type)
    {
        if (idCalculator != null)
        {
            return idCalculator.getIdsForType(type);
        } else
        {
            return null;
        }
    }
}
