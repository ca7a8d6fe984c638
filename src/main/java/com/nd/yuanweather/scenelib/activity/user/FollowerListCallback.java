/*
 * Callback contract for the two follower lists: the followers list and the fans list each report a
 * first load and a refresh as an ArrayList of FollowerInfo, single entries are reported as added
 * or removed, and each kind of failure passes its Throwable.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.business.model.FollowerInfo;

import java.util.ArrayList;

public interface FollowerListCallback {
    public abstract void onFansLoaded(ArrayList<FollowerInfo> arraylist);
    public abstract void onFansLoadFailed(Throwable throwable);
    public abstract void onFansRefreshed(ArrayList<FollowerInfo> arraylist);
    public abstract void onFansError(Throwable throwable);
    public abstract void onFollowerAdded(FollowerInfo followerinfo);
    public abstract void onFollowerLoadFailed(Throwable throwable);
    public abstract void onFollowerRemoved(FollowerInfo followerinfo);
    public abstract void onFollowerError(Throwable throwable);
    public abstract void onFollowersLoaded(ArrayList<FollowerInfo> arraylist);
    public abstract void onFollowersRefreshed(ArrayList<FollowerInfo> arraylist);
    public abstract void onRemoveFailed(Throwable throwable);
}
