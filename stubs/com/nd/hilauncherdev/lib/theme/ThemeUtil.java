/*
 * Stand-in for the launcher theme library com.nd.hilauncherdev.lib.theme (the launcher maker's
 * widget-skin library, not served by a registry). There is no launcher theme service on this
 * machine: loadTheme records the request and reports no theme.
 */
package com.nd.hilauncherdev.lib.theme;

import android.content.Context;

public class ThemeUtil {
	/** The id this app is known by to the launcher's theme service; the skin screen asks with the same id. */
	private static String skinAppId = "1000";

	public static String getSkinAppId() {
		return skinAppId;
	}

	public static void loadTheme(Context context, ThemeRequest request) {
		if (request.getId() != null) {
			skinAppId = request.getId();
		}
	}
}
