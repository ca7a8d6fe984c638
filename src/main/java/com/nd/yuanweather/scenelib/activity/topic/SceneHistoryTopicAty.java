/*
 * Screen for one past topic, which launch passes as the "topic" extra. After the base setupList,
 * it sets the title and a start–end date range. For a topic with status 0 it also inflates the
 * contribute stub and attaches the post-input handler.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.fragment.postview.TopicPostClickHandler;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneManager;

public class SceneHistoryTopicAty extends BaseTopicAty {


    public static void launch(Context context, SceneTopic topic){
        Intent intent = new Intent(context, SceneHistoryTopicAty.class);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
     protected void setupList() {
         super.setupList();
        // Requires the "topic" extra, since topic is dereferenced here without a null check.
        setTitleText(topic.name);
        TextView timeText = (TextView) headerView.findViewById(R.id.scene_topic_timestamp);
        // The times are in seconds and are multiplied by 1000 for milliseconds; for example,
        // createTime 1000 becomes 1000000 ms, and both dates are formatted as yyyy.MM.dd and
        // joined by "-".
        timeText.setText(SceneManager.formatDateWithPattern(topic.createTime * 1000l, "yyyy.MM.dd") + "-"
                + SceneManager.formatDateWithPattern(topic.lastActiveTime * 1000l, "yyyy.MM.dd"));
        if (topic.status == 0){
            ((ViewStub)headerView.findViewById(R.id.contrib_now)).inflate();
            new TopicPostClickHandler(findViewById(R.id.topic_post_input), topic);

        }


    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.scene_history_topic_activity;
    }

    @Override
    protected int getHeaderLayoutResId() {
        return R.layout.scene_history_topic_list_header_new;
    }

    @Override
     protected int getTitleResId() {
         return R.string.scene_history_topic_title;
     }

}
