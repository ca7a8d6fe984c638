package com.nd.yuanweather.business.data;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.yuanweather.business.model.BlackInfo;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.business.model.UapLoginParam;
import com.nd.yuanweather.business.model.UapLoginResult;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.business.model.UserMessageSet;
import com.nd.yuanweather.business.model.UserReportsParam;

import java.util.ArrayList;

/**
 * 用户服务API
 */
public interface UserApi {
	UserDetailInfo getUserDetail(String sid, long uid) throws NetworkException, DataException, ResponseException;
	boolean updateUserInfo(String sid, SimpleUserInfo info) throws NetworkException, DataException, ResponseException;
	boolean bindAccount(String sid, String sign, long uid) throws NetworkException, DataException, ResponseException;
	boolean setNotify(String sid, long uid, boolean undisturb) throws NetworkException, DataException, ResponseException;
	boolean refreshHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException;
	boolean reportUser(String sid, UserReportsParam param) throws NetworkException, DataException, ResponseException;
	boolean followUser(String sid, long selfUid, long uid) throws NetworkException, DataException, ResponseException;
	boolean requestHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException;
	boolean isFollowing(long selfUid, long uid);
	boolean deleteHomeData(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException;
	ArrayList<BlackInfo> getBlacklist(String sid, long uid, int idx, int limit) throws NetworkException, DataException, ResponseException;
	boolean removeFromBlacklist(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException;
	ArrayList<HomeDataInfo> getHomeData(String sid, long uid, long nickTime, int endTime) throws NetworkException, DataException, ResponseException;
	boolean postHomeData(String sid, HomeDataPost content) throws NetworkException, DataException, ResponseException;
	boolean deleteFollow(String sid, long selfUid, long uid) throws NetworkException, DataException, ResponseException;
	ArrayList<FollowerInfo> getFollowers(String sid, int idx, int limit, int state, long uid, long selfUid) throws NetworkException, DataException, ResponseException;
	long getUid(String sessionId);
	UapLoginResult login(UapLoginParam upParam);
	SimpleUserInfo getUserInfo(long uid);
	SimpleUserInfo getCachedUserInfo(String sid, long uid);
	boolean updateNameTest(String sid, long uid, int state) throws NetworkException, DataException, ResponseException;
	boolean updateNameMatch(String sid, long uid, int state) throws NetworkException, DataException, ResponseException;
	boolean isFollowed(String sid, long selfUid);
	boolean isBlacklisted(String sid, long uid);
	boolean isBlacklisted(long uid, long friendid);
	ArrayList<Long> getBlockedIds(long selfUid);
	boolean setMessageSet(long selfUid, UserMessageSet set);
	UserMessageSet getMessageSet(long selfUid);

	/** Takes friendid off the blacklist of the session's user. */
	default boolean removeFromBlacklist(String sid, long friendid) throws NetworkException, DataException, ResponseException {
		return removeFromBlacklist(sid, getUid(sid), friendid);
	}

	/** Unblocks friendid for the session's user, so its notices reach the user again. */
	default boolean clearNotice(String sid, long friendid) throws NetworkException, DataException, ResponseException {
		return removeFromBlacklist(sid, friendid);
	}

	default SimpleUserInfo getUserInfo(String sid, long uid) {
		return getCachedUserInfo(sid, uid);
	}

	/** Whether selfUid has put uid on the blacklist (checked locally). */
	default boolean unfollow(long selfUid, long uid) {
		return isBlacklisted(selfUid, uid);
	}

	/** Keeps the home item (POST homepages/id). */
	default boolean collectScene(String sid, long id) throws NetworkException, DataException, ResponseException {
		return refreshHomepage(sid, id);
	}

	/** Deletes the home item (DELETE homepages/id). */
	default boolean deleteScene(String sid, long id) throws NetworkException, DataException, ResponseException {
		return requestHomepage(sid, id);
	}
}
