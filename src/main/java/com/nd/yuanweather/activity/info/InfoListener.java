/*
 * Callbacks through which the news data source reports the list of news types and the outcome of
 * first-page, next-page and refresh loads, each keyed by the pager position of its type.
 */
package com.nd.yuanweather.activity.info;

import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsType;

import java.util.ArrayList;

public interface InfoListener {
	void onTypesLoaded(NewsType[] types);

	void onNextPageLoaded(int position, ArrayList<NewsItem> items);

	void onNextPageError(int position, Throwable error);

	void onFirstPageLoaded(ArrayList<NewsItem> items, int position);

	void onFirstPageError(Throwable error);

	void onRefreshDone(ArrayList<NewsItem> items, int position);

	void onRefreshError(int position, Throwable error);
}
