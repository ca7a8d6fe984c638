package com.nd.yuanweather.alarm;

import com.nd.yuanweather.business.model.UserDetailInfo;

/**
 * isFriendWith, blockUser and isBlockedBy take two ids; the other calls act on one uid.
 */
public interface FriendPresenter {
	void refresh();
	boolean isFollowing(long uid);
	boolean isFriendWith(long uid, long friendId);
	boolean sendFriendRequest(long uid, String message, boolean follow);
	boolean addFriend(UserDetailInfo userInfo);
	boolean removeFriend(long uid);
	boolean blockUser(long uid, long friendId);
	boolean cancelRequest(long uid);
	boolean isBlockedBy(long uid, long friendId);
	boolean unblockUser(long uid);
	void acceptRequest(long uid);
	boolean ignoreRequest(long uid);

	default boolean follow(long selfUid, long uid) {
		return blockUser(selfUid, uid);
	}

	default boolean unfollow(long selfUid, long uid) {
		return isBlockedBy(selfUid, uid);
	}

	default boolean refreshUser(long uid) {
		return isFollowing(uid);
	}

	default boolean deleteUser(long uid) {
		return ignoreRequest(uid);
	}

	default boolean report(long uid, String reason, boolean checkRelation) {
		return sendFriendRequest(uid, reason, checkRelation);
	}
}
