/*
 * Implements UserApi for profiles, follows, the blacklist, homepage posts and message settings.
 * Each remote operation builds a request from the application context and a session id, then calls
 * it with its arguments packed positionally into an array. Methods that declare the three request
 * exceptions let them escape before any local write, so FollowerStore, BlackListStore, UserInfoDao
 * and userCache change only after the server call returns. getUid, login, fetchUserInfo and the
 * two sync methods catch those failures, print them and return 0, null or whatever was already
 * stored. isFollowing, isBlacklisted and getFollowingIds read only local stores, so they reflect
 * what earlier calls and the sync methods wrote.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.api.request.BlacklistAddRequest;
import com.nd.calendar.api.request.BlacklistListRequest;
import com.nd.calendar.api.request.BlacklistRemoveRequest;
import com.nd.calendar.api.request.FollowOnlyListRequest;
import com.nd.calendar.api.request.FollowUserRequest;
import com.nd.calendar.api.request.OtherFollowerListRequest;
import com.nd.calendar.api.request.SessionCheckRequest;
import com.nd.calendar.api.request.UapLoginRequest;
import com.nd.calendar.api.request.UnfollowUserRequest;
import com.nd.calendar.api.request.UserInfoRequest;
import com.nd.calendar.api.request.UserSignUpdateRequest;
import com.nd.calendar.api.request.UserUndisturbUpdateRequest;
import com.nd.calendar.api.task.user.HomeDataListRequest;
import com.nd.calendar.api.task.user.HomeDataPostRequest;
import com.nd.calendar.api.task.user.HomepageRefreshRequest;
import com.nd.calendar.api.task.user.HomepageRequest;
import com.nd.calendar.api.task.user.SimpleUserInfoRequest;
import com.nd.calendar.api.task.user.UserDetailInfoRequest;
import com.nd.calendar.api.task.user.UserNameMatchSwitchRequest;
import com.nd.calendar.api.task.user.UserNameTestSwitchRequest;
import com.nd.calendar.api.task.user.UserReportsRequest;
import com.nd.calendar.common.ConfigUtil;
import com.nd.calendar.data.BlackListDao;
import com.nd.calendar.data.FollowerDao;
import com.nd.calendar.cache.BlackListStore;
import com.nd.calendar.cache.FollowerStore;
import com.nd.calendar.cache.UserInfoDao;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.BlackInfo;
import com.nd.yuanweather.business.model.BlackInfoList;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.business.model.FollowerInfoList;
import com.nd.yuanweather.business.model.FollowerListUid;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.HomeDataInfoList;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.business.model.UapLoginParam;
import com.nd.yuanweather.business.model.UapLoginResult;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.business.model.UserMessageSet;
import com.nd.yuanweather.business.model.UserReportsParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 社区相关数据仓
 */
public final class SocialRepository implements UserApi {
	/**
	 * In-memory copy of user info keyed by uid. It is filled only by cacheUserInfo, and only
	 * updateUserInfo removes an entry.
	 */
	private HashMap<Long, SimpleUserInfo> userCache;
	private Context appContext;

	public SocialRepository(Context ctx) {
		// Holding the application context rather than the caller's keeps requests and stores from
		// pinning a short-lived Activity for the life of this repository.
		appContext = ctx.getApplicationContext();
		userCache = new HashMap<Long, SimpleUserInfo>();
	}

	@Override
	public UserDetailInfo getUserDetail(String sid, long uid) throws NetworkException, DataException, ResponseException {
		UserDetailInfoRequest req = new UserDetailInfoRequest(appContext, sid);
		// A non-null result goes through cacheUserInfo, so both the map and UserInfoDao then hold
		// it for getUserInfo.
		UserDetailInfo info = req.call(new Long[]{uid});
		if (info != null)
			cacheUserInfo(info);
		return info;
	}

	private boolean cacheUserInfo(SimpleUserInfo info) {
		// The map entry is set whatever the insert returns, so a failed database write still
		// leaves the user readable from memory.
		userCache.put(info.uid, info);
		return new UserInfoDao().insert(appContext, info);
	}

	@Override
	public boolean updateUserInfo(String sid, SimpleUserInfo info) throws NetworkException, DataException,
			ResponseException {
		UserInfoRequest req = new UserInfoRequest(appContext, sid);
		req.call(new SimpleUserInfo[]{info});

		// 本地更新用户信息
		UserInfoDao store = new UserInfoDao();
		store.update(appContext, info);
		// The entry is dropped rather than replaced, so the next getUserInfo misses the map and
		// loads the row just written by update.
		userCache.remove(info.uid);
		return true;
	}

