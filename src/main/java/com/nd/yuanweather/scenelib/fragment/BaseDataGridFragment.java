/*
 * The base fragment for a scene list. Once the activity exists, it wires a TimeScrollListView, an
 * adapter of SceneInfo items, a loading indicator, an empty text and a back-to-top button, then
 * calls loadData through setupAdapter. Subclasses supply the item layout, a source type string and
 * the real loading; the base loadData and loadMoreData only cancel the previous task, so overrides
 * call super first and then start a new task. Touch movement on the list shows or hides the
 * back-to-top button. An item click opens the detail screen only once SceneManager has loaded and
 * a network is available.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.b.d_2;
import com.b.a.b.g_2;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.stat.StatTracker;
import com.nd.calendar.task.BackgroundTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityLocator;
import com.nd.yuanweather.common.ProgressDialog;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.SceneDetailType;
import com.nd.yuanweather.scenelib.adapter.SceneGridAdapter;
import com.nd.yuanweather.scenelib.adapter.SceneItemClickListener;
import com.nd.yuanweather.scenelib.fragment.RefreshListener;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;
import com.nd.yuanweather.scenelib.data.SceneManager;
import com.nd.yuanweather.scenelib.model.SceneInfo;
import com.nd.yuanweather.scenelib.util.DisplayOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

/**
 * The basic grid fragment
 *
 */
