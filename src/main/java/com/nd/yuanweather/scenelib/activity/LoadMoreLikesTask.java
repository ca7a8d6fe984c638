package com.nd.yuanweather.scenelib.activity;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTag;

import java.util.ArrayList;

/**
 * Loads the first page of up to 20 likes and replaces the adapter's items with it.
 */
class LoadMoreLikesTask extends CancellableAsyncTask {

    final SceneLikeListAty activity;
    private ArrayList<SceneTag> loadedItems;
    private StringBuilder errorMsg;

    LoadMoreLikesTask(SceneLikeListAty activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        loadedItems = new ArrayList<SceneTag>();
        errorMsg = new StringBuilder();
    }

    @Override
    protected void onResult(int result) {
        // The footer is removed on every result. On failure nothing else changes and errorMsg is
        // not shown.
        activity.listView.removeFooterView(activity.footerView);

        if (result == 0) {
            if (loadedItems.size() > 0) {
                activity.hasMore = true;
                activity.adapter.setItems(loadedItems);
                activity.adapter.notifyDataSetChanged();
                activity.listView.setOnScrollListener(activity);
            } else {
                // An empty page means there are no likes. The scroll listener is detached so the
                // activity stops receiving scroll events.
                activity.hasMore = false;
                activity.listView.setOnScrollListener(null);
            }
        }
    }

    @Override
    protected int computeResult() {
        // No cursor and time 0 are passed, so the request starts from the beginning.
        return SceneApi.getInstance().getLikes(activity.activity, loadedItems, activity.sceneId, activity.photoId, null, 0L, 20, errorMsg);
    }
}
