package com.nd.yuanweather.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.adapter.SkinListAdapter;
import com.nd.yuanweather.appwidget.weather.skin.Skin;
import com.nd.yuanweather.appwidget.weather.skin.WidgetSkinList;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.event.WidgetSkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Widget skins: the installed ones, then the online pages that WidgetSkinPageThread loads as the
 * grid scrolls to its end. A skin opens in UIWidgetSkinIntroAty through the skin manager.
 */
public class UIWidgetSkinMgrAty extends BaseSettingActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    final String TAG = "UIWidgetSkinMgrAty";
    final WidgetSkinList skinList = new WidgetSkinList();
    WeatherBackgroundManager skinProvider;
    volatile boolean endReached = false;
    volatile int currentPage = 0;
    volatile int refreshPage = 0;
    private boolean loading = false;
    private SkinListAdapter adapter;
    private WidgetSkinRefreshThread refreshThread;

    /** 1: a page was loaded (arg1 is the result, 0 a failure); 2: the installed skin obj leaves the list; 3: skin states were refreshed. */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loading = false;
                if (msg.arg1 == 0) {
                    Toast.makeText(UIWidgetSkinMgrAty.this, R.string.load_net_fail, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                synchronized (skinList) {
                    skinList.remove(msg.obj);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_widget_skin_mgr);
        skinProvider = WeatherBackgroundManager.getInstance(this);
        ArrayList<Skin> installed = new ArrayList<Skin>();
        WidgetSkinManager.loadInstalledSkins(installed);
        skinList.addAll(installed);
        adapter = new SkinListAdapter(this);
        adapter.setSkinList(skinList);
        GridView grid = (GridView) findViewById(R.id.skin_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
        loadNextPage();
    }

    /** Back from the intro screen (or first shown): the skins' states are refreshed, message 3 redraws them. */
    @Override
    protected void onResume() {
        super.onResume();
        refreshThread = new WidgetSkinRefreshThread(this);
        refreshThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshThread.cancel();
    }

    private void loadNextPage() {
        if (!loading && !endReached) {
            loading = true;
            new WidgetSkinPageThread(this, currentPage + 1).start();
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (first + visible >= total && total > 0) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WidgetSkinManager.getInstance(this).setSkin((Skin) adapter.getItem(position));
        startActivity(new Intent(this, UIWidgetSkinIntroAty.class));
    }

    /**
     * Gives skins from the server their local paths and marks those installed on this device (a folder
     * with skin.xml), unless the refresh was cancelled. An installed skin that the server lists is shown
     * once, as the server's entry: the UI thread takes the installed one out (message 2).
     */
    void refreshSkins(boolean cancelled, List<Skin> skins) {
        if (cancelled) {
            return;
        }
        synchronized (skinList) {
            for (Skin skin : new ArrayList<Skin>(skins)) {
                if (skin.getLocalDir() == null) {
                    WidgetSkinManager.prepareSkinPaths(skin);
                }
                if (skin.isOnline()) {
                    skin.setInstalled(new File(skin.getLocalDir(), "skin.xml").isFile());
                    for (Iterator<Skin> i = skinList.iterator(); i.hasNext();) {
                        Skin other = i.next();
                        if (!other.isOnline() && other.getId() == skin.getId()) {
                            handler.sendMessage(handler.obtainMessage(2, other));
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the skins of one page (8 a page, pages from 1) and reports it when asked to.
     */
    void refreshSkins(boolean cancelled, boolean notify, int page) {
        synchronized (skinList) {
            int from = Math.min((page - 1) * 8, skinList.size());
            refreshSkins(cancelled, skinList.subList(from, Math.min(from + 8, skinList.size())));
        }
        if (notify) {
            handler.sendMessage(handler.obtainMessage(3, page, 0));
        }
    }
}
