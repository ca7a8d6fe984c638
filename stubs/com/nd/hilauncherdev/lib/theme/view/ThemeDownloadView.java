/*
 * Stand-in for the launcher theme library's ThemeDownloadView (com.nd.hilauncherdev.lib.theme; not served by a
 * registry): the skin list it would show comes from the launcher, which is not here, so it stays empty.
 */
package com.nd.hilauncherdev.lib.theme.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ThemeDownloadView extends FrameLayout {
	public ThemeDownloadView(Context context) {
		super(context);
	}

	public void load() {
	}

	public void release() {
	}
}
