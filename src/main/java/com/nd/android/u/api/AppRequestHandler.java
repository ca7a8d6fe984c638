package com.nd.android.u.api;

import com.common.chat.ChatAppAdapter;
import com.common.chat.PacketHandler;

/**
 * The app's answers to the chat part's requests of class 1 (ChatServiceImpl's group and user requests), handed to
 * ProtocolDispatcher by ChatSdk.init. A request the app has no answer for keeps the dispatcher's -1000.
 */
public class AppRequestHandler implements PacketHandler {
	@Override
	public int handle(int iOption, ChatAppAdapter protocol) {
		switch (iOption) {
		case 10305: // getGroupMsgReceiveType: the app keeps no per-group setting, every group is received and notified
			protocol.intValue = 1;
			return 0;
		default:
			return -1000;
		}
	}
}
