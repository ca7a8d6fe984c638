/*
 * Stand-in for ShareSDK's PlatformDb (MobTech's share library): the signed-in account of one
 * platform, kept in memory.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userID");
	}

	boolean isValid() {
		return values.containsKey("userID");
	}

	void signIn(String platformName) {
		values.put("userID", platformName + "-" + Integer.toHexString(System.identityHashCode(this)));
		values.put("nickname", platformName + " user");
	}

	void removeAccount() {
		values.clear();
	}
}
