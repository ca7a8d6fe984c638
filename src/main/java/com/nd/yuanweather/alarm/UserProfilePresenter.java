package com.nd.yuanweather.alarm;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

/**
 * Each show method takes the user whose details are shown; matchInfo and testInfo carry the extra
 * result for that user.
 */
public interface UserProfilePresenter {
	boolean checkUser(long uid);
	/**
	 * Latitude and longitude are passed as strings, not numbers, along with the birth date.
	 */
	boolean saveBirthInfo(long uid, String latitude, String longitude, DateInfo dateInfo);
	boolean validateUser(UserDetailInfo userDetail);
	void showNameMatch(UserDetailInfo userDetail, NameMatchInfo matchInfo);
	void showUserProfile(UserDetailInfo userDetail);
	void showUserCard(UserDetailInfo userDetail);
	void showNameTest(UserDetailInfo userDetail, NameTestInfo testInfo);
	void showChatEntry(UserDetailInfo userDetail);
	void showFollowState(UserDetailInfo userDetail);
	void refresh();
}
