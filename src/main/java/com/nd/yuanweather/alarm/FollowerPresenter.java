/*
 * Presenter contract for adding and removing follows, keyed by uid alone, by uid with an int type,
 * or by a FollowerInfo, plus cancelling pending requests.
 */
package com.nd.yuanweather.alarm;

import com.nd.yuanweather.business.model.FollowerInfo;

public interface FollowerPresenter {
	boolean addFollowWithType(int type, long uid);
	boolean addFollowById(long uid);
	boolean addFollower(FollowerInfo follower);
	boolean removeFollowWithType(int type, long uid);
	boolean removeFollowById(long uid);
	boolean removeFollower(FollowerInfo follower);
	void cancelPendingRequests();
}
