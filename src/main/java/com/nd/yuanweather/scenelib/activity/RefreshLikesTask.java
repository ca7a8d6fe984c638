package com.nd.yuanweather.scenelib.activity;

import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

/**
 * Appends the next page of up to 20 likes after the last loaded item.
 */
class RefreshLikesTask extends CancellableAsyncTask {

    final SceneLikeListAty activity;
    private ArrayList<SceneTag> loadedItems;
    private StringBuilder errorMsg;
    private long lastItemId;
    private long lastItemTime;

    RefreshLikesTask(SceneLikeListAty activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Set before the request and cleared in onResult whatever the outcome.
        activity.loadingMore = true;
        loadedItems = new ArrayList<SceneTag>();
        errorMsg = new StringBuilder();
        // The cursor is the id and createTime of the last adapter item. The adapter must already
        // hold at least one item, otherwise index -1 is read.
        lastItemTime = activity.adapter.getLike(activity.adapter.getCount() - 1).createTime;
        lastItemId = activity.adapter.getItemId(activity.adapter.getCount() - 1);

        // The loading footer is added as not selectable.
        activity.listView.addFooterView(activity.footerView, null, false);
    }

    @Override
    protected void onResult(int result) {
        activity.listView.removeFooterView(activity.footerView);
        activity.loadingMore = false;
        if (result == 0) {
            if (loadedItems.size() > 0) {
                activity.hasMore = true;
                activity.adapter.addItems(loadedItems);
                activity.adapter.notifyDataSetChanged();
            } else {
                // An empty page ends paging. The tip footer is added and is never removed here.
                activity.hasMore = false;
                View tipView = SceneViewUtils.createTipView(activity.activity, "没有更多喜欢的人", true);
                activity.listView.addFooterView(tipView, null, false);
            }
        }
    }

    @Override
    protected int computeResult() {
        // The last item's id is sent as a string, together with its time.
        return SceneApi.getInstance().getLikes(activity.activity, loadedItems, activity.sceneId, activity.photoId, lastItemId + "", lastItemTime, 20, errorMsg);
    }
}
