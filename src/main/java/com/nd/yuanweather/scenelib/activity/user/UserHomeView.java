/*
 * View contract the user home presenter reports to; follow, unfollow, block, unblock, blacklist,
 * report, remove-friend, home-load and name-match each have a failure method taking a Throwable.
 */
package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

import java.util.List;

/**
 * View contract for a user's home page. It covers the home data, follow, block, report and name
 * match results.
 */
public interface UserHomeView {
    public abstract void onNameMatchFailed(Throwable throwable);
    public abstract void onUnblockFailed(Throwable throwable);
    public abstract void onHomeLoadFailed(Throwable throwable);
    public abstract void showMessageAction();
    public abstract void onHomeDataLoaded(
            List<HomeDataInfo> homeDataList, boolean flag);
    public abstract void onHomeDataRefreshed(
            List<HomeDataInfo> homeDataList, boolean flag);
    public abstract void onUnfollowed();
    public abstract void onReported();
    public abstract void onBlacklisted();
    public abstract void onUnfollowFailed(Throwable throwable);
    public abstract void onUserBlocked();
    public abstract void onFollowFailed(Throwable throwable);
    public abstract void showBlockAction();
    public abstract void onFollowed();
    public abstract void onHomeUserLoaded(UserDetailInfo userDetailInfo);
    public abstract void onReportFailed(Throwable throwable);
    public abstract void onUserBlockFailed(Throwable throwable);
    /**
     * The name match result arrives as a plain int index, unlike the detail screen, which receives
     * full info objects.
     */
    public abstract void onNameMatchLoaded(int matchIndex);
    /**
     * Removal and move-to-top name the home item by its long id, not by its position in the list.
     */
    public abstract void onHomeDataRemoved(long id);
    public abstract void onHomeDataMovedToTop(long id);
    public abstract void onBlacklistFailed(Throwable throwable);
    public abstract void onRemoveFriendFailed(Throwable throwable);
}
