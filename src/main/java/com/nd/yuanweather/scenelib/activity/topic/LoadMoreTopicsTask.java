/*
 * Loads older past topics for SceneHistoryTopicListAty when its endless-scroll listener asks for
 * more. The cursor is the createTime of the last topic in the adapter, read at construction, and
 * computeResult passes it to SceneApi with the sort type. onResult appends any topics. When none
 * arrive it clears hasItems and adds a no-more-topics footer, which stops further scroll loads.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;

class LoadMoreTopicsTask extends CancellableAsyncTask {

    ArrayList<SceneTopic> topics;
    private StringBuilder errorMsg;
    long timestamp;
    int sortType;
    final SceneHistoryTopicListAty activity;

    LoadMoreTopicsTask(SceneHistoryTopicListAty aty) {
        activity = aty;
        // The adapter must hold at least one topic here, or getTopic is asked for index -1; the
        // scroll listener starts this task only while hasItems is true.
        timestamp = activity.adapter.getTopic(activity.adapter.getCount() - 1).createTime;
        errorMsg = new StringBuilder();
    }

    @Override
    protected void onPreExecute() {
        sortType = activity.fromScenePost ? 1 : 0;
        topics = new ArrayList<SceneTopic>();
        activity.loading = true;
        // The no-more footer is removed before the loading footer is added, so the two are never
        // shown together.
        activity.listView.removeFooterView(activity.noMoreView);
        activity.listView.addFooterView(activity.loadingFooter);
    }

    @Override
    protected void onResult(int result) {
        if (!isCancelled() && !activity.isFinishing()) {
            activity.loading = false;
            activity.listView.removeFooterView(activity.loadingFooter);
            if (result == 0) {
                if (topics.size() > 0) {
                    activity.hasItems = true;
                    activity.adapter.addTopics(topics);
                    activity.adapter.notifyDataSetChanged();
                } else {
                    // With hasItems false, the activity's loadMore refuses to start another task.
                    activity.hasItems = false;
                    if (activity.noMoreView == null) {
                        activity.noMoreView = SceneViewUtils.createTipView(activity.activity, "无更多话题", true, false);
                    }
                    // The footer is added with no data and as not selectable.
                    activity.listView.addFooterView(activity.noMoreView, null, false);
                }
            }
        }
    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getHotTopics(activity.activity, topics, timestamp, sortType, errorMsg);
    }

}
