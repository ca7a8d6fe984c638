/*
 * Fetches the next page of scenes near the current city in the background and appends them to the
 * fragment's adapter. The request uses the fragment's lastTime, a page size of 30 and pageIndex;
 * success (result 0) advances lastTime and pageIndex. The new scenes are posted on EventBus as a
 * NamedListHolder, and an empty page posts a TextHolder instead, both tagged with the fragment's
 * requestId. onPreExecute marks the fragment as loading and onPostExecute clears it.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.NamedListHolder;
import com.nd.yuanweather.event.TextHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

class CityLoadMoreTask extends BaseAsyncTask {

    /**
     * Filled by SceneApi on the background thread; a new list is made for each run in
     * onPreExecute.
     */
    ArrayList<ScenePost> scenes;

    /**
     * Runs on the background thread and reads the current city's code at that moment; a return of
     * 0 is treated as success by onLoadedMore.
     */
    protected Integer loadMoreScenes(Void... params) {
        return SceneApi.getInstance().getNearbyScenes(fragment.activity,
                scenes, WeatherBackgroundManager.getInstance(fragment.activity).getCurrentCityWeather().getCityCode(),
                1, fragment.lastTime,
                30, fragment.pageIndex, logBuilder);

    }

    StringBuilder logBuilder = new StringBuilder();

    final CityListFragment fragment;

    CityLoadMoreTask(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadMoreScenes((Void[]) params);
    }

    /**
     * The loading flag and pull indicator are cleared before the cancellation check, so a
     * cancelled run still unblocks the next load. lastTime moves to the last item's createTime so
     * the next request continues after it; an empty page sets hasMore to false. Exceptions are
     * printed and swallowed.
     */
    protected void onLoadedMore(Integer result) {
        super.onPostExecute(result);

        try {
            fragment.loading = false;

            fragment.refreshLayout.setRefreshing(false);

            if (isCancelled()) {
                return;
            }

            if (result == 0) {
                if (!scenes.isEmpty()) {
                    fragment.lastTime = scenes.get(scenes.size() - 1).createTime;
                    fragment.adapter.addItems(scenes);

                    NamedListHolder holder = new NamedListHolder(fragment.requestId, scenes);
                    EventBus.getDefault().post(holder);
                }

                fragment.hasMore = scenes.size() != 0;
                if (!fragment.hasMore) {
                    TextHolder textHolder = new TextHolder(fragment.requestId);
                    EventBus.getDefault().post(textHolder);
                }
                fragment.adapter.notifyDataSetChanged();
                // pageIndex only advances on success, so a failed page is requested again next
                // time.
                fragment.pageIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        fragment.refreshLayout.setRefreshing(true);
        fragment.loading = true;
        scenes = new ArrayList<ScenePost>();
        fragment.adapter.trimItems();
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoadedMore((Integer) result);
    }

}
