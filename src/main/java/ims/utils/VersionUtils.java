/*
 * Reads this app's versionName from the PackageManager, returning "" when the name is null or
 * empty or the package lookup fails.
 */
package ims.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取客户端版本工具类
 */
public class VersionUtils {
	/**
	 * 当前应用版本
	 *
	 * @param context
	 *            context
	 * @return String
	 */
	public static String getAppVersionName(Context context) {
		String strVersion = "";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// versionName can be null when the manifest sets none.
			strVersion = packageInfo.versionName;
			if (strVersion == null || strVersion.length() <= 0) {
				return "";
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strVersion;
	}
}
