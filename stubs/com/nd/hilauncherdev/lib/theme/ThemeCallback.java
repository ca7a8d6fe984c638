/* Stand-in for the launcher theme library's callback (com.nd.hilauncherdev.lib.theme; not served by a registry). */
package com.nd.hilauncherdev.lib.theme;

import android.content.Context;

public interface ThemeCallback {
	void onThemeAction(Context context, int action, String result);
}
