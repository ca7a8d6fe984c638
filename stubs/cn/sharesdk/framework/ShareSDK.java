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

	/** A new application (a new run) starts with no platform signed in. */
	public static synchronized void initSDK(Context context) {
		Context app = context.getApplicationContext();
		if (app != appContext) {
			appContext = app;
			platforms.clear();
		}
	}

	/** The platform named, one object per name for the life of the process (its listener and sign-in stay). */
	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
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
