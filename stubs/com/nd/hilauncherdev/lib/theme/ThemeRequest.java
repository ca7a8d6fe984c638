/* Stand-in for the launcher theme library's request (com.nd.hilauncherdev.lib.theme; not served by a registry). */
package com.nd.hilauncherdev.lib.theme;

import android.content.Context;

public class ThemeRequest {
	private String id;
	private String type;
	private Context context;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
