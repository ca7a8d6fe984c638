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

	default void loadUserState(UserDetailInfo userDetail) {
		showUserCard(userDetail);
	}

	default void loadUserExtras(UserDetailInfo userDetail) {
		showUserProfile(userDetail);
	}

	default void loadNameMatch(UserDetailInfo userDetail) {
		showChatEntry(userDetail);
	}

	default void loadNameTest(UserDetailInfo userDetail) {
		showFollowState(userDetail);
	}

	default void openNameMatch(UserDetailInfo userDetail, NameMatchInfo matchInfo) {
		showNameMatch(userDetail, matchInfo);
	}

	default void openNameTest(UserDetailInfo userDetail, NameTestInfo testInfo) {
		showNameTest(userDetail, testInfo);
	}
}
