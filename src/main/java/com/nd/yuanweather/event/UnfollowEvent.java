package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.FollowerInfo;

/**
 * The signed-in user stopped following the user in follower.
 */
public class UnfollowEvent {
	public final FollowerInfo follower;

	public UnfollowEvent(FollowerInfo follower) {
		this.follower = follower;
	}
}
