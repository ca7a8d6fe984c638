/*
 * Shows news in tabs, one per news type, with a TabPageIndicator over a ViewPager fed by
 * InfoPagerAdapter. A NewsPresenter created in onCreate serves as the repository and reports back
 * through the InfoListener methods, which route each result to the page at its position. Selecting
 * a page wires pull-to-refresh on it and, if its list is not yet marked loaded, shows the refresh
 * spinner, while next-page loads run through PullRefreshHandler. When the first page fails, a
 * shared empty text replaces the pager.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.SelectableListView;
import com.nd.yuanweather.alarm.impl.NewsPresenter;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsType;
import com.nd.yuanweather.scenelib.api.SceneApiClient;
import com.nd.yuanweather.widget.TabPageIndicator;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class InfosActivity extends BaseSettingActivity
        implements ViewPager.OnPageChangeListener, InfoListener, OnRefreshListener {

    private InfoPagerAdapter pagerAdapter;
    ViewPager pager;
    SelectableListView repository;
    TabPageIndicator tabIndicator;
    /**
     * One instance is set on the list of every page that receives items.
     */
    PullRefreshHandler scrollListener = new PullRefreshHandler(this);
    private TextView emptyText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InfosActivity.class));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_infos);

        // Must run before initViews, because the pager adapter is handed this object.
        repository = new NewsPresenter(this);

        initViews();

        getActionBarHeight();
    }

    /**
     * Attaches the overlay, then detaches it again unless repository.isChecked() is true; runs at
     * start-up and again from the notify menu item.
     */
    private void getActionBarHeight() {
        attachOverlay(null);
        if (!repository.isChecked())
            detachOverlay(null);
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.infos_pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.inidicator);
        emptyText = (TextView) findViewById(R.id.empty_view);

        tabIndicator.setOnPageChangeListener(this);

        pagerAdapter = new InfoPagerAdapter(this, repository);
        pager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(pager);
        tabIndicator.setOffscreenPageLimit(InfoPagerAdapter.OFF_SCREEN_PAGE_LIMIT);
    }

    @Override
    public void onTypesLoaded(NewsType[] types) {
        detachOverlay(null);

        pagerAdapter.setTypes(types);

        // Posted so it runs after the pager has had a chance to create pages for the new types,
        // since onPageSelected does nothing for a page that does not exist yet.
        pager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(pager.getCurrentItem());
            }
        });
    }

    @Override
    public void onFirstPageLoaded(ArrayList<NewsItem> items, int position) {
        pagerAdapter.setPageItems(items, position, false);
        emptyText.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNextPageError(int position, Throwable error) {
        // Next-page errors reuse the same finishing path as a page that could not start loading.
        pagerAdapter.finishPageLoading(position);
    }

    @Override
    public void onFirstPageError(Throwable error) {
        detachOverlay(null);
        emptyText.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }

    @Override
    public void onNextPageLoaded(int position, ArrayList<NewsItem> items) {
        pagerAdapter.setPageItems(items, position, true);
    }

    @Override
    public void onRefreshDone(ArrayList<NewsItem> items, int position) {
        // Refresh results are appended after the existing items rather than replacing them.
        NewsListAdapter adapter = getListAdapter(position);
        adapter.appendItems(items);
        getRefreshLayout(position).setRefreshComplete();
    }

    @Override
    public void onRefreshError(int position, Throwable error) {
        // Shows the raw error text in a long toast, then stops the spinner.
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
        getRefreshLayout(position).setRefreshComplete();
    }

    @Override
    public void onRefreshStarted(View view) {
        int position = pager.getCurrentItem();

        // When the repository reports the current position as not checked, the gesture ends at
        // once; the event is logged either way.
        if (!repository.isItemChecked(position)) {
            ((PullToRefreshLayout) view.getParent()).setRefreshComplete();
        }
        eventLogger.logEvent("upn_2");
    }

    @Override
    public void onPageSelected(int position) {
        eventLogger.logEvent("sid_2");
        // Null for a page not yet created, in which case nothing below runs; onTypesLoaded calls
        // this again once pages can exist.
        View pageView = pagerAdapter.getPageView(position);

        if (pageView != null) {
            PullToRefreshLayout ptrLayout = (PullToRefreshLayout) pageView.findViewById(R.id.infos_refresh_layout);
            // Pull-to-refresh is set up on every selection, with this activity as its listener.
            ActionBarPullToRefresh.from(activity)
                    .allChildrenArePullable()
                    .options(UpdateHelper.createPullToRefreshAttacher())
                    .listener(this)
                    .setup(ptrLayout);

            final ListView listView = ((ListView) pageView.findViewById(R.id.infos_list_view));
            repository.removeItem(position);

            // Only a page whose list is not marked loaded shows the spinner; setPageItems sets
            // that flag after a first-page result, so going back to a filled page starts no new
            // load.
            if (!((NewsListAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).loaded) {
                ptrLayout.setRefreshing(true);
                // If the repository reports no check for this position, the page is finished at
                // once through the failure handling.
                if (!repository.isItemChecked(position))
                    pagerAdapter.finishPageLoading(position);
                eventLogger.logEvent("upn_1");
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        //do nothing
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
            eventLogger.logEvent("sid_1");
    }

    void showEmpty(TextView emptyText, View listHeader) {
        // Hides the header as well, so an empty page shows only the text.
        listHeader.setVisibility(View.GONE);
        emptyText.setText(R.string.infos_empty_view);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Loads an item's first cover into a list row, keeping that address in the view tag so a
     * recycled row showing the same address skips reloading. An item with no covers shows the
     * loading drawable and clears the tag; newsItem.cover must not be null.
     */
    static void loadCover(ImageView cover,
                          NewsItem newsItem,
                          DisplayImageOptions imageOptions,
                          int width) {

        Object tagCoverUrl = cover.getTag();

        if (newsItem.cover.length != 0) {
            if (tagCoverUrl == null
                    || !tagCoverUrl.equals(newsItem.cover[0])) {
                ImageLoader.getInstance().displayImage(SceneApiClient.getPhotoUrl(newsItem.cover[0], width),
                        cover,
                        imageOptions);
                cover.setTag(newsItem.cover[0]);
            }
        } else {
            cover.setImageResource(R.drawable.bg_loading);
            cover.setTag(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        repository.refresh();
    }

    PullToRefreshLayout getRefreshLayout(int position) {
        View pageView = pagerAdapter.getPageView(position);
        // Null when no page has been created at that position.
        return pageView != null ? (PullToRefreshLayout) pageView.findViewById(R.id.infos_refresh_layout) : null;
    }

    NewsListAdapter getListAdapter(int position) {
        // Unlike getRefreshLayout, this expects the page at the position to exist.
        final ListView listView = (ListView) pagerAdapter.getPageView(position).findViewById(R.id.infos_list_view);
        return (NewsListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSherlock().getMenuInflater();
        inflater.inflate(R.menu.menu_activity_info, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_notify_infos:
                // The notify item needs a signed-in account; without one a login is started and
                // the item is reported as unhandled.
                if (checkLogin()) {
                    eventLogger.logEvent("upn_3");
                    getActionBarHeight();
                } else
                    handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }



    /** Starts a login and answers false unless an account is signed in. */
    private boolean checkLogin() {
        AccountManager accountManager = AccountManager.getInstance(this);
        if (accountManager.isLoggedIn()) {
            return true;
        }
        accountManager.login(this, null);
        return false;
    }
}
