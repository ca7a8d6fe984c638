/*
 * View contract for switching one alarm on or off, refreshing alarms, and releasing.
 */
package com.nd.yuanweather.alarm;

import com.nd.yuanweather.business.model.AlarmInfo;

public interface AlarmSwitchView {
	void release();
	void setAlarmEnabled(AlarmInfo alarm, boolean enabled);
	void refreshAlarms();
}
