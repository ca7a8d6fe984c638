/*
 * Wraps a single FollowerInfo, given at construction, in a public field.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.FollowerInfo;

public class FollowerHolder {
	public FollowerInfo follower = null;

	public FollowerHolder(FollowerInfo info) {
		follower = info;
	}	
}
