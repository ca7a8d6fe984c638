/*
 * Topic sub-page: a list of hot topics that loads more as the user scrolls to the end, and reports
 * the chosen topic to the host. Its package fields are shared with InitialLoadTask, LoadMoreTask
 * and TopicAdapter, which read and set loading, hasMore, adapter, listView and tipView. The first
 * createView starts an initial load, and later calls reuse the existing adapter. A row with id 0
 * stands for no topic and maps to a null selection.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.model.SceneTopic;

//话题子页面
public class TopicFragment extends BaseFragment2 implements OnScrollListener, OnItemClickListener {
	SceneTopic selectedTopic;// 选中的话题
	boolean hasMore;// 是否还有更多的话题
	/**
	 * Stops a second load from starting while one is still running.
	 */
	boolean loading;// 是否正在加载话题
	ListView listView;// 话题下拉列表
	Activity activity;// 宿主
	TopicAdapter adapter;// 话题适配器
	TextView tipView;
	private boolean atBottom;// 是否到达底部
	private ImageView icon;
	private InitialLoadTask loadTask;// 初始化话题列表
	private SceneCallback callback;

	public void setSelectedTopic(SceneTopic selectedTopic) {
		this.selectedTopic = selectedTopic;
	}

	public View createView(Activity activity) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(R.layout.scene_fragment_topic, null);
		if (!(this.activity instanceof SceneCallback)) {
			throw new IllegalArgumentException("Callback error");
		}
		this.callback = (SceneCallback) this.activity;
		icon = (ImageView) view.findViewById(R.id.scene_loading_icon);
		tipView = (TextView) view.findViewById(R.id.scene_video_error);
		listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		// An adapter from an earlier createView is kept, so only the first creation loads topics.
		if (adapter == null) {
			loadTask = new InitialLoadTask(this);
			loadTask.execute();
		} else {
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
		}
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {// 如果停止滚动并且滚动到底部且有更多的话题数据则加载更多的话题数据
			if (atBottom && !loading && hasMore) {
				LoadMoreTask loadMoreTask = new LoadMoreTask(this);
				loadMoreTask.execute();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts the last row, or the row before it, as the bottom; for example, 20 rows with the
		// first visible at 15 and 4 visible gives 19 >= 19, which is true.
		atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SceneTopic topic = (SceneTopic) listView.getAdapter().getItem(position);
		// Tapping the current topic again does nothing; tapping the id-0 row with nothing selected
		// still passes null to the host.
		if (this.selectedTopic == null || !this.selectedTopic.equals(topic)) {
			if(topic.id==0){
				selectedTopic=null;
			}else{
				selectedTopic = topic;
			}
			TopicAdapter tAdapter=(TopicAdapter)listView.getAdapter();
			tAdapter.notifyDataSetChanged();
			if (this.callback != null) {
				this.callback.onTopicSelected(selectedTopic);// 观察者更新话题
			}
		}
	}

	protected void showLoading(boolean show) {

		// The icon's drawable must be an AnimationDrawable, since both branches cast it.
		if (show) {
			icon.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
			animationDrawable.start();
		} else {
			icon.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable) icon.getDrawable();
			animationDrawable.stop();
		}

	}

	public void clearSelection() {
		selectedTopic = null;
		adapter.notifyDataSetChanged();
	}
	
	public void cancelLoad(){
		loadTask.cancelTask();
	}
}
