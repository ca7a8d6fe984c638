/*
 * Stand-in for ShareSDK (MobTech's share library, not served by a registry): the entry point that
 * hands out one Platform object per social platform name. See Platform for what the stand-in does.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context appContext;

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	/** The platform named, one object per name for the life of the process (its listener and sign-in stay). */
	public static synchronized Platform getPlatform(Context context, String name) {
		if (appContext == null) {
			initSDK(context);
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = Platform.create(appContext, name);
			if (platform != null) {
				platforms.put(name, platform);
			}
		}
		return platform;
	}
}
