package com.nd.android.u.api;

import com.common.chat.ChatAppAdapter;
import com.common.chat.PacketHandler;
import com.nd.android.chat.message.request.base.GroupContactList;
import com.nd.calendar.cache.UserInfoDao;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.SimpleUserInfo;

import ims.IMSdkEntry;

/**
 * The app's answers to the chat part's requests of class 1 (ChatServiceImpl's group and user requests), handed to
 * ProtocolDispatcher by ChatSdk.init. A request the app has no answer for keeps the dispatcher's -1000.
 */
public class AppRequestHandler implements PacketHandler {
	@Override
	public int handle(int iOption, ChatAppAdapter protocol) {
		switch (iOption) {
		case 10003: { // notifySignatureChanged: the app's stored record of the user takes the new signature, patched as
			// SocialRepository.setNotify patches it; with no local record of the user, nothing is kept
			SimpleUserInfo user = storedUser(protocol.longValue);
			if (user != null) {
				user.sign = protocol.stringValue;
				new UserInfoDao().update(IMSdkEntry.INSTANCE.context, user);
			}
			return 0;
		}
		case 10004: // notifySysavaterChanged: the user's pictures the app holds are dropped, the next show loads the new one
			UpdateHelper.clearAvatarCache(protocol.longValue);
			return 0;
		case 10007: { // getUserSignature: from the app's stored record of the user
			SimpleUserInfo user = storedUser(protocol.longValue);
			protocol.stringValue = user != null ? user.sign : null;
			return 0;
		}
		case 10303: // getGroupNameByGUid (params: the group's type and id): the name the chat's group list gave it, or null
			// while the list has not come
			protocol.stringValue = GroupContactList.nameOf(String.valueOf(((long[]) protocol.params)[1]));
			return 0;
		case 10305: // getGroupMsgReceiveType: the app keeps no per-group setting, every group is received and notified
			protocol.intValue = 1;
			return 0;
		default:
			return -1000;
		}
	}

	/** The app's local record of the user (as AppRecordManager's user fields read it), or null. */
	private static SimpleUserInfo storedUser(long uid) {
		return WeatherBackgroundManager.getInstance(IMSdkEntry.INSTANCE.context).getUserApi().getUserInfo(uid);
	}
}
