/*
 * Performs a full reload of the city feed: it fetches the topic detail, then the first page of
 * scenes near the current city starting from time 0, 30 per page. On success it replaces the
 * adapter contents, sets the list's time overlay from the newest scene, stores that time in
 * ScenePrefs for the city and advances pageIndex. On failure it clears the list and shows a load
 * error. A TopicHolder with the fetched topic is posted on EventBus afterwards, except when the
 * task was cancelled.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.view.View;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.TopicHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

class CityLoadTask extends BaseAsyncTask {

    ArrayList<ScenePost> scenes;

    String cityCode;
    SceneTopic topic;
    long startTime;

    StringBuilder logBuilder = new StringBuilder();

    /**
     * The topic is filled before the scenes are requested, so TopicHolder carries it even when the
     * scene request fails.
     */
    protected Integer loadScenes(Void... params) {
        SceneApi.getInstance().getTopicDetail(fragment.activity, topic, logBuilder);
        startTime = System.currentTimeMillis();

        return SceneApi.getInstance().getNearbyScenes(fragment.activity, scenes, cityCode, 1, 0, 30, fragment.pageIndex,
                logBuilder);
    }

    final CityListFragment fragment;

    CityLoadTask(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadScenes((Void[]) params);
    }

    /**
     * A cancelled run returns from inside the try, so neither the views nor the TopicHolder post
     * happen. Since onPreExecute set pageIndex to 1, a successful run leaves it at 2, so the next
     * load-more asks for page 2. The catch still makes the list visible, as refresh may have
     * hidden it.
     */
    protected void onLoaded(Integer result) {
        super.onPostExecute(result);

        boolean hasItems = false;

        try {
            fragment.loading = false;

            if (isCancelled()) {
                return;
            }

            fragment.refreshLayout.setRefreshing(false);

            if (result == 0) {
                fragment.adapter.setItems(scenes);

                if (!scenes.isEmpty()) {
                    hasItems = true;

                    // The first scene is the newest; its createTime is in seconds, so it is
                    // converted to milliseconds for the overlay.
                    fragment.listView.setTime(scenes.get(0).createTime * 1000);
                    fragment.listView.setTimeEnabled(true);

                    fragment.lastTime = scenes.get(scenes.size() - 1).createTime;

                    // Saves the newest scene time under the city code captured in onPreExecute.
                    ScenePrefs.getInstance(fragment.activity).saveCityLastScene(cityCode, scenes.get(0).createTime);

                }
                fragment.pageIndex++;

                fragment.hasMore = scenes.size() != 0;
                fragment.listView.setTimeViewVisibility(View.GONE);
                fragment.adapter.notifyDataSetChanged();

                // A new listener replaces the old one, so its cached bottom view is looked up
                // again.
                fragment.listView.setOnScrollListener(new ListScrollListener(fragment));
                fragment.emptyText.setText(R.string.scene_no_city_scene);
            } else {
                fragment.adapter.clearItems();
                fragment.adapter.notifyDataSetChanged();
                fragment.emptyText.setText(R.string.scene_load_err);
            }

            fragment.showContent(hasItems);
            fragment.listView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                fragment.listView.setVisibility(View.VISIBLE);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        if (fragment.activity != null) {
            EventBus.getDefault().post(new TopicHolder(this.topic));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        fragment.loading = true;
        scenes = new ArrayList<ScenePost>();

        // The city code is captured on the UI thread before the background request, and the same
        // code is used for the saved preference.
        cityCode = WeatherBackgroundManager.getInstance(fragment.activity).getCurrentCityWeather().getCityCode();

        fragment.pageIndex = 1;
        topic = new SceneTopic();
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoaded((Integer) result);
    }

}
