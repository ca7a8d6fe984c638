/*
 * Loads the first page of past topics into SceneHistoryTopicListAty in the background.
 * onPreExecute marks the activity busy and picks the sort order. computeResult fills the topics
 * list through SceneApi. onResult stops the refresh and spinner indicators, then shows the topics
 * or the empty text. It shares the activity's loading, hasItems and adapter fields with
 * LoadMoreTopicsTask.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import java.util.ArrayList;

class LoadHistoryTopicsTask extends CancellableAsyncTask {

    final SceneHistoryTopicListAty activity;
    ArrayList<SceneTopic> topics;
    private StringBuilder errorMsg;
    long timestamp;
    int sortType;

    LoadHistoryTopicsTask(SceneHistoryTopicListAty aty) {
        activity = aty;
        // The starting cursor comes from the "pre_timestmap" extra, spelled as the sender must
        // spell it, and is 0 when the extra is absent.
        timestamp = aty.getIntent().getLongExtra("pre_timestmap", 0);
        errorMsg = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        activity.loading = true;
        topics = new ArrayList<SceneTopic>();
        // Sort type 1 is used when the list was opened from the post screen, 0 otherwise.
        sortType = activity.fromScenePost ? 1 : 0;
    }

    @Override
    protected void onResult(int result) {
        // A cancelled task or a closing screen leaves every view and flag untouched, so loading
        // stays true.
        if (!isCancelled() && !activity.isFinishing()) {
            activity.pullToRefreshLayout.setRefreshing(false);
            activity.loading = false;
            activity.setLoading(false);
            if (result == 0) {
                if (topics.size() > 0) {
                    activity.hasItems = true;
                    activity.adapter.setTopics(topics);
                    activity.adapter.notifyDataSetChanged();
                    activity.emptyText.setVisibility(View.GONE);
                } else {
                    activity.hasItems = false;
                    activity.emptyText.setText("暂无往期话题");
                    activity.emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure the empty text is shown with whatever text it already held.
                activity.emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getHotTopics(activity.activity, topics, timestamp, sortType, errorMsg);
    }
}
