package com.nd.android.chat.message.request.base;

import com.nd.android.chat.message.model.GroupListHolder;
import com.nd.android.chat.message.request.ChatGroup;
import com.nd.android.u.b.b.schema.RecentContactDao;

import ims.outInterface.IGroup;

import java.util.ArrayList;

/**
 * The groups of the signed-in user, as the group contacts of the user's recent list know them;
 * GroupLoginManager reads them after the chat's sign-in and hands them back to be signed in.
 */
public class GroupContactList implements GroupListHolder {
	private ArrayList<IGroup> groups = new ArrayList<IGroup>();

	/**
	 * A ChatGroup for each group contact, of as many contacts as the app's recent list loads; a group held from an
	 * earlier sign-in is handed on as it is, the one GroupLoginManager already finds by its gid.
	 */
	@Override
	public ArrayList<IGroup> getGroups() {
		ArrayList<IGroup> list = new ArrayList<IGroup>();
		for (RecentContact contact : RecentContactDao.listRecent(100)) {
			if (contact.getType() == 1) {
				IGroup group = new ChatGroup(contact.getExtraId(), contact.subType);
				int held = groups.indexOf(group);
				list.add(held < 0 ? group : groups.get(held));
			}
		}
		return list;
	}

	/** Holds the groups and signs in to each: a sign-in of the chat is a new session, so each is sent again. */
	@Override
	public void setGroups(ArrayList<IGroup> groups) {
		this.groups = groups;
		for (IGroup group : groups) {
			((ChatGroup) group).login(true);
		}
	}
}
