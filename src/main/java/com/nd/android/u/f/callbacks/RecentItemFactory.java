/*
 * Declares a factory that creates a RecentContact for an int type.
 */
package com.nd.android.u.f.callbacks;

import com.nd.android.chat.message.request.base.RecentContact;

public interface RecentItemFactory {
    public RecentContact create(int type);
}
