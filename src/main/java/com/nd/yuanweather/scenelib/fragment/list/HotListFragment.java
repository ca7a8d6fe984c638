/*
 * Shows the hot scenes feed in two columns. createView reads the divider height and row image
 * height from the theme and sets the adapter's column count, image size and date display. The
 * refresh override starts a HotLoadTask and the load-more override starts a SceneLoadTask, both
 * after the base method. It turns off bottom-menu toggling by returning false from isHintEnabled.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class HotListFragment extends BaseSceneListFragment {

    /**
     * Set by HotLoadTask from the type of the last loaded scene.
     */
    int lastSequence;

    @Override
    public View createView(Activity activity, Bundle state) {
        View view = super.createView(activity, state);

        TypedArray typedArray = this.activity
                .getTheme()
                .obtainStyledAttributes(SceneViewUtils.getContextThemeResId(this.activity),
                        new int[] { R.attr.feedHotListDividerHeight });
        listView.setDividerHeight(typedArray.getDimensionPixelSize(0, 0));
        typedArray.recycle();

        // With two columns, onItemClick maps row r to item 2r.
        adapter.setColumnCount(2);
        adapter.setImageSize(SceneApi.thumbHeight);
        adapter.setShowDate(true);

        TypedArray typedArray1 = this.activity
                .getTheme()
                .obtainStyledAttributes(SceneViewUtils.getContextThemeResId(this.activity),
                        new int[] { R.attr.feedHotRowImagHeight });
        adapter.setRowImageHeight(typedArray1.getDimensionPixelSize(0, 0));
        typedArray1.recycle();

        return view;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        return inflater.inflate(R.layout.timelist_hot_layout, null);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.timelist_hot_row;
    }

    /**
     * Unlike the city list, a new HotLoadTask starts on every call with no precondition.
     */
    @Override
    protected void cancelRefreshTask() {
        super.cancelRefreshTask();

        refreshTask = new HotLoadTask(this);
        refreshTask.execute(new Void[0]);

    }

    @Override
    protected String getListType() {
        return "hot";
    }

    @Override
    protected void cancelLoadMoreTask() {
        super.cancelLoadMoreTask();

        loadMoreTask = new SceneLoadTask(this);
        loadMoreTask.execute(new Void[0]);

        EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("more_hot");
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
    }

    /**
     * With network and an empty list it only shows the pull indicator; the load itself was started
     * from setupAdapter or a pull refresh.
     */
    @Override
    public void refresh() {
        super.refresh();

        if (HttpUtil.isNetworkAvailable(this.activity)) {

            if (adapter.getCount() == 0) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    protected boolean isHintEnabled() {
        return false;
    }

    @Override
    public void cancelTasks() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (loadMoreTask != null) {
            loadMoreTask.cancel(true);
        }

    }
}
