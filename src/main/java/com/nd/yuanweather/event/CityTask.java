package com.nd.yuanweather.event;

/**
 * One city waiting in UpdateThread's queue: which city, and how its weather is fetched.
 * forceUpdate fetches even when the stored weather is still fresh; notifyUser says whether a warning
 * for the city is shown to the user (queued from the city list, a managed city - nonzero - notifies).
 */
class CityTask {
	final int cityId;
	final String cityCode;
	final String name;
	final boolean forceUpdate;
	final boolean notifyUser;

	CityTask(int cityId, String cityCode, String name, boolean forceUpdate, int managed) {
		this(cityId, cityCode, name, forceUpdate, managed != 0);
	}

	CityTask(int cityId, String cityCode, String name, boolean forceUpdate, boolean notifyUser) {
		this.cityId = cityId;
		this.cityCode = cityCode;
		this.name = name;
		this.forceUpdate = forceUpdate;
		this.notifyUser = notifyUser;
	}
}
