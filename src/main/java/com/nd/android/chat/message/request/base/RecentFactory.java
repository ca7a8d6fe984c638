/*
 * Maps a stored type number to a new, empty contact: 0 gives UserContact, 1 GroupContact, 2
 * SystemContact and 3 CodeContact; any other number gives null.
 */
package com.nd.android.chat.message.request.base;

import com.nd.android.u.f.callbacks.RecentItemFactory;

/**
 * 会话实体的构建器
 */
public class RecentFactory implements RecentItemFactory {
	@Override
	public RecentContact create(int type) {
		RecentContact message = null;
		switch(type) {
		case 0:
			message = new UserContact();
			break;
		case 1:
			message = new GroupContact();
			break;
		case 2:
			message = new SystemContact();
			break;
		case 3:
			message = new CodeContact();
			break;
		}
		
		return message;
	}
}
