/*
 * Declares news access: parsing items from a result string, listing types, loading a page by type,
 * index and flag, and reading cached items overall or per type.
 */
package com.nd.yuanweather.business.data;

import com.ralrazo.error.ParamException;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsSee;
import com.nd.yuanweather.business.model.NewsType;

import java.util.ArrayList;

public interface NewsDataSource {
	NewsItem[] getNewsItems(String sResult);
	NewsType[] getNewsTypes();
	
	ArrayList<NewsItem> getNewsList(int type, long index, int flag) throws ParamException; 
	ArrayList<NewsItem> getCachedNews();	
	ArrayList<NewsItem> getCachedNewsByType(int newsTypeId);	
	NewsSee getNewsSee(int newsTypeId);
	
}
