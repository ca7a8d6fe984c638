package com.nd.yuanweather.scenelib.adapter.cards;

import com.nd.yuanweather.business.model.FollowerInfo;

/**
 * 关注列表操作的回调接口。
 *
 * @see FollowerAdapter
 */
public interface FollowerActionListener {
    /**
     * 取消关注动作被触发时回调此方法。
     */
    void onUnfollow(FollowerInfo follower);

    /**
     * 移除关注者动作被触发时回调此方法。
     */
    void onRemoveFollower(FollowerInfo follower);
}
