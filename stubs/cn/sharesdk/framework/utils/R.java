/* Stand-in for ShareSDK's resource lookup (MobTech's share library): a string resource by its name. */
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {
	/** The app's string resource named like the key in lower case ("SinaWeibo" gives R.string.sinaweibo), or 0. */
	public static int getStringRes(Context context, String key) {
		return context.getResources().getIdentifier(key.toLowerCase(), "string", context.getPackageName());
	}
}
