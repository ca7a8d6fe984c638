/*
 * Shows a profile page: a header with nickname, avatar, age and sex badge, follow counts and
 * signature, above a pull-to-refresh list of feed items, with one set of controls when the page
 * belongs to the signed-in account and another for anyone else's page. onCreateView builds the
 * views once and calls loadUser, which asks the FriendPresenter to load. The presenter answers
 * through the UserHomeView callbacks: onHomeUserLoaded fills the header and onHomeDataLoaded fills
 * the list, and either one closes the loading dialog once the other's data is present. Taps on the
 * follow, more and action buttons go to relationState, a UserActionListener that is swapped
 * according to who is viewing whom. EventBus onEvent handlers keep the counts, the list, the
 * signature and the unread badge in step with changes made on other screens, all working on the
 * shared userId, userDetail, homeDataList and adapter fields.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseMainThemeFragment;
import com.nd.yuanweather.alarm.FriendPresenter;
import com.nd.yuanweather.alarm.impl.UserPresenterImpl;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.business.model.UserDetailInfo;
import com.nd.yuanweather.event.AdapterResetEvent;
import com.nd.yuanweather.event.FavoriteChangedEvent;
import com.nd.yuanweather.event.FollowerHolder;
import com.nd.yuanweather.event.LongHolder;
import com.nd.yuanweather.event.NameHolder;
import com.nd.yuanweather.event.NamedListHolder;
import com.nd.yuanweather.event.PrimarySceneHolder;
import com.nd.yuanweather.event.RequestFinishedEvent;
import com.nd.yuanweather.event.SceneStateEvent;
import com.nd.yuanweather.event.SecondarySceneHolder;
import com.nd.yuanweather.event.TextHolder;
import com.nd.yuanweather.event.UnfollowEvent;
import com.nd.yuanweather.event.UploadStartedEvent;
import com.nd.yuanweather.event.UserDetailHolder;
import com.nd.yuanweather.event.UserReloadEvent;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.SceneMsgActivity;
import com.nd.yuanweather.scenelib.activity.SceneUploadingActivity;
import com.nd.yuanweather.scenelib.adapter.HomeDataAdapter;
import com.nd.yuanweather.scenelib.adapter.cards.DescHomeDataInfo;
import com.nd.yuanweather.scenelib.adapter.cards.HomeItemTypeAdapter;
import com.nd.yuanweather.scenelib.adapter.cards.MixedListData;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.util.DistanceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

public class UserHomeFragment extends BaseMainThemeFragment implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        LoadingListener, UserHomeView, uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {

    /**
     * Copy of the Bundle given to setArguments, kept so that loadUser can be run again on
     * pull-to-refresh, on resume and after login with the same user id.
     */
    Bundle arguments;

    /**
     * Created in onCreateView. Each request it starts answers through one of the UserHomeView
     * callbacks in this class.
     */
    FriendPresenter presenter;
    AccountManager accountManager;

    private ListView listView;
    private HomeDataAdapter adapter;
    /**
     * Inflated in initViews and taken out of the list each time a new adapter is installed.
     */
    private View loadMoreFooter;
    /**
     * Added to the list as a non-selectable header, so list position 0 is the header and item
     * callbacks use position - 1 to reach adapter rows.
     */
    private View headerView;
    private PullToRefreshLayout refreshLayout;
    private UserHomeLoadMoreListener scrollListener;

    private TextView nicknameView;
    private TextView loginTimeView;
    private TextView followerCountView;
    private TextView followingCountView;
    private TextView signView;
    private TextView ageView;
    private TextView countBadge;
    private ImageView avatarView;
    /**
     * Its tag holds a Boolean that is true while the viewer follows this account; the follow
     * callbacks and the follow events keep it current.
     */
    TextView followButton;
    private TextView moreView;
    private View settingsView;
    private View messageView;
    private View uploadEntry;
    /**
     * Stays null unless showSettingsTip inflated the tip stub; dismissTip checks for that.
     */
    private View tipView;
    TextView actionText;

    /**
     * Null until onHomeUserLoaded or a UserDetailHolder event sets it. Several click and event
     * handlers read it directly, so they need it loaded first.
     */
    UserDetailInfo userDetail;

    /**
     * Strategy behind the follow, more and action buttons. loadUser and onHomeUserLoaded replace
     * it depending on whether the page is the viewer's own and whether either side is a guest.
     */
    UserActionListener relationState;
    /**
     * Random UUID made on each item click and handed to the detail screen; refreshed results are
     * posted back under it, and a RequestFinishedEvent only triggers loadMore when its tag
     * matches.
     */
    private String requestTag;

    /**
     * Backing list for the adapter's MixedListData. On the viewer's own page index 0 holds a
     * placeholder with app_id 0, which is why moveItemToTop inserts at 1 and onItemClick skips the
     * first element.
     */
    private List<HomeDataInfo> homeDataList;

    /**
     * Set only when the loaded page is the signed-in account's own; onResume treats a value above
     * 0 as "own page" and compares it with the current uid to spot an account switch.
     */
    private long ownerUid;
    /**
     * Snapshot of accountManager.isGuest() taken when the own page was loaded; if it differs on
     * resume, the page is reloaded.
     */
    private boolean ownerVerified;

    /**
     * Created on the first showPopup call and reused after that.
     */
    UserHomeMorePopup popupWindow;
    /**
     * Whose page is shown: the "USER_ID" argument, or the current uid when it is missing or no
     * arguments were given.
     */
    long userId;

    /**
     * Attached to the action bar's right button in setupCustomActionBar; logs the event, then
     * opens the message screen.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //加打点事件
            reportActionEvent("s_news");
            SceneMsgActivity.start(activity);
        }
    };

    /**
     * Used only while showEntryButton has turned the count badge into an empty add button.
     */
    private View.OnClickListener countBadgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(activity, R.string.other_scut_add_friend, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Installed by showBlockAction. Asks for confirmation before presenter.blockUser; the result
     * arrives in onUserBlocked or onUserBlockFailed.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(activity).setTitle(R.string.other_scut_dele).setMessage(R.string.other_scut_dele_dialog_content)
                    .setPositiveButton(R.string.friend_detail_delete_friend, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A logged-out user is sent to login first. blockUser runs after
                            // the login result whatever its status; the event below is reported
                            // right away.
                            if (!accountManager.isLoggedIn()) {
                                addDialog((LoadingListener) null);
                                accountManager.login(activity, new LoginCallback() {
                                    @Override
                                    public void onLoginResult(int status) {
                                        removeDialog((LoadingListener) null);
                                        presenter.blockUser(userId);
                                    }
                                });
                            } else {
                                presenter.blockUser(userId);
                            }
                            //加打点事件
                            reportActionEvent("o_del_d");
                        }
                    }).setNegativeButton(R.string.common_operation_cancel, null).show();
        }
    };

    /**
     * Installed by showMessageAction; hands the tap to the current relation strategy.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            relationState.onThirdOption();
        }
    };

    /**
     * With null args, no arguments are set, so loadUser falls back to the current account's uid.
     */
    public static UserHomeFragment newInstance(Bundle args) {
        UserHomeFragment fragment = new UserHomeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Overridden so the Bundle is also kept in the arguments field that loadUser reads.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        arguments = args;
    }

    /**
     * Builds the view tree and the presenter only on the first call. Later calls reuse rootView,
     * so loaded state survives, and first detach it from its old parent, because a View that
     * already has a parent cannot be added to another one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.saaf_fragment_home, null);
            presenter = new UserPresenterImpl(this);
            accountManager = AccountManager.getInstance(activity);
            initViews();
            // Must run after initViews, because loadUser writes to refreshLayout, nicknameView,
            // headerView and listView.
            loadUser(arguments);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.saaf_personal_home_theme_fragment;
    }

    /**
     * Resolves userId, shows the loading dialog and starts the presenter's load. If the presenter
     * does not start it (returns false), the refresh spinner and dialog are closed and nothing
     * else changes. Otherwise it sets up the header for an own or a foreign page, resets the list
     * to an empty one (plus the own-page placeholder), and starts the avatar load. The header
     * details and list contents come later through onHomeUserLoaded and onHomeDataLoaded.
     */
    void loadUser(Bundle args) {
        if (args == null) {
            userId = accountManager.getCurrentUid();
        } else {
            userId = args.getLong("USER_ID", accountManager.getCurrentUid());
        }

        // Passing this as the LoadingListener means onLoadingChanged enables or disables the
        // settings button while the dialog is shown.
        addDialog(this);

        if (!presenter.loadUserHome(userId)) {
            refreshLayout.setRefreshComplete();
            removeDialog(this);
            return;
        }

        if (userId == accountManager.getCurrentUid()) {
            ownerUid = userId;
            // Kept so that onResume can tell whether the guest state changed since this load.
            ownerVerified = accountManager.isGuest();

            String nickname = accountManager.getNickname();
            nicknameView.setText(nickname);

            headerView.findViewById(R.id.custom_action_bar).setVisibility(View.VISIBLE);
            showSettingsTip();

            relationState = new UserHomeOwnerAction(this);
            //加打点事件
            reportActionEvent("v_i_main");
        } else {
            // Null args always make userId the current uid, so args is only read here when it was
            // given.
            String nickname = args.getString("USER_NICK");
            // On a reload the already fetched nickname takes precedence over the one passed in the
            // arguments.
            if (userDetail != null) {
                nicknameView.setText(userDetail.nickname);
            } else {
                nicknameView.setText(nickname);
            }
            headerView.findViewById(R.id.custom_action_bar).setVisibility(View.GONE);
            // Only the guest case is decided here; for a signed-in viewer the strategy is picked
            // in onHomeUserLoaded, once the other account's guest flag is known.
            if (accountManager.isGuest()) {
                relationState = new UserHomeBlockAction(this);
            }
            settingsView.setVisibility(View.GONE);
            //加打点事件
            reportActionEvent("v_i_alb");
        }

        // Starts from an empty list so the old page's items disappear at once; on the own page
        // markFirstItem adds the placeholder, giving the adapter its first row.
        homeDataList = new ArrayList<HomeDataInfo>();
        markFirstItem(homeDataList);
        adapter = new HomeDataAdapter(activity.getLayoutInflater(), new HomeItemTypeAdapter(activity, this), new MixedListData(homeDataList,
                userId == accountManager.getCurrentUid()));
        listView.setAdapter(adapter);

        // The footer is taken out after each adapter swap so the list ends with its last real row.
        listView.removeFooterView(loadMoreFooter);

        SceneManager.loadAvatar(imageLoader, avatarView, userId, true);
    }

    /**
     * Finds the header, list and bottom-bar views, wires pull-to-refresh to this fragment's
     * onRefreshStarted, and routes every clickable view to onClick. loginTimeView and settingsView
     * are not set here; setupCustomActionBar fills them.
     */
    private void initViews() {
        refreshLayout = (PullToRefreshLayout) findRootViewById(R.id.refresh_layout);
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(activity).allChildrenArePullable().options(UpdateHelper.createPullToRefreshAttacher()).listener(this)
                .setup(refreshLayout);

        listView = (ListView) findRootViewById(R.id.custom_listView);

        headerView = LayoutInflater.from(activity).inflate(R.layout.saaf_generaluser_header, null);

        nicknameView = (TextView) headerView.findViewById(R.id.nickname);
        signView = (TextView) headerView.findViewById(R.id.sign);

        loadMoreFooter = LayoutInflater.from(activity).inflate(R.layout.saaf_loading_more_container, null);

        followerCountView = (TextView) headerView.findViewById(R.id.followerCount);
        followingCountView = (TextView) headerView.findViewById(R.id.followingCount2);
        avatarView = (ImageView) headerView.findViewById(R.id.avatar);
        uploadEntry = headerView.findViewById(R.id.saaf_upload_entry);
        countBadge = (TextView) headerView.findViewById(R.id.friend_message_count_image);
        messageView = findRootViewById(R.id.bottom_bar);
        followButton = (TextView) findRootViewById(R.id.follow_button);
        moreView = (TextView) findRootViewById(R.id.more_mode);
        actionText = (TextView) findRootViewById(R.id.modify);
        ageView = (TextView) headerView.findViewById(R.id.age);

        // Added before any adapter is set, because older ListView versions reject headers added
        // after setAdapter.
        listView.addHeaderView(headerView, null, false);

        followerCountView.setOnClickListener(this);
        followingCountView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        uploadEntry.setOnClickListener(this);

        // Replaced with a fresh instance whenever onHomeDataLoaded installs new data.
        scrollListener = new UserHomeLoadMoreListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

        headerView.findViewById(R.id.edit_sign_layout).setOnClickListener(this);
        findRootViewById(R.id.modify).setOnClickListener(this);
        findRootViewById(R.id.avatar).setOnClickListener(this);
        findRootViewById(R.id.more).setOnClickListener(this);
        findRootViewById(R.id.do_im).setOnClickListener(this);
        findRootViewById(R.id.map_mode).setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Cancels any outstanding presenter requests; it does not reload anything.
     */
    @Override
    protected void refreshContent() {
        presenter.cancelRequests();
    }

    /**
     * Fills the header from the loaded account. On the own page the distance, last-login time and
     * divider are hidden and settings are shown. On a foreign page the distance and login time are
     * shown when present, with the divider only when both are visible, and the common-name badge
     * is set up. It then sets nickname, age, sex, follow counts and avatar, picks the relation
     * strategy, and shows the bottom message bar only on foreign pages.
     */
    @Override
    public void onHomeUserLoaded(UserDetailInfo userDetail) {
        this.userDetail = userDetail;

        // Divider between the distance title and the last-login time.
        View activityLabelView = customActionBarView.findViewById(R.id.divide);

        if (this.userDetail.uid == accountManager.getCurrentUid()) {
            activityLabelView.setVisibility(View.GONE);
            loginTimeView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            settingsView.setVisibility(View.VISIBLE);

            countBadge.setVisibility(View.GONE);

            showSettingsTip();
        } else {
            AccountManager account = AccountManager.getInstance(activity);
            // Distance from the viewer's stored coordinates to the account's, returned as coloured
            // HTML; an empty result hides both the title and the divider.
            String distanceString = DistanceUtil.formatDistanceColored(this.userDetail.lat, this.userDetail.longValue, account.getLatitude(),
                    account.getLongitude(), getResources().getColor(R.color.saaf_scut_merchant_des_gray));
            if (TextUtils.isEmpty(distanceString)) {
                titleView.setVisibility(View.GONE);
                activityLabelView.setVisibility(View.GONE);
            } else {
                titleView.setText(Html.fromHtml(distanceString));
                titleView.setVisibility(View.VISIBLE);
                activityLabelView.setVisibility(View.VISIBLE);
            }

            String loginTime = UserDetailInfo.getLoginTimeDValue(activity, userDetail.logintime);
            if (TextUtils.isEmpty(loginTime)) {
                loginTimeView.setVisibility(View.GONE);
                activityLabelView.setVisibility(View.GONE);
            } else {
                loginTimeView.setText(loginTime);
                // The divider needs both neighbours. For example, with no distance text but a
                // login time, the title is gone, so the divider stays hidden too.
                if (titleView.getVisibility() == View.VISIBLE) {
                    activityLabelView.setVisibility(View.VISIBLE);
                } else {
                    activityLabelView.setVisibility(View.GONE);
                }
            }

            showEntryButton(userDetail);

            settingsView.setVisibility(View.GONE);
        }

        nicknameView.setText(userDetail.nickname);

        updateAgeAndSex(userDetail);

        updateFollowInfo(userDetail);

        checkAvatarChange(userDetail);

        // Only a signed-in viewer on someone else's page gets a new strategy. A target whose
        // isguest is 1 gets the toast strategy and no friend or signature sections; any other
        // target gets the follow strategy.
        if (userId != accountManager.getCurrentUid() && !accountManager.isGuestLogin()) {
            if (this.userDetail.isguest == 1) {
                relationState = new UserHomeToastAction(this);
                headerView.findViewById(R.id.friend_group).setVisibility(View.GONE);
                headerView.findViewById(R.id.edit_sign_layout).setVisibility(View.GONE);
            } else {
                relationState = new UserHomeFollowAction(this);
                headerView.findViewById(R.id.friend_group).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.edit_sign_layout).setVisibility(View.VISIBLE);
            }
        }

        // relationState has to be non-null here; on this path it is set either in loadUser or just
        // above.
        relationState.onFourthOption();

        if (accountManager.getCurrentUid() == this.userDetail.uid) {
            // A guest looking at their own page sees the tourist label in place of a nickname, and
            // the friend and signature sections are hidden.
            if (this.userDetail.isguest == 1) {
                headerView.findViewById(R.id.friend_group).setVisibility(View.GONE);
                headerView.findViewById(R.id.edit_sign_layout).setVisibility(View.GONE);
                nicknameView.setText(R.string.saaf_sence_touris);
            } else {
                headerView.findViewById(R.id.friend_group).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.edit_sign_layout).setVisibility(View.VISIBLE);
            }
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        // onHomeDataLoaded checks userDetail in the same way, so whichever of the two callbacks
        // finds the other's data present closes the dialog.
        if (homeDataList != null) {
            removeDialog(this);
        }
    }

    /**
     * If the presenter does start the lookup, the badge is filled later by onNameMatchLoaded or
     * hidden by onNameMatchFailed.
     */
    private void showEntryButton(UserDetailInfo userDetail) {
        // When loadNameMatch returns false, the badge becomes an empty add-friend button that only
        // shows a toast.
        if (!presenter.loadNameMatch(userDetail)) {
            countBadge.setBackgroundResource(R.drawable.saaf_common_friend_button_add_normal);
            countBadge.setOnClickListener(countBadgeClickListener);
            countBadge.setVisibility(View.VISIBLE);
            countBadge.setText(null);
        }
    }

    /**
     * Writes both counts and the signature, then sets the follow button. A followconcern of 1 or 2
     * counts as following (tag true); any other value shows the follow prompt (tag false). The
     * follow event handlers move 4 to 1, other values to 2, and back to 3 or 4.
     */
    private void updateFollowInfo(UserDetailInfo userDetail) {
        followingCountView.setText(activity.getString(R.string.saaf_sence_watch_says, userDetail.followedtotal));
        followerCountView.setText(activity.getString(R.string.saaf_sence_be_paid_attention, userDetail.followtotal));

        signView.setText(userDetail.sign);

        if (userDetail.followconcern == 1 || userDetail.followconcern == 2) {
            followButton.setText(R.string.saaf_sence_watch_has);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_its_attentionmen, 0, 0, 0);
            followButton.setTag(true);
        } else {
            followButton.setText(R.string.other_sence_watch_read);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_to_pay_attention_to, 0, 0, 0);
            followButton.setTag(false);
        }
    }

    /**
     * Reloads the avatar only when the server's change time is newer than the one stored for this
     * uid. For example, stored 100 and avatarchange "150" clears the cache, reloads the image and
     * stores 150. A value that does not parse stays 0 and so never passes a non-negative stored
     * time.
     */
    public void checkAvatarChange(UserDetailInfo userDetail) {
        long oldAvatarModify = ScenePrefs.getInstance(activity).getAvatarLastUpdateTime(activity, userId);
        long avatarModify = 0;
        try {
            avatarModify = Long.parseLong(userDetail.avatarchange);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (avatarModify > oldAvatarModify) {
            UpdateHelper.clearAvatarCache(userId);
            SceneManager.loadAvatar(imageLoader, avatarView, userId, true);
            ScenePrefs.getInstance(activity).saveAvatarLastUpdateTime(activity, userId, avatarModify);
        }
    }

    /**
     * Age text is set only when age parses to a non-negative number that is not the current
     * calendar year; a value equal to the year clears the text, and an empty age leaves the old
     * text in place. Sex 1 gives the male icon on the pink background, any other non-zero value
     * the female icon on blue, and 0 a question-mark background. The badge is hidden only when it
     * has no text and sex is 0.
     */
    private void updateAgeAndSex(UserDetailInfo userDetail) {
        if (!TextUtils.isEmpty(userDetail.age) && Integer.parseInt(userDetail.age) >= 0) {
            int age = Integer.parseInt(userDetail.age);
            if (age != Calendar.getInstance().get(Calendar.YEAR) && age >= 0) {
                ageView.setText(userDetail.age);
            } else {
                ageView.setText(null);
            }
        }
        if (userDetail.sex != 0) {
            int sexIcon = userDetail.sex == 1 ? R.drawable.saaf_saaf_area_man_match : R.drawable.saaf_saaf_area_woman_match;
            int bkGroundRes = userDetail.sex == 1 ? R.drawable.saaf_scene_user_pink_bk : R.drawable.saaf_scene_user_blue_bk;
            ageView.setCompoundDrawablesWithIntrinsicBounds(sexIcon, 0, 0, 0);
            ageView.setBackgroundResource(bkGroundRes);
        } else {
            ageView.setBackgroundResource(R.drawable.saaf_scene_user_ques_mark_bk);
        }
        if (TextUtils.isEmpty(ageView.getText().toString()) && userDetail.sex == 0) {
            ageView.setVisibility(View.GONE);
        } else {
            ageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installs a freshly loaded first page. The own-page placeholder or the first-item flag is
     * applied first. When atLeastOne is true, a "no news yet" row is appended and the new scroll
     * listener's forceRefresh is set. The adapter is then rebuilt over the new list instead of
     * being updated in place.
     */
    @Override
    public void onHomeDataLoaded(List<HomeDataInfo> datas, boolean atLeastOne) {
        markFirstItem(datas);

        scrollListener = new UserHomeLoadMoreListener(this);
        if (atLeastOne) {
            DescHomeDataInfo desc = new DescHomeDataInfo();
            desc.desc = activity.getString(R.string.saaf_sence_no_news_yet);
            datas.add(desc);
            scrollListener.forceRefresh = true;
        }

        refreshLayout.setRefreshComplete();

        homeDataList = datas;
        adapter = new HomeDataAdapter(activity.getLayoutInflater(), new HomeItemTypeAdapter(activity, this), new MixedListData(homeDataList,
                userId == accountManager.getCurrentUid()));
        listView.setAdapter(adapter);

        listView.removeFooterView(loadMoreFooter);

        listView.setOnScrollListener(scrollListener);

        if (userDetail != null) {
            removeDialog(this);
        }
    }

    /**
     * On the own page it inserts a placeholder with app_id 0 at index 0, which shifts every real
     * item down by one. On other pages it flags the first real item with is_first; an empty list
     * is left unchanged.
     */
    public void markFirstItem(List<HomeDataInfo> datas) {
        if (userId == accountManager.getCurrentUid()) {
            HomeDataInfo fake = new HomeDataInfo();
            fake.app_id = 0;
            datas.add(0, fake);
        } else {
            if (datas.size() > 0) {
                datas.get(0).is_first = true;
            }
        }
    }

    /**
     * Only the button is changed here. type is 1 when followconcern was 4 and 2 otherwise,
     * matching the 4→1 / else→2 update in onEvent(FollowerHolder), which consumes the posted
     * holder for the state and counts.
     */
    @Override
    public void onFollowed() {
        removeDialog((LoadingListener) null);
        FollowerInfo follower = new FollowerInfo();
        follower.selfUid = accountManager.getCurrentUid();
        follower.uid = userDetail.uid;
        follower.nickname = userDetail.nickname;
        if (userDetail.followconcern == 4) {
            follower.type = 1;
        } else {
            follower.type = 2;
        }
        followButton.setText(R.string.saaf_sence_watch_has);
        followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_its_attentionmen, 0, 0, 0);
        followButton.setTag(true);
        de.greenrobot.event.EventBus.getDefault().post(new FollowerHolder(follower));
    }

    /**
     * Mirror of onFollowed: type 3 when followconcern was 2 and 4 otherwise, matching the update
     * in onEvent(UnfollowEvent).
     */
    @Override
    public void onUnfollowed() {
        removeDialog((LoadingListener) null);

        FollowerInfo follower = new FollowerInfo();
        follower.selfUid = accountManager.getCurrentUid();
        follower.uid = userDetail.uid;
        follower.nickname = userDetail.nickname;
        if (userDetail.followconcern == 2) {
            follower.type = 3;
        } else {
            follower.type = 4;
        }
        followButton.setText(R.string.saaf_sence_readme);
        followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_to_pay_attention_to, 0, 0, 0);
        followButton.setTag(false);
        de.greenrobot.event.EventBus.getDefault().post(new UnfollowEvent(follower));
    }

    @Override
    public void onUnfollowFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFollowFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * A page that shows at most one row, or has no adapter yet, is rebuilt with only the own-page
     * placeholder (or empty for others), so the placeholder row still appears. A list that already
     * has content is kept, and only the spinner, the dialog and a toast change.
     */
    @Override
    public void onHomeLoadFailed(Throwable th) {
        if (adapter == null || adapter.getCount() <= 1) {
            List<HomeDataInfo> datas = new ArrayList<HomeDataInfo>();
            if (userId == accountManager.getCurrentUid()) {
                HomeDataInfo fake = new HomeDataInfo();
                fake.app_id = 0;
                datas.add(fake);
            }
            adapter = new HomeDataAdapter(activity.getLayoutInflater(), new HomeItemTypeAdapter(activity, this), new MixedListData(datas,
                    userId == accountManager.getCurrentUid()));
            listView.setAdapter(adapter);

            listView.removeFooterView(loadMoreFooter);
        }
        removeDialog((LoadingListener) null);
        refreshLayout.setRefreshComplete();

        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBlacklistFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * After a successful blacklist, the action button switches to delete.
     */
    @Override
    public void onBlacklisted() {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, R.string.loading_list_nodata, Toast.LENGTH_LONG).show();
        showBlockAction();
    }

    /**
     * Handles a load-more result. An empty list appends a "no news yet" row to homeDataList and
     * sets forceRefresh; a non-empty one is appended through the adapter's binder. The result is
     * then posted under requestTag, as TextHolder when empty or null, so the detail screen opened
     * with that tag can receive it. A non-empty list has to be an ArrayList for the cast.
     */
    @Override
    public void onHomeDataRefreshed(List<HomeDataInfo> datas, boolean atLeastOne) {
        if (datas != null) {
            if (datas.size() == 0) {
                DescHomeDataInfo desc = new DescHomeDataInfo();
                desc.desc = activity.getString(R.string.saaf_sence_no_news_yet);
                homeDataList.add(desc);
                scrollListener.forceRefresh = true;
            } else {
                adapter.getBinder().addAll(datas);
            }
        }

        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshComplete();

        if (datas == null || datas.isEmpty()) {
            de.greenrobot.event.EventBus.getDefault().post(new TextHolder(requestTag));
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new NamedListHolder(requestTag, (ArrayList<HomeDataInfo>) datas));
        }
    }

    /**
     * Removes by a probe object that carries only the id, so the match depends on
     * HomeDataInfo.equals.
     */
    @Override
    public void onHomeDataRemoved(long id) {
        removeDialog((LoadingListener) null);
        HomeDataInfo delete = new HomeDataInfo();
        delete.id = id;
        adapter.getBinder().remove(delete);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveFriendFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReported() {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, R.string.saaf_sence_waiting_verification, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReportFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Result of a move-to-top request; the list is reordered locally.
     */
    @Override
    public void onHomeDataMovedToTop(long id) {
        removeDialog((LoadingListener) null);
        moveItemToTop(id);
    }

    @Override
    public void onUnblockFailed(Throwable th) {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * showBlockAction and showMessageAction swap the action button's label and its listener
     * between delete and the third-option action.
     */
    @Override
    public void showBlockAction() {
        actionText.setText(R.string.other_sence_delete);
        actionText.setOnClickListener(deleteClickListener);
    }

    @Override
    public void showMessageAction() {
        actionText.setText(R.string.saaf_sence_group_apply);
        actionText.setOnClickListener(actionClickListener);
    }

    /**
     * Success shows a toast and switches the action button to the message action.
     */
    @Override
    public void onUserBlocked() {
        removeDialog((LoadingListener) null);
        Toast.makeText(activity, R.string.posting_add_friend_is_adding, Toast.LENGTH_LONG).show();
        showMessageAction();
    }

    @Override
    public void onUserBlockFailed(Throwable th) {
        removeDialog((LoadingListener) null);

        Toast.makeText(activity, th.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Turns the badge back into a number badge, replacing the add-button background that
     * showEntryButton may have set.
     */
    @Override
    public void onNameMatchLoaded(int num) {
        countBadge.setVisibility(View.VISIBLE);
        countBadge.setText(String.valueOf(num));
        countBadge.setBackgroundResource(R.drawable.saaf_scene_message_bk);
    }

    @Override
    public void onNameMatchFailed(Throwable th) {
        countBadge.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh reruns the full load with the saved arguments.
     */
    @Override
    public void onRefreshStarted(View view) {
        loadUser(arguments);
    }

    /**
     * Routes header and bottom-bar taps. More and follow buttons go to the relation strategy.
     * Follower and following counts open the follower list in mode 0 or 1 and log own-page (i_) or
     * other-page (o_) events. Editing the signature is allowed only on the own page for a
     * non-guest, with userDetail already loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_mode:
            case R.id.more:
                relationState.onSecondOption();
                break;
            case R.id.do_im:
            case R.id.follow_button:
                relationState.onFirstOption();
                break;
            case R.id.avatar:
            case R.id.nickname:
                // The detail screen opens only when the viewer is signed in or the page is someone
                // else's, and only once a non-guest account has loaded. A guest tapping their own
                // avatar is sent to login instead, and the page reloads only when login returns
                // successCode.
                if (!accountManager.isGuest() || accountManager.getCurrentUid() != userId) {
                    if (userDetail != null && userDetail.isguest != 1) {
                        UserDetailInfoActivity.startDetail(activity, userDetail);

                        if (userId == accountManager.getCurrentUid()) {
                            //加打点事件
                            reportActionEvent("e_int");
                        } else {
                            //加埋点事件
                            reportActionEvent("o_base");
                        }
                    }
                } else {
                    addDialog((LoadingListener) null);
                    accountManager.login(activity, new LoginCallback() {
                        @Override
                        public void onLoginResult(int status) {
                            removeDialog((LoadingListener) null);
                            if (status == AccountManager.successCode) {
                                loadUser(arguments);
                            }
                        }
                    });
                }
                break;
            case R.id.followerCount:
                FollowerListActivity.launch(activity, userId, 0);
                if (userId == accountManager.getCurrentUid()) {
                    //加打点事件
                    reportActionEvent("i_fri");
                    reportActionEvent("i_fri_fo");
                } else {
                    //加打点事件
                    reportActionEvent("o_fri");
                    reportActionEvent("o_fri_fo");
                }
                break;
            case R.id.followingCount2:
                FollowerListActivity.launch(activity, userId, 1);
                if (userId == accountManager.getCurrentUid()) {
                    //加打点事件
                    reportActionEvent("i_fri");
                    reportActionEvent("i_fri_fn");
                } else {
                    //加打点事件
                    reportActionEvent("o_fri");
                    reportActionEvent("o_fri_fn");
                }
                break;
            case R.id.saaf_upload_entry:
                SceneUploadingActivity.launch(activity);
                break;
            case R.id.edit_sign_layout:
                if (userId == accountManager.getCurrentUid()) {
                    if (userDetail.isguest != 1) {
                        EditSignActivity.launch(activity, userDetail.sign);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when it actually hid a visible tip, so the back key is consumed just in
     * that case.
     */
    public boolean dismissTip() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE) {
            tipView.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyEventHandled(int keyCode, final KeyEvent event) {
        // Only back-key presses are considered here; other keys go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return dismissTip();
        } else {
            return super.onKeyEventHandled(keyCode, event);
        }
    }

    /**
     * Consumes every long click it receives.
     */
    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    /**
     * Offers item actions only on the own page, and userDetail must be loaded. position - 1 skips
     * the header, and SceneWeatherPost rows get no menu. Items with app_id 1 or 4 use the picture
     * menu, in which the second entry only closes the dialog. In the other menu the second entry
     * calls presenter.unblockUser with the item id. The method always returns true, so the long
     * press is not also treated as a click.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        if (userDetail.uid == accountManager.getCurrentUid()) {
            final Object object = adapter.getItem(position - 1);
            if (!(object instanceof SceneWeatherPost)) {
                final int menuRes;
                final HomeDataInfo info = (HomeDataInfo) object;
                if (info.app_id == 4 || info.app_id == 1) {
                    menuRes = R.array.saaf_sence_home_item_pictures;
                } else {
                    menuRes = R.array.saaf_sence_home_item;
                }
                new AlertDialog.Builder(activity).setTitle(R.string.choose_operation).setItems(menuRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showDeleteDialog(position);
                                break;
                            case 1:
                                if (menuRes == R.array.saaf_sence_home_item_pictures) {
                                    dialog.dismiss();
                                } else {
                                    addDialog((LoadingListener) null);
                                    // If the presenter does not start the request, no callback
                                    // will close the dialog, so it is closed here.
                                    if (!presenter.unblockUser(info.id)) {
                                        removeDialog((LoadingListener) null);
                                    }
                                }
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
            }
        }
        return true;
    }

    /**
     * Does nothing without network or when the row is not a HomeDataInfo. After confirmation,
     * presenter.removeFriend is called with the item id; success comes back as onHomeDataRemoved
     * and failure as onRemoveFriendFailed.
     */
    private void showDeleteDialog(final int position) {
        if (UpdateHelper.checkNetwork(activity)) {
            final Object item = adapter.getItem(position - 1);
            if (item instanceof HomeDataInfo) {
                new AlertDialog.Builder(activity).setMessage(R.string.saaf_sence_delete_news_confirm).setTitle(R.string.scene_operation_delete)
                        .setNegativeButton(R.string.common_operation_cancel, null)
                        .setPositiveButton(R.string.friend_detail_delete_friend, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HomeDataInfo info = (HomeDataInfo) item;
                                addDialog((LoadingListener) null);
                                if (!presenter.removeFriend(info.id)) {
                                    removeDialog((LoadingListener) null);
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Builds the item list passed to the detail screen. On the own page it is the SceneManager
     * comments followed by homeDataList without its placeholder; on other pages it is homeDataList
     * as is. The event logging looks up dataSet at the raw position and ignores any exception, so
     * logging never stops the launch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UpdateHelper.checkNetwork(activity)) {
            ArrayList dataSet = new ArrayList();

            if (userId == accountManager.getCurrentUid()) {
                //打点事件
                dataSet.addAll(SceneManager.getInstance().getComments());
                dataSet.addAll(homeDataList.subList(1, homeDataList.size()));
                try {
                    Object object = dataSet.get(position);
                    if (object instanceof HomeDataInfo) {
                        HomeDataInfo info = (HomeDataInfo) object;
                        switch (info.app_id) {
                            case 1:
                                reportActionEvent("i_pic");
                                break;
                            case 2:
                            case 5:
                                reportActionEvent("o_s_nte");
                                break;
                            case 3:
                            case 6:
                                reportActionEvent("o_s_npa");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception ignore) {
                }
            } else {
                //打点事件
                dataSet.addAll(homeDataList);
                try {
                    Object object = dataSet.get(position);
                    if (object instanceof HomeDataInfo) {
                        HomeDataInfo info = (HomeDataInfo) object;
                        switch (info.app_id) {
                            case 1:
                                reportActionEvent("o_pic");
                                break;
                            case 2:
                            case 5:
                                reportActionEvent("o_s_nte");
                                break;
                            case 3:
                            case 6:
                                reportActionEvent("o_s_npa");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            requestTag = UUID.randomUUID().toString();

            // The start index subtracts 2 once an own page has been loaded, else 1. For example,
            // on a foreign page a tap at list position 1 (just under the header) opens index 0.
            int offset = ownerUid > 0 ? 2 : 1;
            SceneDetailNewAty.launch(activity, dataSet, SceneApi.thumbWidth, view.getWidth(), position - offset, userId, requestTag);
        }
    }

    /**
     * Disables the settings button while the dialog registered with this listener is loading.
     */
    @Override
    public void onLoadingChanged(boolean enabled) {
        if (settingsView != null) {
            settingsView.setEnabled(enabled);
        }
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.saaf_light_gray));
    }

    /**
     * Starts a page request only with network available and no refresh already running; the
     * refreshing state also serves as the busy flag until onHomeDataRefreshed ends it. The cursor
     * is create_time of the adapter's last row, or 0 when that row is not a HomeDataInfo. Returns
     * whether the presenter started the request.
     */
    final boolean loadMore() {
        boolean loading = false;
        if (HttpUtil.isNetworkAvailable(activity)) {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);

                Object last = adapter.getItem(adapter.getCount() - 1);

                long time = 0;
                if (last != null && last instanceof HomeDataInfo) {
                    time = ((HomeDataInfo) last).create_time;
                }
                loading = presenter.loadMoreHomeData(time, userId);
            }
        }
        return loading;
    }

    /**
     * Fills loginTimeView and settingsView, which onHomeUserLoaded and loadUser use, and wires the
     * settings button.
     */
    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();

        View activityLabelView = customActionBarView.findViewById(R.id.tip);
        activityLabelView.setVisibility(View.GONE);

        loginTimeView = (TextView) customActionBarView.findViewById(R.id.login_time);
        settingsView = customActionBarView.findViewById(R.id.right_action);
        settingsView.setOnClickListener(settingsClickListener);
    }

    /**
     * Applies a new signature to both the view and userDetail, so userDetail has to be loaded.
     */
    @SuppressWarnings("unused")
    public void onEvent(NameHolder holder) {
        signView.setText(holder.name);
        userDetail.sign = holder.name;
    }

    /**
     * Removes the item whose id the event carries, using the same id-probe match as
     * onHomeDataRemoved.
     */
    @SuppressWarnings("unused")
    public void onEvent(LongHolder id) {
        HomeDataInfo delete = new HomeDataInfo();
        delete.id = id.value;
        adapter.getBinder().remove(delete);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEvent(FavoriteChangedEvent event) {
        moveItemToTop(event.id);
    }

    /**
     * Finds the item by an id-only probe, stamps it with the current time in seconds, and moves it
     * to index 1, just below the own-page placeholder. For example, [placeholder, A, B, C] with C
     * becomes [placeholder, C, A, B]. An unknown id changes nothing.
     */
    private void moveItemToTop(long id) {
        HomeDataInfo util = new HomeDataInfo();
        util.id = id;

        int index;
        if ((index = homeDataList.indexOf(util)) >= 0) {
            HomeDataInfo enjoy = homeDataList.get(index);
            enjoy.create_time = System.currentTimeMillis() / 1000L;
            homeDataList.remove(index);
            homeDataList.add(1, enjoy);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only a RequestFinishedEvent carrying the tag last handed to SceneDetailNewAty leads to
     * another page being loaded here.
     */
    @SuppressWarnings("unused")
    public void onEvent(RequestFinishedEvent event) {
        if (event.requestTag.equals(requestTag)) {
            loadMore();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(UserReloadEvent event) {
        // The spinner is shown first, because the reload itself does not turn it on.
        refreshLayout.setRefreshing(true);
        onRefreshStarted((View) null);
    }

    @SuppressWarnings("unused")
    public void onEvent(SecondarySceneHolder statusEvent) {
        refreshLayout.setRefreshing(true);
        onRefreshStarted((View) null);
    }

    /**
     * Drops the first item whose scene_id matches. The loop breaks right after the list-level
     * remove, because calling the iterator again after that would throw
     * ConcurrentModificationException.
     */
    @SuppressWarnings("unused")
    public void onEvent(PrimarySceneHolder postEvent) {
        String id = postEvent.model.sceneId;
        if (!TextUtils.isEmpty(id)) {
            for (Iterator<HomeDataInfo> iterator = homeDataList.iterator(); iterator.hasNext(); ) {
                HomeDataInfo info = iterator.next();
                if (id.equals(info.scene_id)) {
                    homeDataList.remove(info);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the adapter over the same homeDataList instead of replacing the data.
     */
    @SuppressWarnings("unused")
    public void onEvent(AdapterResetEvent event) {
        adapter = new HomeDataAdapter(activity.getLayoutInflater(), new HomeItemTypeAdapter(activity, UserHomeFragment.this), new MixedListData(homeDataList,
                userId == accountManager.getCurrentUid()));

        listView.setAdapter(adapter);
    }

    private void updateUploadVisibility() {
        if (SceneApi.getInstance().hasUploadingPosts(activity)) {
            uploadEntry.setVisibility(View.VISIBLE);
        } else {
            uploadEntry.setVisibility(View.GONE);
        }
    }

    /**
     * On a loaded own page it reloads when the signed-in uid or guest state changed since the
     * load, then refreshes the upload entry and the unread badge. The page event is logged on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ownerUid > 0) {
            if (ownerUid != accountManager.getCurrentUid() || ownerVerified != accountManager.isGuest()) {
                loadUser(arguments);
            }
            updateUploadVisibility();
            updateUnreadBadge();
        }
        reportPageEvent("i_m");
    }

    @SuppressWarnings("unused")
    public void onEvent(UploadStartedEvent event) {
        uploadEntry.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reapplies the whole header from the delivered account details and reloads the avatar.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserDetailHolder event) {
        userDetail = event.userDetail;
        onHomeUserLoaded(userDetail);
        SceneManager.loadAvatar(imageLoader, avatarView, userId, true);
    }

    /**
     * The popup covers the whole screen. A background drawable is set so that, with outside
     * touches enabled, a tap outside dismisses it.
     */
    public void showPopup() {
        if (popupWindow == null) {
            popupWindow = new UserHomeMorePopup(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the unread count only on the own page, capped as text. For example, 150 shows "99+", 7
     * shows "7", and 0 hides the badge.
     */
    private void updateUnreadBadge() {
        if (customActionBarView != null) {
            TextView customView = (TextView) customActionBarView.findViewById(R.id.custom_right_btn);
            if (userId == AccountManager.getInstance(activity).getCurrentUid()) {
                int count = SceneManager.getInstance().getUnreadCount();
                if (count > 0) {
                    customView.setText(count <= 99 ? String.valueOf(count) : "99+");
                    customView.setVisibility(View.VISIBLE);
                } else {
                    customView.setVisibility(View.GONE);
                }
            } else {
                customView.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(FollowerHolder holder) {
        // When the event concerns the viewed account, the button shows followed and followconcern
        // moves 4 to 1, or anything else to 2.
        if (holder.follower.uid == userDetail.uid) {
            followButton.setText(R.string.saaf_sence_watch_has);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_its_attentionmen, 0, 0, 0);
            followButton.setTag(true);

            if (userDetail.followconcern == 4) {
                userDetail.followconcern = 1;
            } else {
                userDetail.followconcern = 2;
            }
            // his page counts me among his fans now
            userDetail.followedtotal++;
            followingCountView.setText(activity.getString(R.string.saaf_sence_watch_says, userDetail.followedtotal));
        }

        // On the viewer's own page, a new follow raises the other count instead.
        if (userDetail.uid == accountManager.getCurrentUid()) {
            userDetail.followtotal++;
            followerCountView.setText(activity.getString(R.string.saaf_sence_be_paid_attention, userDetail.followtotal));
        }
    }

    /**
     * Undoes onEvent(FollowerHolder): on a matching uid, followconcern moves 2 to 3, or anything
     * else to 4, and the count drops by one; on the own page the other count drops.
     */
    @SuppressWarnings("unused")
    public void onEvent(UnfollowEvent event) {
        if (event.follower.uid == userDetail.uid) {
            followButton.setText(R.string.saaf_sence_readme);
            followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.saaf_saaf_area_to_pay_attention_to, 0, 0, 0);
            followButton.setTag(false);

            if (userDetail.followconcern == 2) {
                userDetail.followconcern = 3;
            } else {
                userDetail.followconcern = 4;
            }
            userDetail.followedtotal--;
            followingCountView.setText(activity.getString(R.string.saaf_sence_watch_says, userDetail.followedtotal));
        }

        if (userDetail.uid == accountManager.getCurrentUid()) {
            userDetail.followtotal--;
            followerCountView.setText(activity.getString(R.string.saaf_sence_be_paid_attention, userDetail.followtotal));
        }
    }

    /**
     * Delivered on the main thread by EventBus, so the badge view can be touched directly.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SceneStateEvent event) {
        updateUnreadBadge();
    }

    /**
     * The stored flag defaults to "false", so the tip appears on the first own-page load only. The
     * flag is saved right after inflating, so later calls from loadUser or onHomeUserLoaded skip
     * the stub, which can only be inflated once.
     */
    private void showSettingsTip() {
        boolean isFiestShow = Boolean.parseBoolean(ScenePrefs.getInstance(activity).getString("KEY_SHOWED_USER_SETTING", "false"));
        if (!isFiestShow) {
            tipView = ((ViewStub) findRootViewById(R.id.stub_tip)).inflate();
            ImageView tipAvatarView = (ImageView) tipView.findViewById(R.id.avatar);
            SceneManager.loadAvatar(imageLoader, tipAvatarView, userId, true);
            ScenePrefs.getInstance(activity).saveString("KEY_SHOWED_USER_SETTING", "true");
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Also refreshes the unread badge on the main thread when this event arrives.
     */
    public void onEventMainThread(GroupEventLogger event) {
        updateUnreadBadge();
    }
}
