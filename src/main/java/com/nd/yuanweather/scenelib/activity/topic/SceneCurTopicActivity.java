/*
 * Current-topic screen, started with no topic extra, so the base class keeps the header hidden at
 * first; onTopicLoaded then binds the header and attaches the post-input handler with the loaded
 * topic. Its options menu opens the history list using the current topic's createTime.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.adapter.ItemClickListener;
import com.nd.yuanweather.scenelib.fragment.postview.TopicPostClickHandler;

public class SceneCurTopicActivity extends BaseTopicAty implements ItemClickListener {

    public static void launch(Context context){
        context.startActivity(new Intent(context, SceneCurTopicActivity.class));
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.scene_cur_topic_activity;
    }

    @Override
    protected void setupList() {
        super.setupList();
        // launch adds no extra, so topic is null here; onTopicLoaded creates the handler again
        // with the loaded topic.
        new TopicPostClickHandler(findViewById(R.id.topic_post_input), topic);

    }

    @Override
    protected int getHeaderLayoutResId() {
        return R.layout.scene_topic_list_header_new;
    }

    @Override
    protected int getTitleResId() {
        return R.string.scene_topic_main_title;
    }

    @Override
    protected void onTopicLoaded() {
        super.onTopicLoaded();
        // opened without a topic (the weather card, the drawer), the header shows the one loaded
        bindHeader();
        new TopicPostClickHandler(findViewById(R.id.topic_post_input), topic);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.scene_topic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.scene_cur_topic_menu_history:
                // The history item does nothing until a topic has loaded; the topic's createTime
                // is passed under the key pre_timestmap.
                if(topic != null) {
                    Intent intent = new Intent(this, SceneHistoryTopicListAty.class);
                    intent.putExtra("pre_timestmap", topic.createTime);
                    startActivity(intent);
                }
                break;
        }
        // Every item, including history, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
