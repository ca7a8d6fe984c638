/*
 * Holds a SimpleUserInfo in a public field that stays null until a caller assigns it.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.business.model.SimpleUserInfo;

public class UserInfoHolder {
	public SimpleUserInfo userInfo;
}
