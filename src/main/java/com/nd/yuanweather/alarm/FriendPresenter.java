package com.nd.yuanweather.alarm;

import com.nd.yuanweather.business.model.UserDetailInfo;

/**
 * follow and unfollow take two ids, loadMoreHomeData a time and an id; the other calls act on one
 * uid.
 */
public interface FriendPresenter {
	void cancelRequests();
	boolean loadUserHome(long uid);
	boolean loadMoreHomeData(long lastTime, long uid);
	boolean report(long uid, String reason, boolean checkRelation);
	boolean loadNameMatch(UserDetailInfo userInfo);
	boolean removeFriend(long uid);
	boolean follow(long selfUid, long uid);
	boolean addToBlacklist(long uid);
	boolean unfollow(long selfUid, long uid);
	boolean unblockUser(long uid);
	void checkFollowing(long uid);
	boolean blockUser(long uid);
}
