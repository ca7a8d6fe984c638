/*
 * Declares the user-service calls: login and account binding, profile reads and updates, follow
 * and blacklist relations, home-data posts, message and notification settings, and reports. Most
 * calls take a session token string and user ids. Calls that declare NetworkException,
 * DataException and ResponseException make callers handle those failures. Calls without a throws
 * clause can signal failure only through their return value or unchecked exceptions.
 */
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
	/**
	 * 用户登录</br>
	 */
	public abstract UapLoginResult login(UapLoginParam lp);

	/**
	 * Takes both sToken and originToken, plus a long login type.
	 */
	public abstract boolean bindAccount(String sToken, String originToken,
			long newLoginType) throws NetworkException, DataException,
			ResponseException;

	/**
	 * 获取基本用户资料</br>
	 */
	public SimpleUserInfo getUserInfo(long uid);

	/**
	 * 更新用户基本信息</br>
	 */
	public boolean updateUserInfo(String stoken, SimpleUserInfo newUserInfo)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 获取uid
	 */
	public long getUid(String sToken);
	
	/**
	 * 获取用户资料
	 */
	public UserDetailInfo getUserDetail(String token, long uid)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 获取指定用户的关注或者粉丝
	 * @param me 需要显示关系状态的用户id
	 * @param target 查看me用户的粉丝或关注列表
	 */
	public ArrayList<FollowerInfo> getFollowers(String token, int size,
			int maxId, int type, long me, long target) throws NetworkException,
			DataException, ResponseException;

	/**
	 * 获取指定用户的黑名单
	 */
	public ArrayList<BlackInfo> getBlacklist(String token, long me, int size,
			int maxId) throws NetworkException, DataException,
			ResponseException;

	/**
	 * 关注某用户</br>
	 */
	public boolean followUser(String token, long uid, long followId)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 取消关注</br>
	 */
	public boolean deleteFollow(String stoken, long fuid, long suid)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 修改用户之间的关系</br>
	 */
	public boolean setRelation(String stoken, long id, int type)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 更改黑名单状态</br>
	 */
	public boolean setBlackState(String stoken, long blackuid, int state)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 将黑名单移出</br>
	 */
	public boolean removeFromBlacklist(String stoken, long blackli)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 获取CTD后台记录</br>
	 */
	public ArrayList<HomeDataInfo> getHomeData(String stoken, long maxTime,
			long suid, int size) throws NetworkException, DataException,
			ResponseException;

	/**
	 * 发送CTD数据</br>
	 */
	public boolean postHomeData(String stoken, HomeDataPost post)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 删除CTD数据</br>
	 */
	public boolean removeHomeData(String stoken, long id, long suid)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 设置消息功能
	 */
	public boolean setMessageSet(long uid, UserMessageSet set);

	/**
	 * Reads by uid alone, with no token and no checked exceptions, like setMessageSet.
	 */
	public UserMessageSet getMessageSet(long uid);

	/**
	 * Takes a boolean flag and two user ids, fuid and suid, the same pair that deleteFollow takes.
	 */
	public boolean setNotify(String stoken, long fuid, boolean notify)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 查看用户关系</br>
	 */
	public boolean isFollowing(long fuid, long suid);
	
	/**
	 * Overloaded by isBlacklisted(long, long) below; this token-first form is chosen when a String
	 * is passed.
	 */
	public abstract boolean isBlacklisted(String sToken, long uid);

	public abstract boolean isFollowed(String sToken, long uid);
	
	/**
	 * Takes two user ids and no token, unlike deleteFollow, and declares no checked exceptions.
	 */
	public abstract boolean unfollow(long uid, long nUserId);
	
	/**
	 * 清除新粉丝
	 */
	public abstract boolean clearNotice(String stoken, long newRevFollowType)
			throws NetworkException, DataException, ResponseException;

	/**
	 * 获取屏蔽的用户列表
	 */
	public ArrayList<Long> getBlockedIds(long uid);

	/**
	 * 举报
	 */
	public boolean reportUser(String stoken, UserReportsParam reportsParam)
			throws NetworkException, DataException, ResponseException;

	/**
	 * Same parameter shape as fetchUserInfo, while getUserInfo takes only a uid.
	 */
	public abstract SimpleUserInfo getCachedUserInfo(String stoken,
			long userId);

	/**
	 * Keyed by a timestamp, whereas removeHomeData takes a record id.
	 */
	public abstract boolean deleteHomeData(String sToken, long uid,
			long timestamp) throws NetworkException, DataException,
			ResponseException;

	/*
	 * SocialRepository's own requests under its names (the callers' names); the declarations
	 * above are answered by them.
	 */
	public boolean updateSign(String sid, String sign, long uid) throws NetworkException, DataException, ResponseException;

	/**
	 * The calls from here on take a sid string, where the earlier ones take stoken or token.
	 */
	public boolean setUndisturb(String sid, long uid, boolean undisturb) throws NetworkException, DataException, ResponseException;

	public boolean refreshHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException;

	public boolean requestHomepage(String sid, long uid) throws NetworkException, DataException, ResponseException;

	public boolean addToBlacklist(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException;

	/**
	 * Overloads removeFromBlacklist(String, long) by adding a second long, uid, ahead of friendid.
	 */
	public boolean removeFromBlacklist(String sid, long uid, long friendid) throws NetworkException, DataException, ResponseException;

	/**
	 * Declares no checked exceptions, so a failed fetch can show only in its return value.
	 */
	public SimpleUserInfo fetchUserInfo(String sid, long uid);

	/**
	 * state is an int here, while setUndisturb takes a boolean.
	 */
	public boolean setNameTestSwitch(String sid, long uid, int state) throws NetworkException, DataException, ResponseException;

	public boolean setNameMatchSwitch(String sid, long uid, int state) throws NetworkException, DataException, ResponseException;

	/**
	 * Both sync calls return boolean and declare no checked exceptions.
	 */
	public boolean syncFollowers(String sid, long selfUid);

	public boolean syncBlacklist(String sid, long uid);

	/**
	 * Token-free overload of isBlacklisted, taking two user ids.
	 */
	public boolean isBlacklisted(long uid, long friendid);

	/**
	 * Returns ids as boxed Long values, like getBlockedIds.
	 */
	public ArrayList<Long> getFollowingIds(long selfUid);
}
