/*
 * Lists topics in a ListView. A TopicLoadTask loads them on first creation, and a LoadMoreTask
 * pages in more when scrolling stops near the end; both tasks get this fragment. A tap selects a
 * topic, with an id of 0 clearing the selection, and the result goes to the host's
 * TopicItemListener. The adapter field outlives the view, so a rebuilt view reuses it instead of
 * loading again.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneTopic;

public class TopicListFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private View rootView;
    private ImageView loadingIcon;
    TextView emptyView;
    ListView listView;
    TopicAdapter adapter;
    SceneTopic selectedTopic;
    boolean loadingMore;
    /**
     * Set on each onScroll and read once scrolling goes idle.
     */
    private boolean nearEnd;
    boolean hasMoreData;
    private TopicLoadTask loadTask;

    private TopicItemListener listener;

    public void setTopic(SceneTopic selectedTopic) {
        this.selectedTopic = selectedTopic;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ss_frag_topic_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView = getView();
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading_icon);
        emptyView = (TextView) rootView.findViewById(R.id.ss_posting_empty);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // A null adapter means no list data is held yet, so a load starts; otherwise the kept
        // adapter is put on the new ListView.
        if (adapter == null) {
            // 还没加载过数据，加载
            loadTask = new TopicLoadTask(this);
            loadTask.execute();
        } else {
            // 已有数据，直接设置适配器
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (TopicItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTopicListItemClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets onItemClick skip notifying once the fragment is detached.
        listener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 翻到列表最后一页，自动加载
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // All three must hold: near the end, no load under way and more pages expected;
            // otherwise no task starts.
            if (nearEnd && !loadingMore && hasMoreData) {
                new LoadMoreTask(this).execute();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Example: first 10, visible 8, total 19 gives 18 >= 18, true, so the last row or the one
        // before it is on screen; a total of 0 keeps it false for an empty list.
        nearEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选中的话题
        SceneTopic topic = (SceneTopic) listView.getAdapter().getItem(position);
        // Tapping the topic already selected does nothing; SceneTopic.equals decides whether two
        // entries are the same.
        if (selectedTopic == null || !selectedTopic.equals(topic)) {
            // 选中此话题
            if (topic.id == 0) {
                selectedTopic = null;
            } else {
                selectedTopic = topic;
            }
            ((TopicAdapter) listView.getAdapter()).notifyDataSetChanged();

            // 通知监听器
            if (listener != null) {
                listener.onTopicSelected(selectedTopic);
            }
        }
    }

    /**
     * 显示/隐藏加载控件
     */
    protected void showLoading(boolean show) {
        // The loading icon's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException.
        if (show) {
            loadingIcon.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingIcon.getDrawable()).start();
        } else {
            loadingIcon.setVisibility(View.GONE);
            ((AnimationDrawable) loadingIcon.getDrawable()).stop();
        }

    }

    /**
     * 取消选中
     */
    public void resetSelection() {
        // adapter must be set before this is called; if it is null, this throws
        // NullPointerException.
        selectedTopic = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the first-page task is kept in a field, so a LoadMoreTask still running is not
        // cancelled here.
        loadTask.cancelTask();
    }

}
