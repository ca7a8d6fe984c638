package com.nd.android.chat.message.request.base;

import com.common.http.HttpException;
import com.common.http.SessionApiClient;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.chat.message.LoginUser;
import com.nd.android.chat.message.model.GroupListHolder;
import com.nd.android.chat.message.request.ChatGroup;
import com.nd.android.u.b.b.schema.RecentContactDao;

import ims.outInterface.IGroup;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The groups of the signed-in user: those the chat's file server lists for the user (group/list.php, with their
 * names) and those the group contacts of the user's recent list know; GroupLoginManager reads them after the chat's
 * sign-in and hands them back to be signed in.
 */
public class GroupContactList implements GroupListHolder {
	/** The names of the user's groups as the server listed them, by gid: the app's answer to the chat's name requests. */
	private static final Map<String, String> names = new ConcurrentHashMap<String, String>();
	private ArrayList<IGroup> groups = new ArrayList<IGroup>();

	/** The name of the group gid as the server listed it, or null. */
	public static String nameOf(String gid) {
		return names.get(gid);
	}

	/**
	 * A ChatGroup for each group the server lists and each group contact, of as many contacts as the app's recent
	 * list loads; a group held from an earlier sign-in is handed on as it is, the one GroupLoginManager already finds
	 * by its gid.
	 */
	@Override
	public ArrayList<IGroup> getGroups() {
		ArrayList<IGroup> list = new ArrayList<IGroup>();
		JSONArray listed = listed();
		for (int i = 0; i < listed.length(); i++) {
			JSONObject g = listed.optJSONObject(i);
			names.put(g.optString("gid"), g.optString("name"));
			add(list, new ChatGroup(g.optString("gid"), g.optInt("type")));
		}
		for (RecentContact contact : RecentContactDao.listRecent(100)) {
			if (contact.getType() == 1) {
				add(list, new ChatGroup(contact.getExtraId(), contact.subType));
			}
		}
		return list;
	}

	private void add(ArrayList<IGroup> list, IGroup group) {
		int held = groups.indexOf(group);
		if (!list.contains(group)) {
			list.add(held < 0 ? group : groups.get(held));
		}
	}

	/** The user's groups as the file server lists them once the user checked in there (check.php); none when it can't be reached. */
	private static JSONArray listed() {
		String uid = DownloadRegistry.INSTANCE.session.getUserId();
		SessionApiClient client = new SessionApiClient(uid);
		try {
			JSONObject check = client.fetch(LoginUser.INSTANCE.getDisplayName() + "check.php?s=" + uid).getJson();
			client.updateSessionId(check == null ? null : check.optString("sid"));
			JSONObject answer = client.fetch(LoginUser.INSTANCE.getDisplayName() + "group/list.php").getJson();
			if (answer != null && answer.optInt("result") == 200) {
				return answer.getJSONArray("groups");
			}
		} catch (HttpException e) {
			// the file server can't be reached: the stored groups only
		} catch (JSONException e) {
			// an answer without its list
		}
		return new JSONArray();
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
