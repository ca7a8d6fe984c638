/*
 * Shows the users who liked a scene photo as a paged list. initData reads scene_id and photo_id
 * from the launching intent, attaches a loading footer, sets the adapter and starts a first load
 * task. Scrolling to the last row while idle starts another task when hasMore is set and no load
 * is running. Tapping a row opens that user's home page.
 */
package com.nd.yuanweather.scenelib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.model.SceneTag;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class SceneLikeListAty extends com.nd.yuanweather.scenelib.activity.BaseSceneActivity implements
        android.view.View.OnClickListener, android.widget.AbsListView.OnScrollListener,
        android.widget.AdapterView.OnItemClickListener {

    ListView listView;
    String sceneId;
    String photoId;
    SceneLikeAdapter adapter;

    /**
     * Neither flag is written in this class; the scroll handler reads them to decide whether
     * another load may start.
     */
    boolean loadingMore;
    View footerView;
    // 是否还有
    boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_like_list);

        initViews();
        initData();
        reportEvent("vis_likelist");
    }

    private void initData() {
        sceneId = getIntent().getStringExtra("scene_id");
        photoId = getIntent().getStringExtra("photo_id");
        // The footer is added before setAdapter, since older Android versions reject footers added
        // after the adapter. Passing false makes the footer unselectable.
        listView.addFooterView(footerView, null, false);
        adapter = new SceneLikeAdapter(this);
        listView.setAdapter(adapter);
        new LoadMoreLikesTask(this).execute(new Void[0]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("scene_id", sceneId);
        outState.putString("photo_id", photoId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the first task has already used the intent values; restored
        // values only affect later tasks.
        sceneId = savedInstanceState.getString("scene_id");
        photoId = savedInstanceState.getString("photo_id");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_favers);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        findViewById(R.id.title_img_back).setOnClickListener(this);
        footerView = SceneViewUtils.createLoadingView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default:
            break;
        // A click from the view whose id equals this constant closes the activity; any other id is
        // ignored.
        case 2131362743:
            finish();
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        default:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Returns when every row, footer included, already fits on screen: for example, first
            // 0, last 4 and a count of 5 gives 5 visible rows, so nothing is loaded.
            if (view.getLastVisiblePosition() - view.getFirstVisiblePosition() + 1 >= view.getCount())
                return;
            // ListView counts the footer, so this holds only when the footer row is visible.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loadingMore)
                new RefreshLikesTask(this).execute(new Void[0]);
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is unselectable, so position points to a like row whose sortKey, title and
        // subtitle go to the user home page.
        SceneTag fave = adapter.getLike(position);
        UserHomeActivity.startUserHome(this, fave.sortKey, fave.title, fave.subtitle);
    }

}
