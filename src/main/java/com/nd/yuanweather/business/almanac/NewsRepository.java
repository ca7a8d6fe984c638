/*
 * Fetches news categories, news lists and pushed news through the consult service and decodes each
 * JSON payload with Gson. The raw JSON text is kept in an HTTP file cache under names such as
 * news_types, news_list_<tid> and news_latest_<type>. Category lookups prefer a cache younger than
 * a day, list lookups cache only the first page, and the latest-news lookup reads the cache only
 * when offline. Opening a news item records its id in the news_see_set preferences, and the
 * push-news check then drops every item whose id is stored there.
 */
package com.nd.yuanweather.business.almanac;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.error.ParamException;
import com.nd.calendar.R;
import com.nd.calendar.api.ConsultService;
import com.nd.calendar.common.ConfigUtil;
import com.nd.calendar.common.HttpFileCache;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.business.data.NewsDataSource;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsSee;
import com.nd.yuanweather.business.model.NewsType;
import com.nd.yuanweather.business.model.PushNews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Implementation of {@link com.nd.yuanweather.business.data.NewsDataSource},
 * to fetch news from internet.
 * 
 */
public class NewsRepository implements NewsDataSource {

    /**
     * Used for network checks, string resources, preferences and config values.
     */
    private Context context;
    private ConsultService fetcher;
    /**
     * Stores and loads raw JSON strings by file name and reports each file's last-modified time,
     * which getNewsTypes uses to judge freshness.
     */
    private HttpFileCache cache;

    /**
     * Constructor.
     */
    public NewsRepository(Context context) {
        this.context = CommonUtils.getAppContext(context);
        this.fetcher = new ConsultService(context);
        this.cache = new HttpFileCache(context);
    }

    @Override
    public NewsType[] getNewsTypes() {
        long lastUpdate = cache.getLastModified("news_types");
        // A negative span, where the saved time is later than now, counts as stale: a lastUpdate
        // one hour ahead gives a span of -3600000 and forces a refetch.
        long span = System.currentTimeMillis() - lastUpdate;
        // cached types are considered fresh for one day
        boolean isNewest = (span >= 0 && span <= 86400000L);

        if (isNewest) {
            String content = cache.loadContent("news_types");
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                NewsType[] types = gson.fromJson(content, NewsType[].class);
                return types;
            }
            catch (Exception e) {
                // A fresh cache that cannot be parsed falls through to the network fetch below
                // instead of returning.
                e.printStackTrace();
            }
        }

