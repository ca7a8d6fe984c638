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
 * marker to EventBus under activity.eventName.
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
        // Created on first use, because the activity may not have a loading footer yet.
        if (activity.loadingFooter == null) {
            activity.loadingFooter = SceneViewUtils.createLoadingView(activity.context);
        }
        // The no-more tip is swapped for the loading footer while the request runs.
        activity.listView.removeFooterView(activity.noMoreView);
        activity.listView.addFooterView(activity.loadingFooter);
        activity.loading = true;

    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getTopicScenes(activity.context, batch, activity.topic.id, activity.lastBatchId, activity.topic.postCount, activity.page,
                errorMsg);
    }

    @Override
    protected void onResult(int result) {
        if (!activity.isFinishing()) {
            activity.loading = false;
            activity.listView.removeFooterView(activity.loadingFooter);
            // On failure only the loading footer is removed. page and hasMore stay the same, so
            // the next scroll asks for the same page again.
            if (result == 0) {
                int count = batch.scenes.size();
                // page moves on after any successful response, even an empty one.
                activity.page++;
                if (count > 0){
                    activity.hasMore = true;
                    activity.lastBatchId = batch.batchId;
                    activity.addScenes(batch.scenes);

                    NamedListHolder h = new NamedListHolder(activity.eventName, batch.scenes);
                    EventBus.getDefault().post(h);
                } else {
                    activity.hasMore = false;
                    if (activity.noMoreView == null) {
                        activity.noMoreView = SceneViewUtils.createTipView(activity.context, "无更多照片", true, false);
                    }
                    activity.listView.addFooterView(activity.noMoreView, null, false);

                    TextHolder h = new TextHolder(activity.eventName);
                    EventBus.getDefault().post(h);
                }
            }
        }
    }
}
