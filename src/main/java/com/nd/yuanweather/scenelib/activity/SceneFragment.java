package com.nd.yuanweather.scenelib.activity;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Message;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityManagerActivity;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.base.BaseMainThemeFragment;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.SceneListChangedEvent;
import com.nd.yuanweather.event.SceneScrollTopEvent;
import com.nd.yuanweather.event.SceneStateEvent;
import com.nd.yuanweather.event.SecondarySceneHolder;
import com.nd.yuanweather.event.TopicHolder;
import com.nd.yuanweather.scenelib.activity.topic.SceneCurTopicActivity;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.scenelib.fragment.list.BaseSceneListFragment;
import com.nd.yuanweather.scenelib.fragment.list.CityListFragment;
import com.nd.yuanweather.scenelib.fragment.postview.PostActions;
import com.nd.yuanweather.scenelib.fragment.postview.PostClickHandler;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.business.LoginCallback;

import java.util.ArrayList;
import java.util.UUID;

public class SceneFragment extends BaseMainThemeFragment implements OnClickListener {

    BaseSceneListFragment sceneListFragment;
    static boolean hasPendingScene = false;

    // 处理列表的增删和刷新消息
    public Handler handler = new Handler(new ListMessageCallback(this));

    private View postViewContainer;
    /**
     * 主界面左上角图标，用户头像
     */
    private ImageView topicImageView;
    /** action栏的城市名显示 */
    private TextView cityNameView;
    public static String newDataAction = "ACTION_GET_NEW_DATA";
    /** 全局单例 */
    private AccountManager accountManager;
    private ImageLoader imageLoader2;
    /** 当前城市 */
    private CityWeatherInfo currentCity;

