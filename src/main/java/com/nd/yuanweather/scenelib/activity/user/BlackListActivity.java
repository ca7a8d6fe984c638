/*
 * Lists the blocked users of the logged-in account and lets the user unblock them or add new ones.
 * A BlacklistPresenter does the requests and reports back through the BlackListCallback methods
 * here. The launch helper opens the screen only when the network is up and the user is logged in.
 * onCreate starts the first full load, and its result replaces the adapter; pull-to-refresh
 * repeats that load, and pages from the scroll listener are appended. Each request puts up an
 * overlay, which its success or failure callback takes down.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.BlacklistPresenter;
import com.nd.yuanweather.alarm.impl.BlacklistPresenterImpl;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.model.BlackInfo;
import com.nd.yuanweather.im.activity.IMForwardActivity;
import com.nd.yuanweather.im.activity.OnTargetChosenListener;
import com.nd.yuanweather.scenelib.adapter.cards.BlackListAdapter;

import java.util.ArrayList;

public class BlackListActivity extends BaseSettingActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener, LoadingListener, OnTargetChosenListener, BlackListCallback
{
    SwipeRefreshLayout swipeRefresh;
    TextView            emptyView;
    private BlackListAdapter adapter;
    private int              selectedPosition;
    BlacklistPresenter blackListService;
    private ListView         listView;

    public static void launch(final BaseActivity activity)
    {

        // Checks run in order: with no network a toast shows and nothing opens; a logged-out user
        // goes through login first; otherwise the screen opens at once.
        if (!HttpUtil.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        else if (AccountManager.getInstance(activity).isLoggedIn() == false)
        {
            final AccountManager accountManager = AccountManager.getInstance(activity);

            // The overlay is removed in the login callback whatever the result, but the screen
            // opens only when the code equals the success code.
            activity.attachOverlay(null);
            accountManager.startLoginChecked(activity, new LoginCallback()
            {
                @Override
                public void onLoginResult( int code )
                {
                    activity.detachOverlay(null);
                    if (code == accountManager.successCode)
                    {
                        Intent intent = new Intent(activity, BlackListActivity.class);
                        activity.startActivity(intent);
                    }
                }
            },true);
        }
        else
        {
            Intent intent = new Intent(activity, BlackListActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_layout);
        listView = (ListView)findViewById(android.R.id.list);
        emptyView = (TextView)findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.black_list_refresh);
        swipeRefresh.setColorScheme(
                R.color.setting_text_color,
                R.color.ic_main, R.color.color_theme, R.color.color_theme_dark);
        listView.setEmptyView(emptyView);
        listView.setOnItemLongClickListener(this);
        // BlackListLoadMore is given this activity, and the pages it brings in through
        // onBlackListReloaded are appended to the current adapter.
        listView.setOnScrollListener(new BlackListLoadMore(this));
        swipeRefresh.setOnRefreshListener(this);
        // The presenter takes this activity as its callback target; the views its callbacks touch
        // are looked up above.
        blackListService = new BlacklistPresenterImpl(this);
        attachOverlay(this);
        // A false return means the load did not start, so the failure text goes to the empty view
        // and the overlay is removed here rather than in a callback.
        if (blackListService.loadBlacklist() == false)
        {
            emptyView.setText(R.string.request_network_failed);
            detachOverlay(this);
        }
    }

    @Override
    public void onBlackListLoaded(ArrayList<BlackInfo> blackInfos)
    {
        detachOverlay(this);
        swipeRefresh.setRefreshing(false);
        // Each full load builds a new adapter, so rows appended by earlier load-more pages are
        // dropped and only what this load returned is shown.
        adapter = new BlackListAdapter(activity);
        adapter.setBlackList(blackInfos);
        listView.setAdapter(adapter);
        if (blackInfos == null || blackInfos.size() >= 0)
        {
            emptyView.setText(R.string.feilan_load_empty_text);
        }
    }

    @Override
    public void onBlackListReloaded(ArrayList<BlackInfo> blackInfos)
    {
        swipeRefresh.setRefreshing(false);
        // A null page is ignored; the adapter must already exist from onBlackListLoaded or
        // onLoadFailed.
        if (blackInfos != null)
        {
            adapter.appendBlackList(blackInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed(Throwable error)
    {
        swipeRefresh.setRefreshing(false);
        detachOverlay(this);
        // An empty adapter is set so that the list shows the empty view with the error message in
        // it.
        adapter = new BlackListAdapter(activity);
        emptyView.setText(error.getMessage());
        listView.setAdapter(adapter);
    }

    @Override
    public void onBlackListRefreshed()
    {
        detachOverlay(this);
        Toast.makeText(activity, R.string.feilan_mainpage_delete_succeed, Toast.LENGTH_LONG).show();
        // Removes the row recorded at the last long click; if another long click changed
        // selectedPosition before this result came, that later row is removed instead.
        adapter.removeItem(selectedPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveFailed(Throwable error)
    {
        detachOverlay(this);
        Toast.makeText(activity, error.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * A newly blocked user is put at the top of the adapter that the last full load, or its
     * failure, set.
     */
    @Override
    public void onBlackInfoAdded(BlackInfo blackInfo)
    {
        detachOverlay(this);
        adapter.prependBlackInfo(blackInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUnblockFailed(Throwable error)
    {
        detachOverlay(this);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadMoreFailed(Throwable error)
    {
        detachOverlay(this);
        swipeRefresh.setRefreshing(false);
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh repeats the full load; if it does not start, the spinner is stopped here
        // rather than in a result callback.
        if (blackListService.loadBlacklist() == false)
        {
            emptyView.setText(R.string.request_network_failed);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, final long id)
    {
        // The position is kept for onBlackListRefreshed, which removes that row once the removal
        // succeeds.
        selectedPosition = position;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.unblock_hint)
                .setTitle(R.string.menu_unblock)
                .setNegativeButton(R.string.dialog_btn_cancel_text, null)
                .setPositiveButton(R.string.unblock_sure, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        attachOverlay(null);
                        // The id is the row id the ListView reports for the clicked item. A false
                        // return writes the failure into the empty view, which is visible only
                        // while the list is empty, and drops the overlay.
                        if (blackListService.removeFromBlacklist(id) == false)
                        {
                            emptyView.setText(R.string.request_network_failed);
                            detachOverlay(null);
                        }
                    }
                }).show();
        // Returning true consumes the long click, so no ordinary item click follows it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSherlock().getMenuInflater().inflate(R.menu.black_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_add_black_list:
                // This activity is passed as the OnTargetChosenListener, and a chosen user comes
                // back through onTargetChosen to be added through the presenter.
                IMForwardActivity.start(activity, getString(R.string.search_holder),this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTargetChosen(long uid, String nick)
    {
        attachOverlay(this);
        // A false return means the request was not sent, so a toast shows and the overlay is
        // removed here; on success onBlackInfoAdded puts the entry at the top.
        if (blackListService.addToBlacklist(uid, nick) == false)
        {
            Toast.makeText(activity, R.string.request_network_failed, Toast.LENGTH_LONG).show();
            detachOverlay(this);
        }
    }

    @Override
    public void onLoadingChanged( boolean isLoading )
    {
        if(isLoading)
        {
            menuTextView.setClickable(true);
        }
        else
        {
            menuTextView.setClickable(false);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        blackListService.cancelRequests();
    }
}