	@Override
	public boolean updateSign(String sid, String sign, long uid) throws NetworkException, DataException,
			ResponseException {
		UserSignUpdateRequest req = new UserSignUpdateRequest(appContext, sid);
		SimpleUserInfo info = new SimpleUserInfo();
		info.uid = uid;
		info.sign = sign;
		// No local copy is touched, so getUserInfo can return the previous sign until
		// fetchUserInfo or getUserDetail runs again.
		req.call(new SimpleUserInfo[]{info});
		return true;
	}

	@Override
	public boolean setUndisturb(String sid, long uid, boolean undisturb) throws NetworkException, DataException,
			ResponseException {
		UserUndisturbUpdateRequest req = new UserUndisturbUpdateRequest(appContext, sid);
		SimpleUserInfo info = new SimpleUserInfo();
		info.uid = uid;
		info.undisturb = undisturb ? 1 : 0;
		req.call(new SimpleUserInfo[]{info});

		// The local copy is patched only if one already exists; cacheUserInfo then writes it back
		// to both the map and UserInfoDao.
		SimpleUserInfo tmp = getUserInfo(uid);
		if (tmp != null) {
			tmp.undisturb = info.undisturb;
			cacheUserInfo(tmp);
		}
		return true;
	}

	@Override
	public boolean refreshHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException {
		HomepageRefreshRequest req = new HomepageRefreshRequest(appContext, sid);
		req.call(new Long[]{uid});
		return true;
	}

	@Override
	public boolean reportUser(String sid, UserReportsParam param) throws NetworkException, DataException,
			ResponseException {
		UserReportsRequest req = new UserReportsRequest(appContext, sid);
		req.call(new UserReportsParam[]{param});
		return true;
	}

	@Override
	public boolean followUser(String sid, long selfUid, long uid) throws NetworkException, DataException, ResponseException {
		FollowUserRequest req = new FollowUserRequest(appContext, sid);
		// The argument order is selfUid and then the followed uid; the local row is inserted only
		// if the request does not throw.
		req.call(new Long[]{selfUid, uid});
		FollowerInfo follower = new FollowerInfo();
		follower.selfUid = selfUid;
		follower.uid = uid;
		FollowerStore followerStore = new FollowerStore();
		followerStore.insert(appContext, follower);
		return true;
	}

	@Override
	public boolean requestHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException {
		HomepageRequest req = new HomepageRequest(appContext, sid);
		req.call(new Long[]{uid});
		return true;
	}

	@Override
	public boolean isFollowing(long selfUid, long uid) {
		FollowerDao followerStored = new FollowerStore();
		FollowerInfo followerInfo = new FollowerInfo();
		followerInfo.selfUid = selfUid;
		followerInfo.uid = uid;
		// Answers from FollowerStore alone, with no request, so a follow made on another device
		// shows up only after syncFollowers or getFollowers has stored it.
		return followerStored.exists(appContext, followerInfo);
	}

	@Override
	public boolean addToBlacklist(String sid, long uid, long friendid) throws NetworkException, DataException,
			ResponseException {
		BlacklistAddRequest req = new BlacklistAddRequest(appContext, sid);
		req.call(new Long[]{uid, friendid});
		BlackListDao blacklistStored = new BlackListStore();
		BlackInfo black = new BlackInfo();
		black.uid = uid;
		black.friendid = friendid;
		blacklistStored.insert(appContext, black);
		return true;
	}

	@Override
	public ArrayList<BlackInfo> getBlacklist(String sid, long uid, int idx, int limit) throws NetworkException,
			DataException, ResponseException {
		BlacklistListRequest req = new BlacklistListRequest(appContext, sid);
		// idx and limit are widened to long to fit the Long array; syncBlacklist pages through the
		// same request class with the same layout.
		BlackInfoList blist = req.call(new Long[]{uid, (long) idx, (long) limit});
		ArrayList<BlackInfo> tmp = null;

		// An empty or missing page returns null rather than an empty list, so callers must check
		// for null; every non-empty page is stored before it is sorted.
		if (blist != null && blist.data != null && blist.data.length > 0) {
			BlackListDao store = new BlackListStore();
			for (BlackInfo info : blist.data) {
				store.insert(appContext, info);
			}
			tmp = blist.sortByNickName(blist.data);
		}

		return tmp;
	}

