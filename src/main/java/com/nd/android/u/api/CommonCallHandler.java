package com.nd.android.u.api;

import com.common.chat.ChatAppAdapter;
import com.common.chat.PacketHandler;
import com.nd.android.cache.DownloadRegistry;

/**
 * The app's answers to the chat part's common calls (request class 9: CommonCallOtherModel, the file server's
 * sign-in), handed to ProtocolDispatcher by ChatSdk.init. A request the app has no answer for keeps the dispatcher's -1000.
 */
public class CommonCallHandler implements PacketHandler {
	@Override
	public int handle(int iOption, ChatAppAdapter protocol) {
		switch (iOption) {
		case 91002: // the sign-in sid: the one the chat signed in with, for the file server's check that refused the uid (406)
			protocol.result = DownloadRegistry.INSTANCE.session.getSid();
			return 0;
		default:
			return -1000;
		}
	}
}
