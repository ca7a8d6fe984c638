/*
 * Does the first load, or a pull-to-refresh reload, of a topic's photos for a BaseTopicAty.
 * onPreExecute resets page to 1 and marks the activity busy. computeResult fetches the topic
 * details when none is set, then the first page of photos. onResult stops the progress indicators
 * and calls onRefreshFinished. On success it advances page, calls onTopicLoaded, and appends the
 * photos or shows the empty tip. On failure it calls onLoadFailed and shows the network message.
 * LoadMorePhotosTask pages on from the lastSyncTime, page and canLoadMore set here.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneBatch;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class LoadTopicsTask extends CancellableAsyncTask {
    final BaseTopicAty activity;
    protected SceneBatch batch;
    private long timestamp;

    private StringBuilder errorMsg;

    public LoadTopicsTask(BaseTopicAty aty) {
        this.activity = aty;
    }

    @Override
    protected void onPreExecute() {
        errorMsg = new StringBuilder();
        batch = new SceneBatch();
        // Dropping the old no-more footer lets a reload add it again without a duplicate.
        activity.listView.removeFooterView(activity.placeholderView);
        activity.loading = true;
        activity.page = 1;
        timestamp = System.currentTimeMillis();
    }

    @Override
    protected int computeResult() {
        int result;
        // With no topic, the details are fetched first into a new SceneTopic. If the call fails the
        // topic is cleared again, so a later load repeats this step. A failing code is
        // returned without asking for photos.
        if (activity.topic == null) {
            activity.topic = new SceneTopic();
            result = SceneApi.getInstance().getTopicDetail(activity.activity, activity.topic, errorMsg);
            if (result != 0) {
                activity.topic = null;
                return result;
            }
        }

        // A sync time of 0 asks for the first page, where LoadMorePhotosTask passes lastSyncTime.
        result = SceneApi.getInstance().getTopicScenes(activity.activity, batch, activity.topic.id, 0L, activity.topic.postCount, activity.page,
                errorMsg);

        return result;
    }

    @Override
    protected void onResult(int result) {
        // Only a finishing activity is checked, not cancellation.
        if (!activity.isFinishing()) {
            activity.loading = false;
            activity.pullToRefreshLayout.setRefreshing(false);
            activity.setLoading(false);
            activity.onRefreshFinished();
            if (result == 0) {
                // Page goes from 1 to 2, so the next LoadMorePhotosTask asks for page 2.
                activity.page++;
                activity.onTopicLoaded();
                int photoCount = batch.scenes.size();
                // Example: 3 photos close paging and add the tip footer, while 5 or more keep
                // canLoadMore true.
                if (photoCount > 0) {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.lastSyncTime = batch.batchId;
                    activity.appendItems(batch.scenes);
                    // A short first page means there is nothing more to load
                    if (photoCount < 5) {
                        activity.canLoadMore = false;
                        if (activity.placeholderView == null) {
                            activity.placeholderView = SceneViewUtils.createTipView(activity.activity, "无更多照片", true, false);
                        }
                        activity.listView.addFooterView(activity.placeholderView, null, false);
                    } else {
                        activity.canLoadMore = true;
                    }
                } else {
                    // Zero photos close paging and show the activity's own empty tip instead of a
                    // footer.
                    activity.canLoadMore = false;
                    activity.emptyView.setText(activity.getEmptyTip());
                    activity.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Failure, including a failed detail fetch, shows the network message whatever the
                // cause.
                activity.onLoadFailed();
                activity.emptyView.setText(R.string.sl_network_bad_msg);
                activity.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
