/*
 * Base screen for one scene topic: it shows the topic in a list header above a two-column feed of
 * posts and loads the posts with background tasks. onCreate runs initViews, then setupList, then
 * loadData, so the views exist before the adapter is built and the adapter exists before any data
 * arrives. Pull-to-refresh reloads the first page. The endless scroll listener asks for more only
 * when canLoadMore is set and no load is running, and a RequestFinishedEvent carrying this
 * screen's requestId also calls loadMore. Touch movement on the list shows or hides a back-to-top
 * button, and the header slides its title between a collapsed bar and an expanded bar.
 */
package com.nd.yuanweather.scenelib.activity.topic;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.event.RequestFinishedEvent;
import com.nd.yuanweather.scenelib.activity.BaseSceneActivity;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.adapter.FeedAdapter;
import com.nd.yuanweather.scenelib.adapter.ItemClickListener;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;
import com.nd.yuanweather.scenelib.customeview.SlideAnimation;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

import java.util.ArrayList;
import java.util.UUID;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

public abstract class BaseTopicAty extends BaseSceneActivity implements View.OnTouchListener, ItemClickListener
        , uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {
 
    protected ListView listView;
     View expandedBar;
    protected ImageView headerImage;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected SceneTopic topic;
     TextView titleText;
     ImageView backToTopButton;
    protected DisplayImageOptions displayOptions;
    protected ImageView loadingIndicator;
    protected TextView titleView;
    /**
     * Y of the previous touch event on the list; onTouch subtracts it from the current Y to get
     * the move direction.
     */
    private int lastTouchY;
    protected int pageSize;
    protected int screenWidth;
     /**
      * Checked by scrollListener and loadMore so a second page request is not started while one is
      * running.
      */
     boolean loading;
    protected View headerView;
     View collapsedBar;
     long lastSyncTime;
    int page;
    View loadingFooter;
     boolean canLoadMore;
    protected FeedAdapter adapter;
    /**
     * Only the back_to_top id is handled: it scrolls the list up and hides the button right away.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_to_top:
                    scrollToTop();
                    view.setVisibility(View.GONE);
                    break;
            }
        }
    };
     View bottomPanel;
    protected TextView emptyView;
    /**
     * Random id given to the detail screen on each opening; onEvent matches it to know a finished
     * request came from this screen.
     */
    String requestId;
     protected View placeholderView;
     /**
      * Returning true tells the listener that a load was started for this scroll position.
      */
     protected EndlessScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        public boolean loadMore(int firstVisibleItem, int visibleItemCount) {
            if(canLoadMore && !loading){
                // loadMore
                BaseTopicAty.this.loadMore();
                return true;
            }
            return false;
        }
    };

    /**
     * Posted 2000 ms after the finger lifts, and removed on every move, so the button stays
     * visible while the user keeps scrolling.
     */
    protected Runnable hideButtonTask = new Runnable() {
        @Override
        public void run() {
            backToTopButton.setVisibility(View.GONE);
        }
    };
    /**
     * Inflated as the list header; initViews attaches listeners to topic_collapsed_bar,
     * topic_title_text and topic_expanded_bar, so the layout needs those ids.
     */
    protected abstract int getHeaderLayoutResId();

    
    /**
     * Must hold the loading, empty_text, back_to_top, title_text, list and pull_to_refresh_layout
     * views that initViews looks up.
     */
    protected abstract int getContentLayoutResId();

    @Override
	public void onCreate(Bundle savedInstanceState) {
        UpdateHelper.enableHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutResId());
        // Order matters: setupList uses headerView and listView from initViews, and loadData fills
        // the adapter that setupList creates.
        initViews();
        setupList();
        loadData();
        
	}

    protected void initViews() {
        // Built first because setupList and bindHeader both pass these options to the image
        // loader.
        displayOptions = SceneViewUtils.createDisplayOptionsBuilder(this).build();

        loadingIndicator = (ImageView) findViewById(R.id.loading);
        emptyView = (TextView) findViewById(R.id.empty_text);
        backToTopButton = (ImageView) findViewById(R.id.back_to_top);
        titleView = (TextView) findViewById(R.id.title_text);

        // Inflated without a parent; it is attached to the list below with isSelectable false, so
        // taps on it are not item clicks.
        headerView = LayoutInflater.from(this).inflate(getHeaderLayoutResId(), null);
        headerImage = (ImageView) headerView.findViewById(R.id.topic_image);
        listView = (ListView) findViewById(R.id.list);

        collapsedBar = headerView.findViewById(R.id.topic_collapsed_bar);
        titleText = (TextView) headerView.findViewById(R.id.topic_title_text);
        expandedBar = headerView.findViewById(R.id.topic_expanded_bar);
        bottomPanel = headerView.findViewById(R.id.topic_bottom_panel);
        // The header is added here, before setupList calls setAdapter, which older Android
        // versions require.
        listView.addHeaderView(headerView, null, false);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_layout);

        // 这里初始化下拉刷新view
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .options(UpdateHelper.createPullToRefreshAttacher())
                .listener(this)
                        // Finally commit the setup to our PullToRefreshLayout
                .setup(pullToRefreshLayout);

        listView.setOnTouchListener(this);
        listView.setOnScrollListener(scrollListener);
        // Used by bindHeader to request the cover photo at the full screen width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        backToTopButton.setOnClickListener(buttonClickListener);
        // A tap on the collapsed bar expands the header; the title and the expanded bar share one
        // listener that collapses it.
        collapsedBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandHeader(headerView, titleText);
            }
        });
        View.OnClickListener collapseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseHeader(headerView, titleText);
            }
        };
        titleText.setOnClickListener(collapseClickListener);
        expandedBar.setOnClickListener(collapseClickListener);
    }

    /**
     * notifyDataSetChanged is needed so the list redraws after the adapter's data changes.
     */
    protected void replaceItems(ArrayList<ScenePost> items) {
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    protected void setupList() {
        // The topic comes from the "topic" intent extra; when it is absent the header stays hidden
        // until a subclass binds it later.
        topic = getIntent().getParcelableExtra("topic");
        if(topic != null){
            bindHeader();
        }else {
            headerView.setVisibility(View.GONE);
        }
        ArrayList<ScenePost> items = new ArrayList<ScenePost>();
        // The adapter starts with an empty list; the load tasks fill it.
        adapter = new FeedAdapter(activity, items, imageLoader, R.layout.scene_history_topic_post_item, displayOptions);
        // Column spacing comes from the theme's itemSpacing attribute and is 0 when the theme does
        // not define it; each TypedArray is recycled after its single read.
        TypedArray a = getTheme().obtainStyledAttributes(SceneViewUtils.getContextThemeResId(activity), 
        		new int[] {R.attr.itemSpacing});
        adapter.setColumnSpacing(a.getDimensionPixelSize(0, 0));
        a.recycle();
        TypedArray b = getTheme().obtainStyledAttributes(SceneViewUtils.getContextThemeResId(activity)
                , new int[] {R.attr.defaultImageThumbSize});
        // The same defaultImageThumbSize value is used for both padding arguments.
        int thumbSize = b.getDimensionPixelSize(0, 0);
        adapter.setPadding(thumbSize, thumbSize);
        b.recycle();
        int imageSize = SceneApi.thumbHeight;
        adapter.setImageSize(imageSize);
        listView.setAdapter(adapter);
        adapter.setColumnCount(2);
        adapter.setShowDate(true);
        // 这个是个接口，可以在item上加个东西和触发它的方法
        adapter.setOnItemClickListener(this);
        // Shown so the user sees progress while the first load started by loadData runs.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

     /**
      * Needs a non-null topic and screenWidth already set by initViews; it makes the header
      * visible, fills both title views and the collapsing title, and loads the cover image.
      */
     final void bindHeader() {
        headerView.setVisibility(View.VISIBLE);
        TextView textView1 = (TextView) headerView.findViewById(R.id.topic_name);
        textView1.setText(topic.name);

        TextView textView2 = (TextView) headerView.findViewById(R.id.topic_header_title_text);
        textView2.setText(topic.imageUrl);

        titleText.setText(topic.imageUrl);
        imageLoader.displayImage(SceneApiClient.getInstance(this).getPhotoUrl(topic.coverUrl, screenWidth), headerImage, displayOptions);
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        // The list position is turned into a post through the adapter before the shared click
        // handling.
        handleTopicClick(view, adapter.getItemAt(position), position);
    }
 
    /**
     * Without a network only a toast is shown. When scene access is not enabled, an overlay covers
     * the screen during the login check and is removed on any result, and the detail screen opens
     * only when the result equals successCode.
     */
    public void handleTopicClick(final View view, final ScenePost post, final int position) {
        if(!com.nd.calendar.util.HttpUtil.isNetworkAvailable(activity)){
            // 没网
            Toast.makeText(activity, R.string.nd_network_error, Toast.LENGTH_LONG).show();
        }else {
            final AccountManager manager = AccountManager.getInstance(activity);
            if (!manager.isSceneEnabled()) {
                attachOverlay((LoadingListener) null);
                manager.startLoginChecked(activity, new LoginCallback() {
                    @Override
                    public void onLoginResult(int i) {
                        detachOverlay((LoadingListener) null);
                        if (i == AccountManager.successCode) {
                            openTopicDetail(view, post, position);
                        }
                    }
                }, true);
            } else {
                openTopicDetail(view, post, position);
            }
        }
    }

    /**
     * A null post is ignored. The whole item list and the position are passed so the detail screen
     * can page through posts, and any exception from the launch is printed and swallowed.
     */
    protected void openTopicDetail(final View view, final ScenePost post, final int position) {
        if (post != null) {
            try {
                requestId = UUID.randomUUID().toString();
                SceneDetailNewAty.launch(this, adapter.getItems(), SceneApi.thumbHeight, view.getWidth(), position, 0, requestId);

            } catch (Exception e) {
                e.printStackTrace();
            }

       }
    }

    protected abstract int getTitleResId();

    /**
     * Assumes the loading image's drawable is an AnimationDrawable; the animation starts and stops
     * together with the visibility change.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingIndicator.getDrawable()).start();
        } else {
            loadingIndicator.setVisibility(View.GONE);
            ((AnimationDrawable) loadingIndicator.getDrawable()).stop();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Worked case: down at y=300 then a move to y=340 gives 40, which is more than 25, so the
        // button shows unless the first item is visible. A move from 300 to 270 gives -30 and
        // hides it. Moves within ±25 change nothing, but lastTouchY still updates, so slow drags
        // never toggle the button.
        int direction;
        int action = motionEvent.getAction();
        int y = (int) motionEvent.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement cancels a pending auto-hide.
                backToTopButton.removeCallbacks(hideButtonTask);
                direction = y - lastTouchY;
                if (direction > 25) {
                    if (listView.getFirstVisiblePosition() != 0) {
                        if (backToTopButton.getVisibility() == View.GONE)
                            backToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backToTopButton.setVisibility(View.GONE);
                    }
                } else if (direction < -25) {
                    if (backToTopButton.getVisibility() == View.VISIBLE)
                        backToTopButton.setVisibility(View.GONE);
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // On release a visible button hides at once when the list is at the top; otherwise
                // it is hidden after 2000 ms.
                if(backToTopButton.getVisibility() == View.VISIBLE){
                    if(listView.getFirstVisiblePosition() == 0){
                        backToTopButton.setVisibility(View.GONE);
                    }else {
                        backToTopButton.postDelayed(hideButtonTask, 2000);
                    }
                }
                break;
            default:
                break;
        }
        // Returns false so the ListView still handles its own scrolling and clicks.
        return false;
    }

    /**
     * Steps the selection toward the top over 500 ms with 100 ms ticks. For listPos 50 the
     * selection goes to about 50, 40 and 30, then to 0 once 200 ms or less remain, and onFinish
     * sets 0 again.
     */
    public void scrollToTop() {
        final ListView localListView = listView;
        final int listPos = localListView.getFirstVisiblePosition();

        new CountDownTimer(500, 100) {

            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 200)
                    localListView.setSelection(
                            (int) (listPos * millisUntilFinished / 500));
                else {
                    localListView.setSelection(0);
                }
            }

            public void onFinish() {
                localListView.setSelection(0);
            }

        }.start();
    }

    /**
     * Empty by default; SceneCurTopicActivity overrides it to bind the header once the topic is
     * known.
     */
    protected void onTopicLoaded() {

    }

    protected void onRefreshFinished() {
    }

    protected void onLoadFailed() {
    }

    /**
     * Default text resource for an empty feed; subclasses may override it.
     */
    protected int getEmptyTip() {
        return R.string.scene_topic_empty;
    }

    @Override
    public void onRefreshStarted(View view) {
        // Without a network no load is started, and the refresh spinner is stopped after 500 ms.
        if(!checkNetworkAvailable()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }else {
            loadData();
        }
    }
   


    protected void appendItems(ArrayList<ScenePost> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Empties the adapter and redraws the list.
     */
    protected void clearItems() {
    	adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a new LoadTopicsTask on each call; unlike loadMore, there is no check on loading
     * here.
     */
    public void loadData() {
    	
        new LoadTopicsTask(this).execute(); 
    }

    
    protected void loadMore() {
		// Returns early while a load is running, so duplicate triggers from scrolling and events
		// start only one task.
		if (loading) return;
		new LoadMorePhotosTask(this).execute();
	}



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restarts the frame animation whenever the window gains focus while the indicator is
        // visible, because AnimationDrawable.start has no effect before the window is attached.
        if (loadingIndicator.getVisibility() == View.VISIBLE)
            setLoading(true);
    }


    /**
     * Slides the title down by the expanded height minus the collapsed bar height, at 2 ms per
     * pixel capped at 400 ms. For example, 260 - 60 = 200 px gives 400 ms, and 150 px gives 300
     * ms. getHeight still returns the old height right after GONE, because it only changes at the
     * next layout.
     */
    public void expandHeader(View headerView1, View headerBar) {
        int expandedHeight = SceneViewUtils.measureViewHeight(headerView1, headerBar);
        collapsedBar.setVisibility(View.GONE);
        int moveDistance = expandedHeight - collapsedBar.getHeight();
        SlideAnimation anim = new SlideAnimation(titleText, 0, moveDistance);
        anim.setDuration(moveDistance * 2 < 400 ? moveDistance * 2 : 400);
        titleText.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bottom panel stays INVISIBLE, keeping its space, during the slide and is
                // shown on the frame after the animation ends.
                expandedBar.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomPanel.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Uses the same distance and duration rule as expandHeader; the expanded bar is hidden at the
     * start and the collapsed bar reappears at the end.
     */
    public void collapseHeader(View headerView1, View headerBar) {
        int expandedHeight = SceneViewUtils.measureViewHeight(headerView1, headerBar);
        int moveDistance = expandedHeight - collapsedBar.getHeight();
        SlideAnimation anim = new SlideAnimation(titleText, 1, moveDistance);
        anim.setDuration(moveDistance * 2 < 400 ? moveDistance * 2 : 400);
        titleText.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                expandedBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collapsedBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The topic is saved only when it is known.
        if(topic!= null)
        outState.putParcelable("topic", topic);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so setupList has already used the intent's topic; when nothing was
        // saved, topic becomes null.
        topic = savedInstanceState.getParcelable("topic");
    }

    public void onEvent(RequestFinishedEvent event){
        // Only the detail request started by this screen, with the matching UUID, triggers
        // loadMore; events from other screens are ignored.
        if(event.requestId.equals(requestId)){
            loadMore();
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