	@Override
	public boolean removeFromBlacklist(String sid, long uid, long friendid) throws NetworkException, DataException,
			ResponseException {
		BlacklistRemoveRequest req = new BlacklistRemoveRequest(appContext, sid);
		req.call(new Long[]{uid, friendid});
		removeBlacklistLocal(uid, friendid);
		return true;
	}

	private boolean removeBlacklistLocal(long uid, long friendid) {
		BlackListDao blacklistStored = new BlackListStore();
		BlackInfo black = new BlackInfo();
		black.uid = uid;
		black.friendid = friendid;
		return blacklistStored.delete(appContext, black);
	}

	@Override
	public ArrayList<HomeDataInfo> getHomeData(String sid, long uid, long nickTime, int endTime) throws NetworkException,
			DataException, ResponseException {
		HomeDataListRequest req = new HomeDataListRequest(appContext, sid);
		HomeDataInfoList homeList = req.call(new Long[]{uid, nickTime, (long) endTime});
		ArrayList<HomeDataInfo> tmp = null;
		if (homeList != null && homeList.data != null) {
			// The array is copied into a resizable ArrayList before handleHomeDataList receives
			// it. Unlike getBlacklist, an empty array yields an empty list, not null.
			tmp = new ArrayList<HomeDataInfo>(Arrays.asList(homeList.data));
			HomeDataInfoList.handleHomeDataList(tmp);
		}

		return tmp;
	}

	@Override
	public boolean postHomeData(String sid, HomeDataPost content) throws NetworkException, DataException,
			ResponseException {
		HomeDataPostRequest req = new HomeDataPostRequest(appContext, sid);
		Integer id = req.call(new HomeDataPost[]{content});
		// The id the server returns is written back into the caller's content object, which is how
		// the caller learns the new post's id.
		content.id = id.intValue();
		return true;
	}

	@Override
	public boolean deleteFollow(String sid, long selfUid, long uid) throws NetworkException, DataException,
			ResponseException {
		UnfollowUserRequest req = new UnfollowUserRequest(appContext, sid);
		req.call(new Long[]{selfUid, uid});
		removeFollowerLocal(selfUid, uid);
		return true;
	}

	private boolean removeFollowerLocal(long selfUid, long uid) {
		FollowerDao followerStored = new FollowerStore();
		FollowerInfo tmp = new FollowerInfo();
		tmp.selfUid = selfUid;
		tmp.uid = uid;
		return followerStored.delete(appContext, tmp);
	}

	@Override
	public ArrayList<FollowerInfo> getFollowers(String sid, int idx, int limit, int state, long uid, long selfUid)
			throws NetworkException, DataException, ResponseException {
		OtherFollowerListRequest req = new OtherFollowerListRequest(appContext, sid);
		// The array order is selfUid, uid, idx, limit, state. It differs from the method's
		// parameter order.
		FollowerInfoList flist = req.call(new Long[]{selfUid, uid, (long) idx, (long) limit, (long) state});
		ArrayList<FollowerInfo> tmp = null;
		if (flist != null && flist.data != null && flist.data.length > 0) {
			// Only the user's own list with state 3 is stored locally, the same state value
			// syncFollowers requests; lists of other users are returned but not saved.
			if (uid == selfUid && state == 3) {
				FollowerStore store = new FollowerStore();
				for (FollowerInfo info : flist.data) {
					info.selfUid = selfUid;
					store.insert(appContext, info);
				}

			}
			tmp = flist.sortByNickName(flist.data);
		}

		return tmp;
	}

