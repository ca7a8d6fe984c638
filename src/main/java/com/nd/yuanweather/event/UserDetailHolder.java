/*
 * Wraps one UserDetailInfo in a public field, which the constructor sets.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.UserDetailInfo;

public class UserDetailHolder {
	public UserDetailInfo userDetail = null;
	
	public UserDetailHolder(UserDetailInfo detail) {
		userDetail = detail;
	}
}
