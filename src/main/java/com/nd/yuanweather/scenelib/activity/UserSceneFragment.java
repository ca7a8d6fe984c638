/*
 * Shows a user's scene list under a profile header. With no USER_ID in the arguments it shows the
 * logged-in user's own scenes; otherwise it shows another user's. onCreateView inflates the view
 * once and reuses it; the first time, it wires the views, registers a receiver that feeds the
 * handler, and calls loadData. loadData fills the adapter, header and title, checks the login and
 * pushes a listener onto the shared static sceneStack. Scrolling to the end while idle loads older
 * scenes, a_ reruns the refresh task, and account changes reload the profile.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.calendar.stat.StatTracker;
import com.nd.calendar.util.HttpUtil;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener.OnUserInfoChangeListener;
import com.nd.commplatform.entry.NdSetEnum;
import com.nd.yuanweather.R;
import com.nd.yuanweather.account.AccountEvent;
import com.nd.yuanweather.account.AccountListener;
import com.nd.yuanweather.account.ProgressDialog;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.activity.CityLocator;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.activity.base.BaseMainFragment;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.adapter.SceneAdapter;
import com.nd.yuanweather.scenelib.manager.SceneCache;
import com.nd.yuanweather.scenelib.manager.SceneDataStore;
import com.nd.yuanweather.scenelib.manager.SceneManager;
import com.nd.yuanweather.scenelib.model.SceneInfo;
import com.nd.yuanweather.scenelib.util.SceneHelper;
import com.nd.yuanweather.scenelib.util.SceneLoadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

public class UserSceneFragment extends BaseMainFragment implements
        View.OnClickListener, AbsListView.OnScrollListener,
        NdMiscCallbackListener.OnUserInfoChangeListener, AccountListener,
        uk.co.senab.actionbarpulltorefresh.library.a.b_2 {

    /**
     * hasMore and loadingMore gate the load-more trigger in onScrollStateChanged. lastPostTime is
     * the last loaded scene's updateTime, in seconds, since updateFooter multiplies it by 1000.
     */
    protected boolean hasMore = true;
    protected long lastPostTime;

    /** 消息数量显示控件 */
    private TextView messageCountView;
    ImageView avatarView;

    TextView loginTip;

    /** 消息入口 */
    private View messageView;
    private TextView nickView;
    long userId;
    Bundle arguments;
    PullToRefreshLayout refreshLayout;
    ProgressDialog account;

    ListView listView;
    TextView footerView;

    /**
     * The shortcut dialog is offered at most once: KEY_HAS_SHORTCUT is stored before the dialog
     * shows, so cancelling still counts. Both buttons share one listener.
     */
    void showShortcutDialog() {
        if (!SceneDataStore.getInstance(activity).getBoolean("KEY_HAS_SHORTCUT",
                false)) {
            SceneDataStore.getInstance(activity).putBoolean("KEY_HAS_SHORTCUT",
                    true);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("添加桌面快捷相机？");
            ShortcutDialogListener listener = new ShortcutDialogListener(
                    this);
            builder.setPositiveButton(R.string.yes, listener);
            builder.setNegativeButton(R.string.cancel_btn, listener);
            builder.create().show();
        }
    }

    boolean loadingMore;
    private View emptyView;
    /**
     * selfId stays 0 when another user's profile is shown, which makes onResume skip its
     * account-change check.
     */
    private long selfId;

    /**
     * Public so that the refresh receiver can post its message codes to it; MessageHandler
     * processes them.
     */
    public Handler handler = new Handler(new MessageHandler(this));

    SceneAdapter adapter;

    /** 是否已经显示过设置引导页 ,如果没有显示过要显示一个个人设置引导页 */
    private static final String KEY_SHOWED_USER_SETTING = "KEY_SHOWED_USER_SETTING";

    /**
     * Static, so every instance shares it. Each loadData call pushes a new listener, and exit
     * removes only the one held in sceneListener.
     */
    public static Stack<SceneCache> sceneStack;

    TextView sceneCountView;
    View noSceneView;

    SceneCache sceneListener;

    private View guideView;

    private UserSceneFragment$RefreshReceiver refreshReceiver;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The arguments are kept so that onResume can run loadData again with them.
        arguments = args;
    }

    public static UserSceneFragment newInstance(Bundle args) {
        UserSceneFragment instance = new UserSceneFragment();
        if (args != null) {
            instance.setArguments(args);
        }

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A retained view still attached to an old parent is detached first, because a view that
        // already has a parent cannot be added again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_user_scene, null);
            initViews();

            // account must be set before loadData, which reads the user ID from it.
            account = ProgressDialog.getInstance(activity);
            loadData(arguments);

        } else if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    private TextView settingsView;

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) findView(R.id.refreshLayout);
        uk.co.senab.actionbarpulltorefresh.library.a_2.a(activity).a()
                .a(CityLocator.getCurrentCity()).a(this)
                .a(refreshLayout);
        listView = (ListView) findView(R.id.list_self);

        emptyView = findView(R.id.empty_view);

        View header = LayoutInflater.from(activity).inflate(
                R.layout.list_header_userscene, null);
        nickView = (TextView) header.findViewById(R.id.tv_nick);
        avatarView = (ImageView) header.findViewById(R.id.iv_avatar);

        messageView = header.findViewById(R.id.layout_scene_msg);
        messageCountView = (TextView) header
                .findViewById(R.id.tv_message_count);
        sceneCountView = (TextView) header.findViewById(R.id.tv_scene_count);

        noSceneView = header.findViewById(R.id.layout_no_scene);
        noSceneView.setOnClickListener(this);
        // The header rows are not selectable, and they are counted in list positions and in
        // getCount.
        listView.addHeaderView(header, null, false);

        listView.setOnScrollListener(this);

        loginTip = (TextView) findView(R.id.tv_login_hint);

        messageView.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        if (refreshReceiver == null) {
            refreshReceiver = new UserSceneFragment$RefreshReceiver(this);
        }
        filter.addAction("com.nd.yuanweather.scene.delete");
        filter.addAction("com.nd.yuanweather.scene.refresh");
        filter.addAction("com.nd.yuanweather.scene.falied");
        filter.addAction("com.nd.yuanweather.scene.predelete");
        filter.addAction("com.nd.yuanweather.scene.prepost");
        filter.addAction("com.nd.yuanweather.scene.postsuccess");
        // Registered on the activity, so the receiver's lifetime follows the activity. onDestroy
        // unregisters it only outside MainActivity, and onEvent unregisters it on an AccountEvent.
        activity.registerReceiver(refreshReceiver, filter);

    }

    /**
     * The no-scene prompt shows only when the manager reports loaded and the helper's list is
     * empty; while loading is unfinished it stays hidden.
     */
    private void updateEmptyView() {
        if (SceneManager.getInstance().isLoaded(activity)
                && SceneHelper.getInstance().getSceneList().size() == 0) {

            noSceneView.setVisibility(View.VISIBLE);
        } else {
            noSceneView.setVisibility(View.GONE);
        }
    }

    private void loadData(Bundle arguments) {
        // 查看他人情景时参数中带有 USER_ID，查看自己时没有
        if (arguments == null) {
            userId = 0L;
        } else {
            userId = arguments.getLong("USER_ID", 0);
        }

        // A missing or zero USER_ID means the user's own profile, so the account's ID is used and
        // also kept in selfId.
        if (userId == 0) {
            userId = account.getUserId();
            selfId = userId;

            ArrayList<SceneInfo> localScenes = new ArrayList<SceneInfo>();
            SceneManager.getInstance().loadScenes(activity, userId,
                    localScenes);
            final int size = localScenes.size();
            // Scenes still cached for upload are added to the count: 5 listed plus 2 uploading
            // shows 7.
            int uploading = SceneDataStore.getInstance(activity).countCached(
                    userId);
            updateSceneCount(SceneHelper.getInstance().getSceneList().size()
                    + uploading);

            adapter = new SceneAdapter(activity, userId);
            adapter.setSelfMode(true);
            listView.setAdapter(adapter);

            adapter.setScenes(localScenes);

            // When local scenes exist, the last one's updateTime becomes the paging point and the
            // footer date, and the setting guide may appear. With no local scenes and an empty
            // helper list, a DelayedLoader runs after one second.
            if (size > 0 && uploading >= 0) {
                lastPostTime = localScenes.get(size - 1).updateTime;
                hasMore = true;
                adapter.notifyDataSetChanged();
                updateFooter(true, lastPostTime);

                showSettingGuide();
            } else if (SceneHelper.getInstance().getSceneList().size() == 0) {
                new Handler().postDelayed(new DelayedLoader(this), 1000);
            }

            String nick = account.getUserNick();

            if (TextUtils.isEmpty(nick)) {
                nick = "游客";
            }

            loginTip.setVisibility(View.GONE);
            nickView.setOnClickListener(null);

            avatarView.setOnClickListener(this);
            nickView.setText(nick);

           
            if (activity instanceof MainActivity) {
                titleView.setText(R.string.userscene_title);
            } else {
                titleView.setText(R.string.userscene_title);
            }
            NdCommplatform.getInstance().setUserInfoChangeListener(this);

            settingsView.setVisibility(View.VISIBLE);
        } else {
            // 加载其他人的个人情景
            adapter = new SceneAdapter(activity, userId);
            listView.setAdapter(adapter);

            messageView.setVisibility(View.GONE);
            adapter.setSelfMode(false);
            adapter.setTimelineVisible(false);

            // Another user has no local scenes, so a_ is called directly to start the same reload
            // that its callback runs.
            refreshLayout.a(true);

            a_(null);
            String nick = arguments.getString("USER_NICK");

            nickView.setText(nick);
            if (activity instanceof MainActivity) {
                titleView.setText(nick);
            } else {
                titleView.setText(nick);
            }

            settingsView.setVisibility(View.GONE);
            // ScenesLoader starts only when the data store reports pending items for this user.
            if (SceneDataStore.getInstance(activity).getPendingCount(activity,
                    userId) > 0) {
                new ScenesLoader(this).execute();
            }

        }
        ensureLogin();
        SceneHelper.loadAvatar(imageLoader, avatarView, userId, true);

        sceneListener = new SceneBackListener(this);

        if (sceneStack == null) {
            sceneStack = new Stack<SceneCache>();
        }

        sceneStack.push(sceneListener);

        // A visit is tracked only when viewing someone else's profile.
        if (userId != account.getUserId()) {
            trackEvent("vis_o_main");
        }
    }

    /**
     * The count is also stored as the view's tag. Zero hides the view instead of showing a count
     * of zero.
     */
    private void updateSceneCount(int size) {
        sceneCountView.setTag(size);
        if (size > 0) {
            String hint = activity.getResources().getString(R.string.scene_count_hint);
            String format = String.format(hint, size);
            sceneCountView.setText(format);
            sceneCountView.setVisibility(View.VISIBLE);
        } else {
            sceneCountView.setVisibility(View.GONE);
        }
    }

    /**
     * When offline nothing happens. Otherwise a login runs first if user info is not loaded, with
     * this fragment as listener, and onAccountResult then calls loadUserInfo.
     */
    private void ensureLogin() {
        if (HttpUtil.isNetworkAvailable(activity)) {
            if (!account.isUserInfoLoaded()) {
                account.login(activity, this, true);
            } else {
                loadUserInfo();
            }
        }
    }

    /**
     * On the user's own profile with an incomplete profile, the tip is shown, the tip and nick
     * become clickable and the platform request is skipped. In all other cases UserInfoCallback
     * receives the fetched info.
     */
    private void loadUserInfo() {
        if (account.getUserId() == userId) {

            settingsView.setVisibility(View.VISIBLE);

            if (!account.isProfileComplete()) {
                loginTip.setVisibility(View.VISIBLE);
                loginTip.setText(Html.fromHtml(getString(R.string.login_tip)));
                loginTip.setOnClickListener(this);
                nickView.setOnClickListener(this);
                return;
            }
        }

        NdCommplatform.getInstance().getUserInfo(String.valueOf(userId), 1, activity,
                new UserInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_settings:
            SceneUserSettingAty.launch(activity);
            break;

        case R.id.iv_avatar:

            if (account.isLoggedIn()) {
                switchAccount();
            } else {
                openProfileSettings();
            }
            break;
        case R.id.tv_nick:
        case R.id.tv_login_hint:
            switchAccount();
            break;
        case R.id.layout_scene_msg:
            if (!HttpUtil.isNetworkAvailable(activity)) {
                Toast.makeText(activity, R.string.no_network_hint,
                        Toast.LENGTH_SHORT).show();
            } else {
                SceneMsgActivity.launch(activity);
            }
            break;

        case R.id.layout_no_scene:
            startActivity(new Intent(activity, SceneUploadingActivity.class));
            break;
        default:
            break;

        }

    }

    private void switchAccount() {
        account.showLoading(activity, "正在加载，请稍候...");
        // The loading indicator is shown before relogin, and SwitchAccountCallback receives the
        // outcome.
        account.relogin(activity, new SwitchAccountCallback(this));
    }

    @Override
    protected void initExtraViews() {
        super.initExtraViews();
        // settingsView sits in the title bar set up by the base class, and loadData and
        // loadUserInfo later change its visibility.
        settingsView = (TextView) titleBar.findViewById(R.id.tv_settings);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered, and that exception is
        // swallowed here.
        try {
            if (!(activity instanceof MainActivity)
                    && refreshReceiver != null) {
                activity.unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void a_(View view) {
        if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_network_hint,
                    Toast.LENGTH_LONG).show();
        }

        // 重新加载情景
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new RefreshTask(this);
        loadTask.execute();

        // 刷新个人信息
        if (ProgressDialog.getInstance(activity).getUserId() > 0) {
            SceneLoadTask loadTask = new SceneLoadTask(activity);
            loadTask.setCallback(new SceneLoadCallback(this));
            loadTask.execute();
        }
    }

    private void updateFooter(boolean focused, long postTime) {
        // A zero post time leaves the footer unchanged. The footer is inflated and added only
        // once. The text uses the self or other-user wording, and for example postTime 1000
        // becomes 1000000 ms before yyyy-MM-dd formatting.
        if (postTime == 0) {
            return;
        }

        try {
            if (footerView == null) {
                footerView = (TextView) getLayoutInflater(null).inflate(
                        R.layout.list_footer_scene, null);
                listView.addFooterView(footerView, null, false);
            }

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String hint = getString(R.string.scene_post_since);
            String text = String.format(hint, focused ? "您" : "TA",
                    format.format(new Date(postTime * 1000)));
            footerView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RefreshTask loadTask;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Image loading pauses during a fling and resumes when scrolling stops; a touch scroll
        // changes nothing.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // 正常停下时加载图片
            imageLoader.resumeLoading();

            // 加载更多
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && hasMore && !loadingMore) {
                new MoreScenesLoader(this).execute();
            }
            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            // 停止加载图片
            imageLoader.pauseLoading();
            break;
        }
    }

    @Override
    public void onUserInfoChanged(int iHasUpdateInfo) {

        // Only codes 1 to 3 are handled; any other value does nothing.
        switch (iHasUpdateInfo) {
        case 1:
        case 2:
        case 3:

            // Resets the city for this user, posts a RefreshEvent, reloads the avatar and saves
            // the new nick before reading it back for display.
            CityLocator.resetForUser(userId);
            de.greenrobot.event.c.a().c(new RefreshEvent());
            SceneHelper.loadAvatar(imageLoader, avatarView, userId, true);
            NdCommplatform ndCommplatform = NdCommplatform.getInstance();
            account.saveAccount(activity, ndCommplatform.getNickName());

            String nick = account.getUserNick();
            if (TextUtils.isEmpty(nick)) {
                nick = "游客";
            }
            nickView.setText(nick);

            // Inside MainActivity the title is left unchanged; anywhere else the activity title
            // shows the new nick.
            if (! (activity instanceof MainActivity)) {
            	activity.setTitleText(nick);
            } 
            loadUserInfo();

            syncUserInfo();

            StatTracker.getInstance(activity, AppConfig.getChannel())
                    .trackEvent("91sdk_chinfo");
            break;
        }
    }

    private void syncUserInfo() {
        // The sync runs on a separate SyncThread started here.
        new SyncThread(this).start();
    }

    private void openProfileSettings() {

        if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_network_hint,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        NdCommplatform.getInstance().openSettings(NdSetEnum.SET_PERSON_INFO, this.activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selfId > 0) {
            // If the logged-in account changed after the user's own profile was loaded, the footer
            // is removed and nulled so that updateFooter recreates it, and loadData runs again.
            if (selfId != account.getUserId()) {
                listView.removeFooterView(footerView);
                footerView = null;
                loadData(arguments);
            }

            updateEmptyView();
        }

        updateMessageCount();

    }

    final void updateMessageCount() {

        int unreadCount = SceneHelper.getInstance().getUnreadCount();
        if (unreadCount > 0 && userId == account.getUserId()) {
            // The badge shows only on the user's own profile. 7 unread shows "7" and 120 shows
            // "99+".
            String count = unreadCount <= 99 ? String.valueOf(unreadCount)
                    : "99+";
            messageCountView.setText(count);
            messageCountView.setBackgroundResource(R.drawable.ic_message_bg);
        } else {
            messageCountView.setText("");
            messageCountView.setBackgroundResource(R.drawable.ic_message);
        }
    }

    final void showSettingGuide() {
        // The guide is inflated from its ViewStub at most once across launches, because the flag
        // is stored as the string "true" right afterwards.
        if (!Boolean.parseBoolean(SceneDataStore.getInstance(activity)
                .getString(KEY_SHOWED_USER_SETTING, "false"))) {
            guideView = ((ViewStub) findView(R.id.guide_user_setting))
                    .inflate();
            ImageView imageView = (ImageView) guideView
                    .findViewById(R.id.iv_avatar);

            SceneHelper.loadAvatar(imageLoader, imageView, userId, true);

            SceneDataStore.getInstance(activity).putString(
                    KEY_SHOWED_USER_SETTING, "true");

            guideView.setOnClickListener(new GuideClickListener(this));

        }
    }

    /**
     * Back first hides a visible guide overlay; only when no guide is showing does it call exit.
     */
    public void handleBack() {
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        } else {
            exit();
        }
    }

    /**
     * Finishes the activity, removes this fragment's listener from the shared stack and clears the
     * user-info listener that loadData set.
     */
    private void exit() {
        activity.finish();
        if (sceneStack != null) {
            if (sceneListener != null) {
                sceneStack.remove(sceneListener);
            }
        }

        NdCommplatform.getInstance().setUserInfoChangeListener(null);
    }

    public static SceneCache peekScene() {
        // Returns null for an empty stack; sceneStack must already have been created by some
        // loadData call.
        return !sceneStack.isEmpty() ? sceneStack.peek() : null;
    }

    @Override
    public void onAccountResult(int resultCode) {
        // The loading indicator is dismissed for every result. User info reloads only after a
        // successful login while the fragment is still attached.
        account.dismissLoading();

        if (isAdded() && resultCode == ProgressDialog.RESULT_LOGIN) {
            loadUserInfo();
        }
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_mine;
    }

    @Override
    protected int getTitleResId() {
        return R.string.user_scene_tab_title;
    }

    @Override
    protected boolean onActionClick(View view) {
        SceneUserSettingAty.launch(activity);
        return true;
    }

    public void onEvent(AccountEvent event) {
        try {
            // Any exception thrown while unregistering, such as when the receiver is already
            // unregistered, is ignored.
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

}
