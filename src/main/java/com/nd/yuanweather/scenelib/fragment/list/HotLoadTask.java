/*
 * Loads the first page of hot scenes, 30 items with both time and sequence offsets at 0, on a
 * background thread, and replaces the hot list's adapter contents with the result. On success it
 * updates lastTime and lastSequence from the last scene, sets the time overlay from the first, and
 * advances pageIndex. On failure it sets the load error text and keeps the current items.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.view.View;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;

import java.util.ArrayList;

class HotLoadTask extends BaseAsyncTask {

    ArrayList<ScenePost> scenes;

    long startTime;

    StringBuilder logBuilder = new StringBuilder();

    protected Integer loadScenes(Void... params) {

        startTime = System.currentTimeMillis();

        return SceneApi.getInstance().getHotScenes(fragment.activity, scenes, 0, 0, 30, fragment.pageIndex, logBuilder);

    }

    final HotListFragment fragment;

    HotLoadTask(HotListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadScenes((Void[]) params);
    }

    /**
     * When cancelled, nothing in the fragment changes. hasMore is set to true only when scenes
     * arrive; an empty successful page leaves it unchanged.
     */
    protected void onLoaded(Integer result) {
        super.onPostExecute(result);

        boolean hasItems = false;

        if (!isCancelled()) {
            fragment.loading = false;

            fragment.refreshLayout.setRefreshing(false);

            if (result == 0) {
                fragment.adapter.setItems(scenes);

                if (!scenes.isEmpty()) {
                    hasItems = true;

                    // createTime is in seconds, converted to milliseconds for the overlay.
                    fragment.listView.setTime(scenes.get(0).createTime * 1000);
                    fragment.listView.setTimeEnabled(true);
                    fragment.hasMore = true;

                    fragment.lastSequence = scenes.get(scenes.size() - 1).type;
                    fragment.lastTime = scenes.get(scenes.size() - 1).createTime;
                }

                fragment.listView.setTimeViewVisibility(View.GONE);
                fragment.adapter.notifyDataSetChanged();

                fragment.listView.setOnScrollListener(new ListScrollListener(fragment));

                // onPreExecute set pageIndex to 1, so a success leaves it at 2 for the next page.
                fragment.pageIndex++;
            } else {
                fragment.emptyText.setText(R.string.scene_load_err);
            }

            fragment.showContent(hasItems);
            fragment.listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        fragment.loading = true;
        fragment.pageIndex = 1;
        scenes = new ArrayList<ScenePost>();

    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoaded((Integer) result);
    }

}
