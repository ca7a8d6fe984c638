package com.nd.yuanweather.scenelib.activity.user;

import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

import java.util.List;

/**
 * View contract for a user's home page. It covers loading, refreshing, empty, cleared, shown and
 * hidden states.
 */
public interface UserHomeView {
    public abstract void onNameMatchFailed(Throwable throwable);
    public abstract void onDeleteFailed(Throwable throwable);
    public abstract void onFollowFailed(Throwable throwable);
    public abstract void onHomeCleared();
    /**
     * Loaded and refreshed data arrive as a list plus a flag, with a separate failure callback for
     * each.
     */
    public abstract void onHomeDataLoaded(
            List<HomeDataInfo> homeDataList, boolean flag);
    public abstract void onHomeDataRefreshed(
            List<HomeDataInfo> homeDataList, boolean flag);
    public abstract void onHomeEmpty();
    public abstract void onHomeHidden();
    public abstract void onHomeLoading();
    public abstract void onHomeLoadFailed(Throwable throwable);
    public abstract void onHomeRefreshing();
    public abstract void onHomeRefreshFailed(Throwable throwable);
    public abstract void onHomeShown();
    public abstract void onHomeStarted();
    public abstract void onHomeUserLoaded(UserDetailInfo userDetailInfo);
    public abstract void onMessageFailed(Throwable throwable);
    public abstract void onSexFailed(Throwable throwable);
    public abstract void onNameMatchLoaded(int matchIndex);
    public abstract void onHomeDataRemoved(long id);
    public abstract void onHomeDataMovedToTop(long id);
    public abstract void onBlockFailed(Throwable throwable);
    public abstract void onReportFailed(Throwable throwable);
}
