/*
 * Callback contract for blacklist operations: a loaded or reloaded list arrives as an ArrayList of
 * BlackInfo, one added entry as a single BlackInfo, and each failed load, load-more, remove or
 * unblock passes its Throwable.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.business.model.BlackInfo;

import java.util.ArrayList;

public interface BlackListCallback {
    public abstract void onBlackListLoaded(ArrayList<BlackInfo> arraylist);
    public abstract void onBlackInfoAdded(BlackInfo blackinfo);
    public abstract void onBlackListRefreshed();
    public abstract void onBlackListReloaded(ArrayList<BlackInfo> arraylist);
    public abstract void onLoadFailed(Throwable throwable);
    public abstract void onLoadMoreFailed(Throwable throwable);
    public abstract void onRemoveFailed(Throwable throwable);
    public abstract void onUnblockFailed(Throwable throwable);
}