    PostActions postView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scene, null);

            imageLoader2 = ImageLoader.getInstance();
            View listContainer = findRootViewById(R.id.list_container);
            // 基础数据更新
            SceneApi.updateThumbSizes(activity, HttpUtil.isWifi(activity));
            initPostView();

            sceneListFragment = new CityListFragment();
            ((FrameLayout) listContainer).addView(sceneListFragment.createView(activity, savedInstanceState));

            accountManager = AccountManager.getInstance(activity);
            registerRefreshReceiver();

            restoreSceneData();
            pendingScroll = false;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        updateUnreadBadge();

        return rootView;
    }

    /**
     * 初始化投稿，回复控件
     */
    private void initPostView() {
        // 热门点击事件
        View hotBtn = findRootViewById(R.id.btn_hot);
        hotBtn.setOnClickListener(this);
        // 投稿，回复
        postViewContainer = findRootViewById(R.id.post_view_ll);
        postView = new PostClickHandler(postViewContainer);
    }

    /** 是否应该滚动到顶部 */
    private static boolean pendingScroll = false;

    private RefreshReceiver refreshReceiver;

    private void registerRefreshReceiver() {
        IntentFilter f = new IntentFilter();
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
        }
        f.addAction("com.nd.yuanweather.scene.like");
        f.addAction(SceneFragment.newDataAction);
        f.addAction("com.nd.yuanweather.scene.refresh.listdatarefresh");
        f.addAction("nd.YuanWeather.action.UPDATE_WEATHER");
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(refreshReceiver, f);
    }

    private void restoreSceneData() {
        long uid = accountManager.getCurrentUid();
        if (uid > 0) {
            accountManager.getNickname();
            // 有缓存的token则直接使用，没有则重新登录
            String token = ScenePrefs.getInstance(activity).getSceneToken(activity, uid);
            if (!TextUtils.isEmpty(token)) {
                SceneManager.getInstance().setSceneToken(token);
                openPendingScene();
            } else {
                fetchScenes();
            }
        } else {
            fetchScenes();
        }
    }

    private void fetchScenes() {
        if (!accountManager.isLoggedIn()) {
            accountManager.switchAccount(activity, new PendingSceneLoginCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // 切换城市显示控件点击事件监听
                case R.id.tv_cityname:
                    CityManagerActivity.start(activity);
                    break;
                case R.id.title_img_menu:
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).toggleMenu();
                    }
                    break;
                case R.id.btn_entry_to_topic:
                    Intent intent = new Intent(activity, SceneCurTopicActivity.class);
                    intent.putExtra("topic", currentTopic);
                    startActivity(intent);
                    break;
                // 热门点击事件
                case R.id.btn_hot:
                    startActivity(new Intent(activity, SceneHotActivity.class));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void scrollToTop() {
        try {
            sceneListFragment.getListView().setSelection(0);
            sceneListFragment.startRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理一个定位城市的更新
     */
    void handleWeatherUpdate(Intent intent) {
        try {
            currentCity = WeatherBackgroundManager.getInstance(activity).getCurrentCityWeather();
            if (currentCity != null && currentCity.getCityCode().equals("000000000")) {
                final int locationId = intent.getIntExtra("id", 0);
                if (locationId > 0 && locationId == currentCity.getId()) {
                    final String name = WeatherBackgroundManager.getInstance(activity).getCityWeatherSource()
                            .getCityNameById(activity, locationId);
                    cityNameView.setText(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 读取并设置城市
        currentCity = WeatherBackgroundManager.getInstance(activity).getCurrentCityWeather();
        if (currentCity != null) {
            cityNameView.setText(currentCity.getCityName());
            if (currentCity.getFromGps() == 2) {
                cityNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_title_geo, 0, 0, 0);
            } else {
                cityNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            cityNameView.setText(R.string.default_city_name);
            cityNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sceneListFragment.refresh();
        updateTopicView();

        // 有等待打开的Scene
        loadPendingScene();
        scrollToTopIfPending();

        eventLogger.logEvent("ma_cty");
        reportActionEvent("expl");
        if (currentCity != null && !currentCity.getCityCode().equals("000000000")) {
            eventLogger.logEvent(currentCity.getCityName());
        }
    }

    private void scrollToTopIfPending() {
        if (pendingScroll) {
            scrollToTop();
            pendingScroll = false;
        }
    }

    public void loadPendingScene() {
        if (hasPendingScene) {
            if (AccountManager.getInstance(activity).isSceneEnabled()) {
                openPendingScene();
            } else {
                fetchScenes();
            }
        }
    }

    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        cityNameView = titleView;
        cityNameView.setOnClickListener(this);

        topicImageView = (ImageView) customActionBarView.findViewById(R.id.title_img_topic);
        updateTopicView();
    }

    /**
     * 更新左上角图标，头像或文字
     */
    private void updateTopicView() {
        TextView textView = (TextView) customActionBarView.findViewById(R.id.title_button_topic);
        // 已登录，显示头像
        if (SceneApi.getInstance().isLoggedIn()) {
            topicImageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            SceneManager.loadAvatar(imageLoader, topicImageView,
                    AccountManager.getInstance(activity).getCurrentUid(), true);
        } else {
            topicImageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", SceneManager.getInstance().getSceneToken());
        int unread = SceneManager.getInstance().getUnreadCount();
        outState.putInt("msg_cnt", unread);
        sceneListFragment.saveState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        accountManager.dismissProgress();
    }

    public static void setHasPendingScene(boolean hasPendingScene) {
        SceneFragment.hasPendingScene = hasPendingScene;
    }

    private static boolean pendingRefresh = false;

    // 有一条等待打开的投稿
    private static ScenePost pendingScene = null;

    public static void setPendingScene(ScenePost scene) {
        SceneFragment.hasPendingScene = true;
        SceneFragment.pendingScene = scene;
    }

    /**
     * 开始缺省投稿
     */
    final void openPendingScene() {
        if (hasPendingScene) {
            if (pendingRefresh) {
                postShowPostView();
            } else if (pendingScene != null) {
                // 打开单条投稿详情
                ArrayList<ScenePost> tempscenes = new ArrayList<ScenePost>();
                tempscenes.add(pendingScene);
                SceneDetailNewAty.launch(activity, tempscenes, SceneApi.thumbWidth, 0, 0, 0, UUID.randomUUID()
                        .toString());
            } else {
                showPostView();
            }
            pendingScene = null;
            hasPendingScene = false;
            pendingRefresh = false;
        }
    }

    /**
     * 打开投稿
     */
    public void showPostView() {
        postView.openAnonymousPostDialog();
    }

    /**
     * 在根视图的消息队列中打开投稿
     */
    public void postShowPostView() {
        rootView.post(new OpenPostDialogTask(this));
    }

    // topic简介
    private SceneTopic currentTopic;

    /**
     * 设置Topic信息
     * 
     * @param topic
     */
    public void setTopic(SceneTopic topic) {
        if (topic == null || topic.id <= 0) {
            return;
        }
        if (this.currentTopic != null && currentTopic.id == topic.id) {
            return;
        }
        this.currentTopic = topic;

        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.haibao_imgloader_background)
                .showImageForEmptyUri(R.drawable.haibao_imgloader_background).showImageOnFail(R.drawable.haibao_imgloader_background).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(100)).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // 设置背景
        int width = WeatherBackgroundManager.getInstance(activity).getScreenWidth();
        imageLoader2.displayImage(SceneApiClient.getInstance(activity).getPhotoUrl(topic.coverUrl, width / 3),
                (ImageView) findRootViewById(R.id.pull_refresh_background), options);
        TextView name = ((TextView) findRootViewById(R.id.tv_topic_name));
        name.setText(topic.name);
        findRootViewById(R.id.btn_entry_to_topic).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sceneListFragment.cancelTasks();
    }

    public void onEvent(TopicHolder holder) {
        setTopic(holder.topic);
    }

    public void onEvent(SceneScrollTopEvent event) {
        scrollToTop();
    }

    public void onEventMainThread(SceneStateEvent event) {
        updateUnreadBadge();
    }

    private void updateUnreadBadge() {
        if (customActionBarView != null) {
            int unread = SceneManager.getInstance().getUnreadCount();
            TextView unreadBadge = (TextView) customActionBarView.findViewById(R.id.unread_badge);
            if (unread > 0) {
                String countText = unread <= 99 ? String.valueOf(unread) : "99+";
                unreadBadge.setText(countText);
                unreadBadge.setVisibility(View.VISIBLE);
            } else {
                unreadBadge.setVisibility(View.GONE);
            }
        }
    }

    public void onEvent(SecondarySceneHolder holder) {
        sceneListFragment.addItem(holder.model);
    }

    /*
     * 内置消息编号
     */
    static final int WHAT_ADD_SECONDARY_SCENE_MSG = 1003;
    static final int WHAT_REMOVE_ITEM_MSG = 1004;
    static final int WHAT_NOTIFY_DATA_CHANGED = 1005;

    public void onEvent(SceneListChangedEvent event) {
        sceneListFragment.notifyDataChanged();
        sceneListFragment.getListView().postDelayed(new ScrollToTopTask(this), 200);
    }

    public void onEventMainThread(GroupEventLogger logger) {
        updateUnreadBadge();
    }

    @Override
    protected boolean isViewHandled(View view) {
        UserHomeActivity.openAfterLogin(activity, false, null);
        return true;
    }

    @Override
    protected void refreshContent() {
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    protected int getNavIconResId() {
        return SceneViewUtils.getThemeResourceId(activity, R.drawable.icon_title_location_small);
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_scene;
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.primary));
    }

    static class ListMessageCallback implements Handler.Callback {

        final SceneFragment fragment;

        ListMessageCallback(SceneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
            case SceneFragment.WHAT_ADD_SECONDARY_SCENE_MSG:
                fragment.sceneListFragment.addItem((ScenePost) message.obj);
                break;

            case SceneFragment.WHAT_REMOVE_ITEM_MSG:
                fragment.sceneListFragment.removeItem((ScenePost) message.obj);
                break;

            case SceneFragment.WHAT_NOTIFY_DATA_CHANGED:
                fragment.sceneListFragment.notifyDataChanged();
                break;

            default:
                break;
            }
            return false;
        }
    }

    static class PendingSceneLoginCallback implements LoginCallback {

        final SceneFragment fragment;

        PendingSceneLoginCallback(SceneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoginResult(int code) {
            if (code == AccountManager.successCode) {
                fragment.openPendingScene();
            } else {
                SceneFragment.setHasPendingScene(false);
            }
        }
    }

    static class OpenPostDialogTask implements Runnable {

        final SceneFragment fragment;

        OpenPostDialogTask(SceneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.postView.openPostDialog();
        }
    }

    static class ScrollToTopTask implements Runnable {

        final SceneFragment fragment;

        ScrollToTopTask(SceneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.sceneListFragment.getListView().setSelection(0);
        }
    }

    public static class RefreshReceiver extends BroadcastReceiver {

        final SceneFragment fragment;

        public RefreshReceiver(SceneFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("com.nd.yuanweather.scene.like")) {
                    Message msg = new Message();
                    msg.obj = intent.getSerializableExtra("PARAM_SCENE");
                    msg.what = SceneFragment.WHAT_REMOVE_ITEM_MSG;
                    fragment.handler.sendMessage(msg);
                } else if (action.equals(SceneFragment.newDataAction)) {
                    fragment.scrollToTop();
                } else if (action.equals("nd.YuanWeather.action.UPDATE_WEATHER")) {
                    fragment.handleWeatherUpdate(intent);
                } else if (action.equals("com.nd.yuanweather.scene.refresh.listdatarefresh")) {
                    fragment.handler.sendEmptyMessage(SceneFragment.WHAT_NOTIFY_DATA_CHANGED);
                } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    SceneApi.updateThumbSizes(context, HttpUtil.isWifi(fragment.activity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