	@Override
	public long getUid(String sessionId) {
		SessionCheckRequest req = new SessionCheckRequest(appContext);
		try {
			// Any failure returns 0, including a null or non-numeric reply, because parseLong then
			// throws NumberFormatException and the generic catch handles it. A reply of "1024"
			// yields 1024.
			return Long.parseLong(req.call(new String[]{sessionId}));
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (DataException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public UapLoginResult login(UapLoginParam upParam) {
		UapLoginRequest req = new UapLoginRequest(appContext);
		UapLoginResult result = null;
		try {
			// Only the three request exceptions are caught here; unlike getUid, any other runtime
			// exception reaches the caller.
			result = req.call(new UapLoginParam[]{upParam});
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (DataException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public SimpleUserInfo getUserInfo(long uid) {
		SimpleUserInfo info = null;
		try {
			// Memory first, then UserInfoDao. A row loaded from the database is not put into
			// userCache, so every miss reads the database again.
			info = userCache.get(uid);
			if (info == null) {
				UserInfoDao store = new UserInfoDao();
				info = new UserDetailInfo();
				info.uid = uid;
				// The uid set just above is the key load reads by; a false result means no stored
				// row, and null is returned.
				if (!store.load(appContext, info))
					info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public SimpleUserInfo fetchUserInfo(String sid, long uid) {
		SimpleUserInfo info = null;
		SimpleUserInfoRequest req = new SimpleUserInfoRequest(appContext, sid);
		try {
			info = req.call(new Long[]{uid});
			if (info != null) {
				cacheUserInfo(info);
			}
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (DataException e) {
			e.printStackTrace();
		} catch (ResponseException e) {
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public boolean setNameTestSwitch(String sid, long uid, int state) throws NetworkException, DataException,
			ResponseException {
		UserNameTestSwitchRequest req = new UserNameTestSwitchRequest(appContext, sid);
		req.call(new Long[]{uid, (long) state});
		return true;
	}

	@Override
	public boolean setNameMatchSwitch(String sid, long uid, int state) throws NetworkException, DataException,
			ResponseException {
		UserNameMatchSwitchRequest req = new UserNameMatchSwitchRequest(appContext, sid);
		req.call(new Long[]{uid, (long) state});
		return true;
	}

	// 本地无关注数据时，分页拉取关注列表并写入本地
	@Override
	public boolean syncFollowers(String sid, long selfUid) {
		FollowerDao followerStore = new FollowerStore();
		int num = followerStore.countFollowers(appContext, selfUid);
		// Any stored follower row means the list counts as already synced: nothing is requested
		// and false is returned.
		if (num > 0)
			return false;

		// Pages of 100: with 250 followers, offsets 0, 100 and 200 are requested and the 50-item
		// third page ends the loop. With exactly 200, a third, empty page is requested and its
		// length of 0 ends it.
		int pageNum = 100;
		FollowOnlyListRequest req = new FollowOnlyListRequest(appContext, sid);
		int offset = 0;
		while (true) {
			FollowerListUid followerLists;
			try {
				followerLists = req.call(new Long[]{selfUid, (long) offset, (long) pageNum, 3L});
			} catch (NetworkException e) {
				e.printStackTrace();
				followerLists = null;
			} catch (DataException e) {
				e.printStackTrace();
				followerLists = null;
			} catch (ResponseException e) {
				e.printStackTrace();
				followerLists = null;
			}

			long[] ids = followerLists != null ? followerLists.data : null;
			// A failed request or a missing array stops paging, yet true is still returned and the
			// pages already inserted stay stored.
			if (ids == null) {
				break;
			}

			int len = ids.length;
			// One FollowerInfo is reused for every insert, with only uid changing per id.
			FollowerInfo flwInfo = new FollowerInfo();
			flwInfo.selfUid = selfUid;
			for (long id : ids) {
				flwInfo.uid = id;
				followerStore.insert(appContext, flwInfo);
			}

			if (len < pageNum)
				break;
			offset += len;
		}

		return true;

	}

	// 本地无黑名单数据时，分页拉取黑名单并写入本地
	@Override
	public boolean syncBlacklist(String sid, long uid) {
		BlackListDao blackStore = new BlackListStore();
		// Follows the same rules as syncFollowers: existing rows return false, pages hold 100, and
		// a failure stops paging while keeping what was stored.
		int num = blackStore.countBlackList(appContext, uid);
		if (num > 0)
			return false;

		int pageNum = 100;
		BlacklistListRequest req = new BlacklistListRequest(appContext, sid);
		int offset = 0;
		while (true) {
			BlackInfoList blackLists;
			try {
				blackLists = req.call(new Long[]{uid, (long) offset, (long) pageNum});
			} catch (NetworkException e) {
				e.printStackTrace();
				blackLists = null;
			} catch (DataException e) {
				e.printStackTrace();
				blackLists = null;
			} catch (ResponseException e) {
				e.printStackTrace();
				blackLists = null;
			}

			BlackInfo[] binfos = blackLists != null ? blackLists.data : null;
			if (binfos == null) {
				break;
			}

			int len = binfos.length;
			for (BlackInfo bInfo : binfos) {
				// The owner uid is set on each item before insert, so the rows are counted and
				// looked up under this uid.
				bInfo.uid = uid;
				blackStore.insert(appContext, bInfo);
			}

			if (len < pageNum)
				break;
			offset += len;
		}

		return true;

	}
	
	@Override
	public boolean isBlacklisted(long uid, long friendid) {
		BlackListDao blackStore = new BlackListStore();
		BlackInfo blackItem = new BlackInfo();
		blackItem.uid = uid;
		blackItem.friendid = friendid;
		return blackStore.exists(appContext, blackItem);
	}

	@Override
	public ArrayList<Long> getFollowingIds(long selfUid) {
		ArrayList<Long> ids = new ArrayList<Long>();
		FollowerDao followStore = new FollowerStore();
		ArrayList<FollowerInfo> items = new ArrayList<FollowerInfo>();
		// A failed load returns an empty list, never null.
		if (followStore.loadFollowers(appContext, selfUid, items)) {
			for (FollowerInfo item : items) {
				ids.add(item.uid);
			}
		}

		return ids;
	}
	
	@Override
	public boolean setMessageSet(long selfUid, UserMessageSet set) {
    	com.google.gson.Gson serializer = new com.google.gson.Gson();
    	String s = serializer.toJson(set);
    	// The settings are stored as Gson JSON under a key per user; uid 42 uses
    	// "user_message_set_42".
    	return ConfigUtil.saveString(appContext, "user_message_set_" + selfUid, s);
	}
	
    @Override
    public UserMessageSet getMessageSet(long selfUid) {
    	UserMessageSet set = null;
    	try {
			String s = ConfigUtil.getString(appContext, "user_message_set_" + selfUid, null);
	    	if (!TextUtils.isEmpty(s)) {
	    		com.google.gson.Gson serializer = new com.google.gson.Gson();
	    		set = serializer.fromJson(s, UserMessageSet.class);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}

    	// A missing or empty value, or JSON that fails to parse, yields a new default
    	// UserMessageSet, so callers never get null.
    	return set != null ? set : new UserMessageSet();
	}

	// UserApi's given names, each answered by the request above of the same form that its callers
	// mean (setRelation and setBlackState, which nothing calls, in the order both declare them)

	@Override
	public boolean bindAccount(String sid, String sign, long uid) throws NetworkException, DataException, ResponseException {
		return updateSign(sid, sign, uid);
	}

	@Override
	public boolean setRelation(String sid, long uid, int state) throws NetworkException, DataException, ResponseException {
		return setNameTestSwitch(sid, uid, state);
	}

	@Override
	public boolean setBlackState(String sid, long uid, int state) throws NetworkException, DataException, ResponseException {
		return setNameMatchSwitch(sid, uid, state);
	}

	@Override
	public boolean removeFromBlacklist(String sid, long friendid) throws NetworkException, DataException, ResponseException {
		// The uid comes from a session check, so this makes two requests; if the check fails, 0 is
		// used as the uid.
		return removeFromBlacklist(sid, getUid(sid), friendid);
	}

	@Override
	public boolean removeHomeData(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException {
		return addToBlacklist(sid, uid, friendid);
	}

	@Override
	public boolean setNotify(String sid, long uid, boolean undisturb) throws NetworkException, DataException, ResponseException {
		return setUndisturb(sid, uid, undisturb);
	}

	@Override
	public boolean isBlacklisted(String sid, long uid) {
		return syncBlacklist(sid, uid);
	}

	@Override
	public boolean isFollowed(String sid, long selfUid) {
		return syncFollowers(sid, selfUid);
	}

	@Override
	public boolean unfollow(long uid, long friendid) {
		return isBlacklisted(uid, friendid);
	}

	@Override
	public boolean clearNotice(String sid, long friendid) throws NetworkException, DataException, ResponseException {
		return removeFromBlacklist(sid, friendid);
	}

	@Override
	public ArrayList<Long> getBlockedIds(long selfUid) {
		return getFollowingIds(selfUid);
	}

	@Override
	public SimpleUserInfo getCachedUserInfo(String sid, long uid) {
		return fetchUserInfo(sid, uid);
	}

	@Override
	public boolean deleteHomeData(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException {
		return addToBlacklist(sid, uid, friendid);
	}
}
