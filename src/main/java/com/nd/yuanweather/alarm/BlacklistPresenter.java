/*
 * Presenter contract for a blacklist: full load, paged load from a start index, add, remove by
 * uid, and cancelling requests.
 */
package com.nd.yuanweather.alarm;

public interface BlacklistPresenter {
	boolean loadBlacklist();
	boolean loadBlacklistPage(int startIndex);
	boolean removeFromBlacklist(long uid);
	boolean addToBlacklist(long uid, String name);
	void cancelRequests();
}
