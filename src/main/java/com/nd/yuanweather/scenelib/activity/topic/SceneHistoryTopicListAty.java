/*
 * Lists past topics either to open one or, when started with the is_from_scene_post_aty flag, to
 * pick one and return it. onCreate reads the preselected topic and the flag, builds the list and
 * starts LoadHistoryTopicsTask. Pull-to-refresh runs that task again, and the endless-scroll
 * listener starts LoadMoreTopicsTask. The tasks write straight into the package-visible fields:
 * adapter, emptyText, footers, loading and hasItems. Before starting another page, the scroll
 * listener checks loading and hasItems.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.scenelib.activity.BaseSceneActivity;
import com.nd.yuanweather.scenelib.adapter.TopicAdapter;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class SceneHistoryTopicListAty extends BaseSceneActivity implements AdapterView.OnItemClickListener, OnRefreshListener {
    /**
     * This is the topic selected in picker mode, and null means none; it is returned to the caller
     * on confirm.
     */
    private SceneTopic topic;
    protected ImageView loadingView;
    TopicAdapter adapter;
    ListView listView;
    PullToRefreshLayout pullToRefreshLayout;
    TextView emptyText;
    View noMoreView;
    View loadingFooter;
    /**
     * This is true while the last load returned topics and gates further page loads.
     */
    boolean hasItems;
    /**
     * This is set by either task before its request and cleared in its onResult.
     */
    boolean loading;
    boolean fromScenePost;

    @Override
    public void onCreate(Bundle b) {
        UpdateHelper.enableHardwareAcceleration(this);
        super.onCreate(b);
        setContentView(R.layout.sl_activity_scene_history_topics);
        Intent intent = getIntent();
        topic = intent.getParcelableExtra("topic");
        fromScenePost = intent.getBooleanExtra("is_from_scene_post_aty", false);
        initViews();
        loadHistory();
    }

    private void initViews() {
        loadingView = (ImageView) findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.topics);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .options(UpdateHelper.createPullToRefreshAttacher())
                .listener(this)
                .setup(pullToRefreshLayout);
        emptyText = (TextView) findViewById(R.id.empty_text);
        adapter = new TopicAdapter(SceneHistoryTopicListAty.this);
        adapter.setSelectable(fromScenePost);
        adapter.setSelectedTopic(topic);
        loadingFooter = SceneViewUtils.createLoadingView(activity);
        // A footer has to be present when the adapter is set, so footers can be added later on
        listView.addFooterView(loadingFooter);
        listView.setAdapter(adapter);
        listView.removeFooterView(loadingFooter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(onScrollListener);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The custom action bar item is shown only in picker mode.
        customActionBarView.findViewById(2131362828).setVisibility(fromScenePost ? View.VISIBLE : View.GONE);
        return true;
    }

    private void loadHistory() {
        if (fromScenePost) {
            setTitle(R.string.sl_scene_topic_selector_title);
        }
        // The spinner is shown here, and the task's onResult hides it through setLoading(false).
        new LoadHistoryTopicsTask(this).execute();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> stickyListHeadersListView, View itemView, int position, long id) {
        // Header rows count in position, so they are subtracted; with one header, position 3 is
        // adapter index 2.
        int pos = position - listView.getHeaderViewsCount();
        SceneTopic topic = adapter.getTopic(pos);
        if (fromScenePost) {
            // Each visible row's tag view has its adapter index as an Integer tag, and only the
            // tapped row's view is shown.
            int count = stickyListHeadersListView.getChildCount();
            for (int i = 0; i < count; i++) {
                View selectedView = stickyListHeadersListView.getChildAt(i).findViewById(R.id.tag);
                if (selectedView != null) {
                    selectedView.setVisibility(((Integer) (selectedView.getTag())).intValue() == pos ? View.VISIBLE : View.GONE);
                }
            }
            // Tapping the already selected topic clears the selection
            if (this.topic == null || topic.id != this.topic.id) {
                this.topic = topic;
            } else {
                // This hides the mark the loop just showed, because the tap removed the selection.
                itemView.findViewById(R.id.tag).setVisibility(View.GONE);
                this.topic = null;
            }
            adapter.setSelectedTopic(this.topic);
        } else {
            // Outside picker mode a tap opens the topic's own screen.
            SceneHistoryTopicAty.launch(this, topic);
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        // Without a network no load starts, and the refresh indicator is cleared after 300 ms.
        if (!checkNetworkAvailable()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshLayout.setRefreshing(false);
                }
            }, 300);
        } else {
            // A refresh builds a new task, whose constructor reads the intent cursor again, so the
            // first page is reloaded.
            new LoadHistoryTopicsTask(this).execute();
        }
    }

    /**
     * loadingView's drawable must be an AnimationDrawable, or the cast throws.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingView.getDrawable()).start();
        } else {
            loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getDrawable()).stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation is restarted on any focus change while the spinner is visible, since
        // hasFocus is not checked.
        if (loadingView.getVisibility() == View.VISIBLE) {
            setLoading(true);
        }
    }

    private EndlessScrollListener onScrollListener = new EndlessScrollListener() {

        @Override
        public boolean loadMore(int page, int totalItemsCount) {
            // This returns whether a page load was started; the local shadows the field, hence the
            // qualified name for the field.
            boolean loading = false;
            if (hasItems && !SceneHistoryTopicListAty.this.loading) {
                loading = true;
                new LoadMoreTopicsTask(SceneHistoryTopicListAty.this).execute();
            }
            return loading;
        }
    };

    @Override
    public void onBackPressed() {
        // Back returns RESULT_CANCELED with no data, so the caller gets no selection.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.sl_menu_scene_history_topic_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.sl_menu_post_talk_prompt:
            // In picker mode the current topic, which may be null after deselection, goes back
            // under "topic" with RESULT_OK; otherwise the screen just closes.
            if (fromScenePost) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("topic", topic);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    protected void initCustomActionBar() {
        super.initCustomActionBar();
        titleView.setTextColor(getResources().getColor(R.color.sl_green));
    }
}
