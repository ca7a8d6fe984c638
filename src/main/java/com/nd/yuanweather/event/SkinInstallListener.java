/*
 * Notified before and after a downloaded skin archive is unpacked.
 */
package com.nd.yuanweather.event;

import com.nd.yuanweather.appwidget.weather.skin.Skin;

public interface SkinInstallListener {
	void onInstallStart(Skin skin);
	void onInstallEnd(Skin skin);
}
