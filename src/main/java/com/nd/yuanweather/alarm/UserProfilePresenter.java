/*
 * Presenter contract for a user profile screen. The request methods load user details, run a name
 * test or save a profile, and report through a boolean. The show methods take a UserDetailInfo,
 * sometimes with a match or test result, and return nothing. The last group loads name match and
 * name test data for a user and cancels requests.
 */
package com.nd.yuanweather.alarm;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.CommData.NameTestInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;

public interface UserProfilePresenter {
	boolean loadUserDetail(long uid);
	/**
	 * The name is passed split into surname and given name, along with the birth date.
	 */
	boolean requestNameTest(long uid, String lastname, String firstname, DateInfo dateInfo);
	boolean saveProfile(UserDetailInfo userDetail);
	void showNameMatch(UserDetailInfo userDetail, NameMatchInfo matchInfo);
	void showSex(UserDetailInfo userDetail);
	void showFollowState(UserDetailInfo userDetail);
	void showNameTest(UserDetailInfo userDetail, NameTestInfo testInfo);
	void loadNameMatch(UserDetailInfo userDetail);
	void loadNameTest(UserDetailInfo userDetail);
	void cancelRequests();
}
