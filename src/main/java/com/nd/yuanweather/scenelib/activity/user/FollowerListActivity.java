/*
 * Shows two swipe-refresh lists of FollowerInfo rows for one user on the pages of a ViewPager with
 * a tab indicator. The user comes from the launch intent, or else is the logged-in account. A
 * FollowerPresenter does the requests: removeFollowById loads the follower page and addFollowById
 * the following page. The onFans… callbacks fill the follower page and the onFollowers… callbacks
 * fill the following page, and later pages are appended through two load-more scroll listeners.
 * Row actions from the adapters run under an overlay, and their results patch the type codes in
 * both adapters and are posted on EventBus.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.FollowerPresenter;
import com.nd.yuanweather.alarm.impl.FollowerPresenterImpl;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.model.FollowerInfo;
import com.nd.yuanweather.event.FollowerChangedEvent;
import com.nd.yuanweather.event.FollowerHolder;
import com.nd.yuanweather.scenelib.adapter.cards.FollowerActionListener;
import com.nd.yuanweather.scenelib.adapter.cards.FollowerAdapter;
import com.nd.yuanweather.widget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FollowerListActivity extends BaseSettingActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, FollowerListCallback, FollowerActionListener {
    /**
     * The user whose lists are shown; set in loadUser and used by every load and by the adapters'
     * own-list flag.
     */
    long userId;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    FrameLayout followingPage;
    FrameLayout followerPage;
    FollowerPresenter followerService;
    SwipeRefreshLayout followerSwipe;
    SwipeRefreshLayout followingSwipe;
    private ListView followingList;
    private ListView followerList;

    FollowerAdapter followerAdapter;
    FollowerAdapter followingAdapter;
    /**
     * followingTabLoaded is set only in onFollowersLoaded, together with followingAdapter, so
     * while it is true that adapter is non-null.
     */
    private boolean followerTabLoaded = false;
    private boolean followingTabLoaded = false;


    public static void launch(final Context context, final long userId, final int page) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (!AccountManager.getInstance(context).isLoggedIn()) {
            // In this branch the context is cast to BaseActivity for the overlay, so a caller who
            // is not logged in must pass a BaseActivity.
            final AccountManager accountManager = AccountManager.getInstance(context);

            ((BaseActivity) context).attachOverlay(null);
            accountManager.startLoginChecked(context, new LoginCallback() {
                @Override
                public void onLoginResult(int code) {
                    ((BaseActivity) context).detachOverlay(null);
                    // The screen opens only on a successful login and carries the same user_id and
                    // page extras as the direct path below.
                    if (code == accountManager.successCode) {
                        Intent intent = new Intent(context, FollowerListActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("page", page);
                        context.startActivity(intent);
                    }
                }
            }, true);
        } else {
            Intent intent = new Intent(context, FollowerListActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("page", page);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follower_list_layout);
        followerService = new FollowerPresenterImpl(this);
        // initViews must run before loadUser, which uses the pager and follower swipe layout it
        // finds; the presenter is created first so that it exists before any listener calls it.
        initViews();
        loadUser();
    }

    private void loadUser() {
        Intent intent = getIntent();
        // Without a user_id extra, the logged-in user's id is used.
        userId = intent.getLongExtra("user_id", AccountManager.getInstance(activity).getCurrentUid());
        // The spinner is turned on before the request so that the follower page shows progress
        // until a callback stops it.
        followerSwipe.setRefreshing(true);
        followerService.removeFollowById(userId);
        // The starting page comes from the page extra and defaults to the first page.
        viewPager.setCurrentItem(intent.getIntExtra("page", 0));
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        viewPager.setAdapter(new FollowerPagerAdapter(this, this));
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Both pages are inflated from the same layout, so their list and swipe views are looked
        // up inside each page, not through the activity.
        followerPage = (FrameLayout)inflater.inflate(R.layout.pull_refresh_layout, null);
        followingPage = (FrameLayout)inflater.inflate(R.layout.pull_refresh_layout, null);
        followerList = (ListView) followerPage.findViewById(android.R.id.list);
        followingList = (ListView) followingPage.findViewById(android.R.id.list);
        followerSwipe = (SwipeRefreshLayout)followerPage.findViewById(R.id.swipe_refresh);
        followingSwipe = (SwipeRefreshLayout)followingPage.findViewById(R.id.swipe_refresh);
        followingSwipe.setColorScheme(
                R.color.setting_text_color,
                R.color.ic_main, R.color.color_theme, R.color.color_theme_dark);
        followerSwipe.setColorScheme(
                R.color.setting_text_color,
                R.color.ic_main, R.color.color_theme, R.color.color_theme_dark);
        // Pulling the following page calls addFollowById and pulling the follower page calls
        // removeFollowById, the same calls used for their first loads.
        followingSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                followerService.addFollowById(userId);
            }
        });
        followerSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                followerService.removeFollowById(userId);
            }
        });

        followingList.setOnItemClickListener(this);
        followerList.setOnItemClickListener(this);
        // These scroll listeners are replaced with fresh ones each time the matching list is
        // loaded again.
        followingList.setOnScrollListener(new FollowerSecondaryLoadMoreListener(this));
        followerList.setOnScrollListener(new FollowerLoadMoreListener(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The second page is loaded on first display
        if (position == 1 && !followingTabLoaded) {
            // The flag is set only by a successful load, so a failed first load is retried on each
            // later visit to this page.
            refreshFollowing();
        }
    }

    private void refreshFollowing() {
        followingSwipe.setRefreshing(true);
        // A false return means no request started, so the spinner is switched off at once.
        if (followerService.addFollowById(userId) == false) {
            followingSwipe.setRefreshing(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFollowersLoaded(ArrayList<FollowerInfo> followerInfos) {
        followingTabLoaded = true;
        followingSwipe.setRefreshing(false);
        // Each load builds a new adapter, dropping rows appended before; it is given 5 and a flag
        // that is true when the shown user is the logged-in one.
        this.followingAdapter = new FollowerAdapter(activity, 5, this, userId == AccountManager.getInstance(activity).getCurrentUid());
        this.followingAdapter.setFollowers(followerInfos);
        followingList.setOnScrollListener(new FollowerSecondaryLoadMoreListener(this));
        followingList.setAdapter(followingAdapter);
    }

    @Override
    public void onFollowersRefreshed(ArrayList<FollowerInfo> infos) {
        followingSwipe.setRefreshing(false);
        if (infos != null) {
            // Extra pages are appended, and a null page only stops the spinner; followingAdapter
            // must already exist from onFollowersLoaded.
            followingAdapter.addFollowers(infos);
            followingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFansLoaded(ArrayList<FollowerInfo> followerInfos) {
        followerTabLoaded = true;
        followerSwipe.setRefreshing(false);
        // Same as the following page, but with 3 as the adapter's second argument.
        this.followerAdapter = new FollowerAdapter(activity, 3, this, userId == AccountManager.getInstance(activity).getCurrentUid());
        this.followerAdapter.setFollowers(followerInfos);
        followerList.setAdapter(followerAdapter);
        followerList.setOnScrollListener(new FollowerLoadMoreListener(this));
    }

    @Override
    public void onFansRefreshed(ArrayList<FollowerInfo> infos) {
        followerSwipe.setRefreshing(false);
        if (infos != null) {
            followerAdapter.addFollowers(infos);
            followerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowerLoadFailed(Throwable error) {
        // Failures are split by page: this one stops the following spinner, while onFollowerError
        // stops the follower spinner.
        followingSwipe.setRefreshing(false);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFollowerError(Throwable error) {
        followerSwipe.setRefreshing(false);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFollowerAdded(FollowerInfo followerInfo) {
        // The overlay set when the row action began is removed, both adapters are patched, and
        // then the change is broadcast as a FollowerHolder.
        detachOverlay(null);
        updateFollowerState(followerInfo);
        EventBus.getDefault().post(new FollowerHolder(followerInfo));
    }

    public void updateFollowerState(FollowerInfo followerInfo) {
        if (followingTabLoaded) {
            // A matching following row goes from type 3 to 2 or from 4 to 1; other types stay, and
            // the adapter is refreshed only when a row matched.
            FollowerInfo flag = this.followingAdapter.findFollower(followerInfo.uid);
            if (flag != null) {
                if (flag.type == 3) {
                    flag.type = 2;
                }
                else if(flag.type == 4)
                {
                    flag.type = 1;
                }
                followingAdapter.notifyDataSetChanged();
            }
        }
        // On the follower page a matching row becomes type 2 if it was 3 and type 1 otherwise;
        // with no match, a new type 1 row is inserted with uid, nickname, sign, username and
        // selfUid copied from the result.
        if (followerAdapter != null) {
            FollowerInfo flag = this.followerAdapter.findFollower(followerInfo.uid);
            if (flag != null) {
                if (flag.type == 3) {
                    flag.type = 2;
                } else {
                    flag.type = 1;
                }
            } else {
                FollowerInfo newFollower = new FollowerInfo();
                newFollower.type = 1;
                newFollower.uid  = followerInfo.uid;
                newFollower.nickname = followerInfo.nickname;
                newFollower.sign = followerInfo.sign;
                newFollower.username = followerInfo.username;
                newFollower.selfUid = followerInfo.selfUid;
                this.followerAdapter.insertFollower(newFollower);
            }
            followerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRemoveFailed(Throwable error) {
        detachOverlay(null);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFollowerRemoved(final FollowerInfo followerInfo) {
        detachOverlay(null);
        updateFollowingState(followerInfo);
        EventBus.getDefault().post(new FollowerChangedEvent(followerInfo));
    }

    public void updateFollowingState(FollowerInfo followerInfo) {
        if (followingTabLoaded) {
            // A matching following row goes from type 1 to 4 or from 2 to 3; the adapter is
            // refreshed even when no row matched.
            FollowerInfo flag = this.followingAdapter.findFollower(followerInfo.uid);
            if (flag != null) {
                if (flag.type == 1) {
                    flag.type = 4;
                }
                else if(flag.type == 2)
                {
                    flag.type = 3;
                }

            }
            followingAdapter.notifyDataSetChanged();
        }
        if (followerAdapter != null) {
            // On the follower page the matching row's type is changed, 1 to 4 and any other to 3,
            // and the row is then removed from that adapter.
            FollowerInfo flag = this.followerAdapter.findFollower(followerInfo.uid);
            if (flag != null) {
                if (flag.type == 1) {
                    flag.type = 4;
                } else {
                    flag.type = 3;
                }
                this.followerAdapter.removeFollower(flag);
            }
            followerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFansError(Throwable error) {
        detachOverlay(null);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFansLoadFailed(Throwable error) {
        followerSwipe.setRefreshing(false);
        detachOverlay(null);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onUnfollow(final FollowerInfo followerInfo) {
        attachOverlay(null);
        // A false return means no request started, so the overlay is removed at once.
        if (!followerService.addFollower(followerInfo)) {
            detachOverlay(null);
        }
    }

    @Override
    public void onRemoveFollower(final FollowerInfo followerInfo) {
        attachOverlay(null);
        if (!followerService.removeFollower(followerInfo)) {
            detachOverlay(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Both lists share this listener, and the item is read from the clicked list's own
        // adapter, so the right user opens from either page.
        FollowerInfo info = (FollowerInfo) adapterView.getAdapter().getItem(position);
        UserHomeActivity.startUserHome(activity, info.uid, info.username, null);
    }

    /**
     * These EventBus handlers, named by the library's onEvent convention, apply the same patches
     * when these event types are posted.
     */
    public void onEvent(FollowerHolder holder) {
        updateFollowerState(holder.follower);
    }
    public void onEvent(FollowerChangedEvent event)
    {
        updateFollowingState(event.follower);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        followerService.cancelPendingRequests();
    }


}