        String content = null;
        if (HttpUtil.isNetworkAvailable(context)) {
            StringBuilder json = new StringBuilder();
            boolean down = fetcher.getConsultType(json);

            if (down) {
                content = json.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Only a non-empty download replaces the cache, so an empty reply leaves the
                    // older types in place.
                    cache.saveContent("news_types", content);
                }
            }
        }
        
        // The stale cache is the fallback when offline or when the download failed; a fresh cache
        // that already failed to parse is not reread, so that case returns null if the network
        // also yields nothing.
        if (!isNewest && TextUtils.isEmpty(content)) {
            content = cache.loadContent("news_types");
        }

        if (!TextUtils.isEmpty(content)) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                NewsType[] types = gson.fromJson(content, NewsType[].class);
                return types;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null means neither the network nor the cache produced parseable types.
        return null;
    }

    /**
     * Returns null when offline or when the reply cannot be parsed, but throws ParamException with
     * a localized message when the network is up and the download itself fails.
     */
    @Override
    public ArrayList<NewsItem> getNewsList(int tid, long from, int count) throws ParamException {
        ArrayList<NewsItem> items = null;

        if (HttpUtil.isNetworkAvailable(context)) {
            StringBuilder json = new StringBuilder();
            boolean down = fetcher.getConsults(tid, from, count, json);

            if (!down) {
                String error = context.getString(R.string.error_data_to_check_connect);
                throw new ParamException(error);
            }

            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                String content = json.toString();
                NewsItem[] array = gson.fromJson(content, NewsItem[].class);
                
                // Only the first page, where from is 0, is cached under news_list_<tid> so
                // getCachedNewsByType can show it; later pages are never written.
                if (from == 0 && !TextUtils.isEmpty(content)) {
                    String filename = "news_list_" + tid;
                    cache.saveContent(filename, content);
                }

                items = new ArrayList<NewsItem>(Arrays.asList(array));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    @Override
    public ArrayList<NewsItem> getCachedNewsByType(int tid) {
        // Reads the first-page snapshot saved by getNewsList and returns null if nothing was
        // cached or the snapshot fails to parse.
        String filename = "news_list_" + tid;
        String content = cache.loadContent(filename);
        
        if (!TextUtils.isEmpty(content)) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                NewsItem[] array = gson.fromJson(content, NewsItem[].class);
                ArrayList<NewsItem> items = new ArrayList<NewsItem>(Arrays.asList(array));
                return items;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

    @Override
    public NewsSee getNewsSee(int id) {
        // Records the id as seen; no item is built here.
        saveSeenId(id);
        return null;
    }

    private void saveSeenId(int id) {
        SharedPreferences sp = context.getSharedPreferences("news_see_set", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();

        // With 500 ids already stored, the next call clears them all and then stores just the new
        // id, leaving a size of 1.
        final int ONE_SET_SIZE = 500;
        Map<String, ?> all = sp.getAll();

        // reset the seen set once it grows too large
        if (all.size() >= ONE_SET_SIZE) {
            editor.clear();
            editor.commit();
        }

        // The id string is the key that getCachedNews checks with contains; the int value is not
        // read there.
        editor.putInt(Integer.toString(id), id);
        editor.commit();
    }

    @Override
    public NewsItem[] getNewsItems(String type) {
        NewsItem[] items = null;
        // A null or empty type returns null before any network or cache access.
        if (TextUtils.isEmpty(type)) {
            return items;
        }
        
        String filename = "news_latest_" + type;
        
        if (HttpUtil.isNetworkAvailable(context)) {
            StringBuilder jsonBuilder = new StringBuilder();
            // Online, only the network is used: a failed download returns null without consulting
            // the cache, and the cache is rewritten only after the reply parses.
            if (fetcher.getLatestConsults(type, jsonBuilder)) {
                String content = jsonBuilder.toString();
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    items = gson.fromJson(content, NewsItem[].class);
                    cache.saveContent(filename, content);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    items = null;
                }
            }
        }
        else {
            // Offline, the last saved reply for this type is returned.
            String content = cache.loadContent(filename);
            if (!TextUtils.isEmpty(content)) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    items = gson.fromJson(content, NewsItem[].class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return items;
    }

    @Override
    public ArrayList<NewsItem> getCachedNews() {
        ArrayList<NewsItem> items = null;
        
        // A missing update time defaults to 0, so the first call always goes to the server;
        // Math.abs below also skips the check when the stored time lies less than half an hour in
        // the future.
        long last = ConfigUtil.getLong(context, "push_news_update_time", 0);
        long span = System.currentTimeMillis() - last;
        // check for push news at most every half hour
        if (Math.abs(span) < 1800000L) {
            return items;
        }
        
        // The stored version, 0 at first, is sent so the server can tell which pushed items the
        // client already has.
        long ver = ConfigUtil.getLong(context, "push_news_version", 0);
        StringBuilder jsonBuilder = new StringBuilder();
        boolean down = fetcher.getConsultPushList(ver, jsonBuilder);
        
        if (down) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String content = jsonBuilder.toString();
                PushNews news = gson.fromJson(content, PushNews.class);
                
                if (news != null && news.data != null && news.data.length > 0) {
                    // The server's pre_timestamp becomes the version for the next request and is
                    // saved before the seen-id filtering.
                    ConfigUtil.saveLong(context, "push_news_version", news.pre_timestamp);

                    items = new ArrayList<NewsItem>();
                    NewsItem[] data = news.data;
                    SharedPreferences sp = context.getSharedPreferences("news_see_set", Context.MODE_MULTI_PROCESS);
                    
                    // skip news the user has already seen
                    for (NewsItem nws : data) {
                        int nameId = nws.id;
                        boolean contains = sp.contains(Integer.toString(nameId));
                        if (!contains) {
                            items.add(nws);
                        }
                    }
                    
                    // Returning here skips the update-time write below, so a call that found new
                    // data does not start the half-hour wait.
                    return items;
                }
                
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        
            // Reached when the download succeeded but gave no items or could not be parsed; a
            // failed download leaves the time unchanged, so the next call asks the server again at
            // once.
            ConfigUtil.saveLong(context, "push_news_update_time", System.currentTimeMillis());
        }
        
        return items;
    }
}
