/*
 * Builds and drives a scrolling feed of scene posts inside a host activity. createView inflates
 * the subclass layout, wires the touch, item-click and scroll handlers, builds the FeedAdapter and
 * starts the first load through cancelRefreshTask, which both subclasses here override to launch
 * their load task. The protected fields hasMore, loading, lastTime, pageIndex, requestId, adapter
 * and the views are shared with the load tasks and the scroll listener in this package, which read
 * and write them directly. Further pages are requested through cancelLoadMoreTask, either from the
 * scroll listener or when a RequestFinishedEvent matches the requestId of the last detail-screen
 * launch. Item taps pass an account and network check before the detail screen opens.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.RequestFinishedEvent;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.adapter.ItemClickListener;
import com.nd.yuanweather.scenelib.customeview.OnListItemClickListener;
import com.nd.yuanweather.scenelib.customeview.TimeScrollListView;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class BaseSceneListFragment implements OnClickListener, OnTouchListener, ItemClickListener,
        OnListItemClickListener, OnRefreshListener {
    /**
     * Set in createView; every other method here assumes createView has already run.
     */
    protected Activity activity;

    protected boolean hasMore = true;
    protected boolean loading;
    /**
     * Creation time, in seconds, of the last post loaded (onItemClick multiplies createTime by
     * 1000 to get milliseconds); the city load-more request continues from it, and a pull refresh
     * resets it to 0.
     */
    protected long lastTime;
    /**
     * Page number sent with each request; full loads reset it to 1 and every successful load
     * increments it.
     */
    protected int pageIndex;

    /**
     * Random UUID made at each detail-screen launch; onEvent compares incoming events with it, and
     * the load-more task tags its EventBus posts with it.
     */
    protected String requestId;
    /**
     * Y of the previous touch event, used by onTouch to measure drag direction between events.
     */
    private int lastTouchY;
    protected FeedAdapter adapter;
    protected DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected TimeScrollListView listView;
    protected PullToRefreshLayout refreshLayout;
    protected TextView emptyText;
    protected ImageView loadingImage;
    protected CityWeatherInfo cityWeather;

    private int selectedPosition;
    private String selectedId;

    protected BaseAsyncTask loadMoreTask;
    protected BaseAsyncTask refreshTask;
    protected View hintView;
    protected View rootView;

    /**
     * Posted with a 2 s delay when a touch ends away from the top, and removed on every move, so
     * the hint only disappears after the user stops dragging.
     */
    protected Runnable hideHintTask = new Runnable() {

        @Override
        public void run() {
            hintView.setVisibility(View.GONE);
        }
    };

    /**
     * Order matters: loadingImage must be found before setLoadingVisible(true), and listView and
     * displayOptions must exist before setupAdapter, which also starts the first load.
     */
    public View createView(Activity activity, Bundle state) {
        this.activity = activity;

        rootView = createContentView();
        hintView = rootView.findViewById(R.id.item_title);
        hintView.setOnClickListener(this);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_img);
        setLoadingVisible(true);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        listView = (TimeScrollListView) rootView.findViewById(R.id.timelist);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.timelist_refresh);

        listView.setOnTouchListener(this);
        listView.setOnListItemClickListener(this);
        listView.setOnScrollListener(new ListScrollListener(this));

        displayOptions = SceneViewUtils.createDisplayOptionsBuilder(this.activity).showImageOnLoading(R.drawable.default_error)
                .showImageOnFail(R.drawable.default_error).showImageForEmptyUri(R.drawable.default_error).build();

        setupAdapter();

        // Restores what saveState wrote; the keys must match those in saveState.
        if (state != null) {
            selectedPosition = state.getInt("select_position");
            selectedId = state.getString("select_position_id");
        }

        // Registration makes EventBus deliver RequestFinishedEvent to onEvent.
        de.greenrobot.event.EventBus.getDefault().register(this);

        return rootView;
    }

    protected abstract View createContentView();

    protected abstract String getListType();

    protected abstract int getItemLayoutId();

    /**
     * Replaces the adapter with an empty one, then calls cancelRefreshTask, which in both
     * subclasses here starts the initial load.
     */
    protected void setupAdapter() {
        ArrayList<ScenePost> items = new ArrayList<ScenePost>();

        adapter = new FeedAdapter(activity, items, imageLoader, getItemLayoutId(), displayOptions);

        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        cancelRefreshTask();
    }

    public void saveState(Bundle outState) {
        outState.putInt("select_position", selectedPosition);
        outState.putString("select_position_id", selectedId);
    }

    public abstract void cancelTasks();

    protected void cancelRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }


    /**
     * Records the tapped position and id for saveState, picks SceneApi.thumbWidth for the city
     * list and thumbHeight otherwise, and makes a new requestId so later events from the detail
     * screen can be matched in onEvent. Any exception is printed and swallowed, so a failure just
     * leaves the list as it is.
     */
    private void openSceneDetail(View view, int pos) {
        try {
            this.selectedPosition = pos;

            this.selectedId = adapter.getItemAt(pos).sceneId;

            int type = SceneApi.thumbHeight;

            if (this instanceof CityListFragment) {
                type = SceneApi.thumbWidth;
            }
            requestId = UUID.randomUUID().toString();

            SceneDetailNewAty.launch(this.activity, adapter.getItems(),
                    type, view.getWidth(), pos, 0, requestId);

            // usage statistics
            EventLogger logger = EventLogger.getInstance(this.activity, AppConfig.getChannel());
            // Usage statistics are split by list type, "city" versus any other.
            if (this.getListType().equals("city")) {
                logger.logEvent("info_cty");
            } else {
                logger.logEvent("info_hot");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the previous load-more task only when no load is marked in progress and a task
     * exists; both subclass overrides then start a new load-more task whatever happened here.
     */
    protected void cancelLoadMoreTask() {
        if (loading || loadMoreTask == null) {
            return;
        }
        loadMoreTask.cancel(true);
    }

    /**
     * Maps a row to its first item by multiplying by the column count, e.g. row 3 in the
     * two-column hot list gives item 6. The post's createTime is in seconds, hence the
     * multiplication by 1000 before formatting HH:mm and MM/dd into the floating time view, using
     * the default time zone.
     */
    @Override
    public void onItemClick(TimeScrollListView parent, int position, View v) {
        final int itemPos = position * adapter.getColumnCount();
        ScenePost scene = adapter.getItemAt(itemPos);
        if (scene != null) {
            long createTime = scene.createTime;
            Date dt = new Date(createTime * 1000);
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
            TextView time = (TextView) v.findViewById(R.id.scene_time);
            time.setText(sdfTime.format(dt));
            SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd");
            TextView day = (TextView) v.findViewById(R.id.scene_date);
            day.setText(sdfDate.format(dt));
        }
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void addItem(ScenePost item) {
        adapter.removeItem(item);
    }

    public void removeItem(ScenePost item) {
        adapter.incrementCount(item);
    }

    /**
     * With no scenes only the empty text is shown; the list's own visibility is left as callers
     * set it.
     */
    protected void showContent(boolean sceneExists) {
        setLoadingVisible(false);
        if (sceneExists) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image's drawable must be an AnimationDrawable or the cast throws. Starting is posted to
     * the view's queue so it runs after the view is attached, which AnimationDrawable needs before
     * it will animate.
     */
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
                    drawable.start();
                }
            });
        } else {
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
            drawable.stop();
        }
    }

    public TimeScrollListView getListView() {
        return listView;
    }

    /**
     * Attaches pull-to-refresh with this class as listener on each call, restarts the spinner
     * animation if it is still shown, and disables the time overlay while the list is empty.
     */
    public void refresh() {
        ActionBarPullToRefresh.from(activity).allChildrenArePullable()
                .options(UpdateHelper.createPullToRefreshAttacher()).listener(this).setup(refreshLayout);

        if (loadingImage.getVisibility() == View.VISIBLE) {
            setLoadingVisible(true);
        }
        if (adapter.getCount() == 0) {
            listView.setTimeEnabled(false);
        }
    }

    /**
     * Steps the list back over 500 ms with ticks about every 100 ms, scaling the first visible
     * position by the remaining time: from position 40 the selection goes to about 32, then 24,
     * then 0 once 200 ms or less remain; onFinish makes sure it ends at 0.
     */
    public void scrollToTop() {
        final ListView lv = listView;
        final int firstVisibleItem = lv.getFirstVisiblePosition();

        CountDownTimer cdTimer = new CountDownTimer(500, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 200) {
                    lv.setSelection((int) (firstVisibleItem * millisUntilFinished / 500));
                } else {
                    lv.setSelection(0);
                }
            }

            @Override
            public void onFinish() {
                lv.setSelection(0);
            }
        };
        cdTimer.start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back-to-top hint scrolls the list up and hides itself.
        case R.id.item_title:
            scrollToTop();
            v.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    /**
     * A downward drag of more than 25 px between two move events shows the back-to-top hint when
     * the list is away from the top, and hides it at the top; an upward drag of more than 25 px
     * hides it. On release, the hint goes at once at the top or after 2 s otherwise. Returning
     * false lets the list still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = y;
            break;

        case MotionEvent.ACTION_UP:
            if (hintView.getVisibility() == View.VISIBLE) {
                if (listView.getFirstVisiblePosition() == 0) {
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.postDelayed(hideHintTask, 2000);
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:
            hintView.removeCallbacks(hideHintTask);

            if (y - lastTouchY > 25) {
                if (listView.getFirstVisiblePosition() != 0) {
                    if (hintView.getVisibility() == View.GONE) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                } else {
                    hintView.setVisibility(View.GONE);
                }
            } else if (y - lastTouchY < -25) {
                if (hintView.getVisibility() == View.VISIBLE) {
                    hintView.setVisibility(View.GONE);
                }
            }
            lastTouchY = y;
            break;
        }
        return false;
    }

    /**
     * When the scene feature is not enabled, a login check runs behind a progress dialog and the
     * detail opens only on AccountManager.successCode; the network check applies only when the
     * feature is already enabled.
     */
    @Override
    public void onItemClick(View view, final int position, long id) {
        final View viewHolder = view;
        final AccountManager accountManager = AccountManager.getInstance(activity);
        if (!accountManager.isSceneEnabled()) {
            accountManager.showProgress(activity, "正在加载，请稍候...");
            accountManager.startLoginChecked(activity, new LoginCallback() {

                @Override
                public void onLoginResult(int resultCode) {
                    accountManager.dismissProgress();

                    if (resultCode == AccountManager.successCode) {
                        openSceneDetail(viewHolder, position);
                    }
                }
            }, true);

        } else if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.scene_no_network, Toast.LENGTH_LONG).show();
        } else {
            openSceneDetail(viewHolder, position);
        }

    }

    /**
     * Skips the call when a refresh is already showing, so one pull does not start two loads;
     * onRefreshStarted is called with a null view.
     */
    public void startRefresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
            onRefreshStarted((View) null);
        }
    }

    /**
     * Without network the indicator is stopped and a toast shown; otherwise paging state is reset
     * and cancelRefreshTask starts a fresh full load in both subclasses.
     */
    @Override
    public void onRefreshStarted(View v) {
        if (!HttpUtil.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(false);
            Toast.makeText(activity, R.string.scene_no_network, Toast.LENGTH_LONG).show();
        } else {
            hasMore = true;
            lastTime = 0;
            cancelRefreshTask();
        }
    }

    /**
     * ListScrollListener toggles the activity's bottom menu only when this returns true.
     */
    protected boolean isHintEnabled() {
        return true;
    }

    /**
     * Only the event for the most recent detail launch requests more items; before any launch
     * requestId is null and equals never matches.
     */
    public void onEvent(RequestFinishedEvent event) {
        if (event.requestId.equals(requestId)) {
            cancelLoadMoreTask();
        }
    }
}