public abstract class BaseDataGridFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, SceneItemClickListener,
		RefreshListener, uk.co.senab.actionbarpulltorefresh.library.a.b_2 {

	/**
	 * Delay in milliseconds before hideTopViewTask runs after a finger lifts while the list is
	 * away from its first item.
	 */
	private static final int SCROLLBACK_TIME = 2000;

	protected g_2 imageLoader = g_2.a();
	protected Context hostContext;
	protected SceneGridAdapter adapter;
	protected TimeScrollListView listView;
	protected ImageView loadingIndicator;
	protected int columnCount;
	private int selectedPosition;
	private String selectedId;
	protected TextView emptyText;
	protected CityWeatherInfo cityInfo;
	protected boolean needsRefresh = true;
	protected long lastRefreshTime;
	protected boolean loading;
	protected PullToRefreshLayout refreshLayout;
	protected d_2 displayOptions;
	protected BackgroundTask loadTask;
	protected BackgroundTask loadMoreTask;
	protected View backToTopView;

	/**
	 * The Y of the previous touch event, which onTouch uses to measure vertical movement between
	 * successive events.
	 */
	private int lastTouchY;

	protected Runnable hideTopViewTask = new HideTopViewRunnable(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// hostContext must be set before DisplayOptions and setupAdapter use it below.
		this.hostContext = getActivity();
		View rootView = getView();
		backToTopView = rootView.findViewById(R.id.backtotop);
		backToTopView.setOnClickListener(this);
		loadingIndicator = (ImageView) rootView
				.findViewById(R.id.loading_indicator);
		// loadingIndicator is looked up before this call because setLoadingState needs it. Loading
		// stays visible until showList or a subclass hides it.
		setLoadingState(true);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		listView = (TimeScrollListView) rootView
				.findViewById(R.id.refresh_list_view);
		refreshLayout = (PullToRefreshLayout) rootView
				.findViewById(R.id.ptr_layout);
		listView.setOnTouchListener(this);
		listView.setRefreshListener(this);
        listView.setOnScrollListener(new ScrollListener(this));
		displayOptions = DisplayOptions.builder(hostContext).c(R.color.image_cache_default_bg).d(R.color.image_cache_default_bg).b(R.color.image_cache_default_bg).c();
		// setupAdapter needs listView and displayOptions from the lines above, and it ends by
		// calling loadData. The first load therefore starts here, before any code a subclass runs
		// after calling super.onActivityCreated.
		setupAdapter();
		// Restores the position and id of the last opened item, as stored by onSaveInstanceState.
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("select_position");
			selectedId = savedInstanceState.getString("select_position_id");
		}
	}

	protected void setupAdapter() {
		ArrayList<SceneInfo> array = new ArrayList<SceneInfo>();
		adapter = new SceneGridAdapter(hostContext, array,
				imageLoader, getItemLayoutId(), displayOptions);
		listView.setAdapter(adapter);
		adapter.setItemClickListener(this);
		loadData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("select_position", selectedPosition);
		outState.putString("select_position_id", selectedId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Load data on the first time
	 */
	protected void loadData() {
		// Cancels any first-load task still running. Subclass overrides call this first and then
		// store a fresh task in loadTask.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
		}
	}


	final void openDetail(View view, int position) {
		try {
			selectedPosition = position;
			// getScene must return an item for this position. If anything in this block throws,
			// the exception is printed and no detail screen opens.
			selectedId = adapter.getScene(position).sceneId;
			SceneDetailType type;
			int source;
			// CityGridFragment instances open details as city scenes; every other subclass opens
			// them as hot scenes.
			if (this instanceof CityGridFragment) {
				source=SceneManager.SOURCE_CITY;
				type = SceneDetailType.CITY;
			} else {
				source=SceneManager.SOURCE_HOT;
				type = SceneDetailType.HOT;
			}
            SceneDetailNewAty.launch(getActivity(),null,source, view.getWidth(), position, 0, type);
			StatTracker statTracker=StatTracker.getInstance(hostContext, AppConfig.getChannel());
			// The stat event comes from getSourceType, separately from the instanceof test above:
			// "city" logs info_cty, and any other string logs info_hot.
			if(getSourceType().equals("city"))
				statTracker.onEvent("info_cty");
			else
				statTracker.onEvent("info_hot");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void loadMoreData() {
		if (this.loadMoreTask != null) {
			this.loadMoreTask.cancel(true);
		}
	}

	@Override
	public void bindTimeLabels(TimeScrollListView mv,int ver,
							   View v) {
        // ver is a row index. Multiplying it by the adapter's column count gives the row's first
        // item, so row 3 with 2 columns reads item 6.
        int pos=ver*adapter.getColumnCount();
		SceneInfo item = adapter.getScene(pos);
		// A null item leaves both label views showing whatever they held before.
		if (item != null) {
			// item.time is in seconds, so it is scaled to milliseconds for Date. Both formats use
			// the device's default time zone.
			Date date = new Date(item.time*1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			((TextView) v.findViewById(R.id.time_hour)).setText(sdf.format(date));

			sdf = new SimpleDateFormat("MM/dd");
			((TextView) v.findViewById(R.id.time_date)).setText(sdf.format(date));
		}
	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void addItem(SceneInfo itemInfo) {

		adapter.addScene(itemInfo);
	}

	public void removeItem(SceneInfo itemInfo) {
		adapter.removeScene(itemInfo);
	}

	protected void showList(boolean listNotEmpty) {
		setLoadingState(false);
		// When the list is empty, only the empty text is shown, and the list's own visibility is
		// left as it was.
		if (listNotEmpty) {
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	protected void setLoadingState(boolean activeState) {
		if (activeState) {
			loadingIndicator.setVisibility(View.VISIBLE);
			// The ShowTopViewRunnable is posted to the indicator's queue, so it runs on the UI
			// thread after the current message.
			loadingIndicator.post(new ShowTopViewRunnable(this));
		} else {
			// Hiding also stops the indicator's drawable, which must be an AnimationDrawable for
			// the cast below.
			loadingIndicator.setVisibility(View.GONE);
			((AnimationDrawable) loadingIndicator.getDrawable()).stop();
		}
	}

	public TimeScrollListView getListView() {
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		uk.co.senab.actionbarpulltorefresh.library.a_2.a(getActivity()).a().a(CityLocator.getPullOptions()).a(this).a(refreshLayout);

		// If loading was still showing when the fragment paused, this re-posts the indicator
		// runnable.
		if (loadingIndicator.getVisibility() == View.VISIBLE) {
			setLoadingState(true);
		}
		// With no items there is no row to label, so the time label is hidden.
		if(adapter.getCount()==0)
			listView.setTimeLabelVisible(false);
	}
	
	public void scrollToTop()
	{
		final ListView scenelistView=listView;
        final int firstVisibleItem=scenelistView.getFirstVisiblePosition();

        // ScrollToTopTimer receives the list and the position the scroll starts from.
        new ScrollToTopTimer(this,500L,100L,scenelistView,firstVisibleItem).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backtotop:
			scrollToTop();
			v.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A move of more than 25 px between two events decides the button. Moving down shows it unless
	 * the list is at its first item, and moving up hides it. For example, lastTouchY 300 and y 330
	 * give +30, which shows the button when the first visible position is not 0.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// Any move cancels a pending delayed hide, so the button is never hidden while the
			// finger is still moving.
			backToTopView.removeCallbacks(hideTopViewTask);
			if (y - lastTouchY > 25) {
				if (listView.getFirstVisiblePosition() != 0) {
                    if(backToTopView.getVisibility()==View.GONE)
					    backToTopView.setVisibility(View.VISIBLE);
				} else {
					backToTopView.setVisibility(View.GONE);
				}
			} else if (y - lastTouchY < -25) {
				if (backToTopView.getVisibility() == View.VISIBLE) {
					backToTopView.setVisibility(View.GONE);
				}
			}
			// Updated on every move, so the 25 px threshold is measured per event, not from the
			// touch-down point.
			lastTouchY = y;

			break;

		case MotionEvent.ACTION_UP:
			// On lift, a visible button hides at once at the top of the list; otherwise it hides
			// after SCROLLBACK_TIME unless a new move cancels that.
			if (backToTopView.getVisibility() == View.VISIBLE) {
				if (listView.getFirstVisiblePosition() == 0) {
					backToTopView.setVisibility(View.GONE);
				} else {
					backToTopView.postDelayed(hideTopViewTask, SCROLLBACK_TIME);
				}
			}
			break;
		}
		// Returning false lets the list still handle the touch for scrolling and clicks.
		return false;
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		// Until SceneManager has loaded, a progress dialog is shown, and DialogLoadCallback keeps
		// the view and position to continue with. With no network, a toast is shown instead of
		// opening the detail screen.
		if (!SceneManager.getInstance().isLoaded()) {
			ProgressDialog progressDialog = ProgressDialog.getInstance(hostContext);
			progressDialog.setMessage(hostContext, "正在加载，请稍候...");
			progressDialog.show(hostContext, new DialogLoadCallback(this, progressDialog, view, position), true);
		} else if (!HttpUtil.isNetworkAvailable(hostContext)) {
			Toast.makeText(hostContext, R.string.scene_fail_get_detail_tip, Toast.LENGTH_LONG).show();
        } else {
			openDetail(view, position);
		}
	}

    public void startRefresh() {
		// Acts only when refreshLayout.a() returns false, then runs the refresh callback a_
		// directly with a null view.
		if (!refreshLayout.a()) {
			refreshLayout.a(true);
            a_(null);
		}
    }

	@Override
	public void a_(View refreshView) {
		// a_ is the refresh callback, also called by startRefresh. Without a network it loads
		// nothing; otherwise it sets needsRefresh and clears lastRefreshTime before loadData.
		if (!HttpUtil.isNetworkAvailable(hostContext)) {
			refreshLayout.a(false);
			Toast.makeText(hostContext,R.string.scene_fail_get_detail_tip,Toast.LENGTH_LONG).show();
		} else {
			this.needsRefresh = true;
			this.lastRefreshTime = 0;
			loadData();
		}
	}

	/**
	 *
	 * @return 场景在adapter中列表中的类型
	 */
	protected abstract String getSourceType();

	/**
	 *
	 * @return 场景在adapter中列表的Layout ID
	 */
	protected abstract int getItemLayoutId();

	/**
	 * Returns true here. HotGridFragment overrides it to return false.
	 */
	protected boolean isRefreshable() {
		return true;
	}
}
