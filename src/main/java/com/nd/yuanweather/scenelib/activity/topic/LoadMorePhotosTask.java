/*
 * Fetches the next page of a topic's photos for a BaseTopicAty while a loading footer is shown.
 * onPreExecute swaps the placeholder footer for the loading footer and marks the activity busy.
 * computeResult asks SceneApi for the page with the topic id, lastSyncTime, postCount and current
 * page. onResult removes the loading footer and, on success, advances page. A non-empty page keeps
 * paging open and moves lastSyncTime to the batch id. An empty page closes paging and adds a
 * no-more-photos footer.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.event.NamedListHolder;
import com.nd.yuanweather.event.TextHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneBatch;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Loads the next page of photos after lastBatchId, appends it, and hands the batch or an empty
 * marker to EventBus under activity.requestId.
 */
public class LoadMorePhotosTask extends CancellableAsyncTask {

    final BaseTopicAty activity;
    protected SceneBatch batch;

    private StringBuilder errorMsg;

    public LoadMorePhotosTask(BaseTopicAty aty) {
        this.activity = aty;
    }

    @Override
    protected void onPreExecute() {
        errorMsg = new StringBuilder();
        batch = new SceneBatch();
        // The loading footer is built once and reused by every later call.
        if (activity.loadingFooter == null) {
            activity.loadingFooter = SceneViewUtils.createLoadingView(activity.activity);
        }
        // Removing the placeholder first keeps the loading footer as the only footer while the
        // request runs.
        activity.listView.removeFooterView(activity.placeholderView);
        activity.listView.addFooterView(activity.loadingFooter);
        activity.loading = true;

    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getTopicScenes(activity.activity, batch, activity.topic.id, activity.lastSyncTime, activity.topic.postCount, activity.page,
                errorMsg);
    }

    @Override
    protected void onResult(int result) {
        // Only a finishing activity is checked here; a cancelled task still updates the views.
        if (!activity.isFinishing()) {
            activity.loading = false;
            activity.listView.removeFooterView(activity.loadingFooter);
            // On a nonzero result only the footer and loading flag change; page, lastSyncTime and
            // canLoadMore keep their values.
            if (result == 0) {
                int count = batch.scenes.size();
                // Page advances on every success, including an empty one.
                activity.page++;
                if (count > 0){
                    activity.canLoadMore = true;
                    // The next request continues after this batch's id.
                    activity.lastSyncTime = batch.batchId;
                    activity.replaceItems(batch.scenes);

                    // Subscribers receive the new scenes tagged with the activity's requestId.
                    NamedListHolder h = new NamedListHolder(activity.requestId, batch.scenes);
                    EventBus.getDefault().post(h);
                } else {
                    activity.canLoadMore = false;
                    if (activity.placeholderView == null) {
                        activity.placeholderView = SceneViewUtils.createTipView(activity.activity, "无更多照片", true, false);
                    }
                    // The tip footer is added with no data and as not selectable, so taps on it
                    // are ignored.
                    activity.listView.addFooterView(activity.placeholderView, null, false);

                    // An empty page is reported with a TextHolder carrying only the requestId.
                    TextHolder h = new TextHolder(activity.requestId);
                    EventBus.getDefault().post(h);
                }
            }
        }
    }
}
