package com.nd.yuanweather.widget;

/**
 * Hears a CompassView's touch gestures: the dial turned by hand from one angle to another, and the
 * dial held (locked against the sensor) or let go.
 */
public interface CompassListener {
	void onDirectionChanged(float fromAngle, float toAngle);

	void onCompassLockChanged(boolean isLockCompass);
}
