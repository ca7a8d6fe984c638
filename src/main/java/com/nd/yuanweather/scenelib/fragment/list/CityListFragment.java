/*
 * Shows scenes near the current city, as reported by WeatherBackgroundManager. refresh compares
 * that city's code with the one last shown to decide between reloading, keeping the current list,
 * or showing a no-city or no-network message. The refresh and load-more overrides call the base
 * method first and then start a CityLoadTask or CityLoadMoreTask, which write their results back
 * into this fragment's fields and views.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.CityManagerActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;

public class CityListFragment extends BaseSceneListFragment {

    /**
     * Code of the city whose scenes were last requested or shown; null when there is no city.
     */
    protected String cityCode;

    /**
     * Opens city management only while no city exists; it is attached to the empty text only in
     * the no-city state of refresh.
     */
    private OnClickListener emptyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cityWeather == null) {
                CityManagerActivity.start(activity);
            }
        }

    };

    @Override
    public View createView(Activity activity, Bundle state) {
        View view = super.createView(activity, state);

        // Row image height comes from a theme attribute, 0 if it is missing; the TypedArray must
        // be recycled after reading.
        TypedArray typedArray1 = this.activity
                .getTheme()
                .obtainStyledAttributes(SceneViewUtils.getContextThemeResId(this.activity),
                        new int[] { R.attr.feedCityRowImagHeight });
        adapter.setRowImageHeight(typedArray1.getDimensionPixelSize(0, 0));
        typedArray1.recycle();

        return view;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        return inflater.inflate(R.layout.timelist_layout, null);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.timelist_city_row;
    }

    /**
     * After the base cancel, a new load starts only when a current city exists; with no city
     * nothing is loaded and refresh shows the empty state instead.
     */
    @Override
    protected void cancelRefreshTask() {
        super.cancelRefreshTask();

        cityWeather = WeatherBackgroundManager.getInstance(this.activity).getCurrentCityWeather();

        if (cityWeather != null) {
            refreshTask = new CityLoadTask(this);
            refreshTask.execute(new Void[0]);
        }

    }

    @Override
    protected String getListType() {
        return "city";
    }

    /**
     * A CityLoadMoreTask is started and logged on every call, even when the base method skipped
     * cancelling because a load was running.
     */
    @Override
    protected void cancelLoadMoreTask() {
        super.cancelLoadMoreTask();

        loadMoreTask = new CityLoadMoreTask(this);
        loadMoreTask.execute(new Void[0]);

        EventLogger.getInstance(activity, AppConfig.getChannel()).logEvent("more_cty");
    }

    @Override
    public void refresh() {
        super.refresh();

        cityWeather = WeatherBackgroundManager.getInstance(this.activity).getCurrentCityWeather();

        // Example: last code "A", current city "B" with network gives a reload; with no network it
        // gives the no-network message. An empty adapter also forces a reload even for the same
        // city.
        if (HttpUtil.isNetworkAvailable(this.activity)) {
            if (cityWeather != null) {
                listView.setVisibility(View.VISIBLE);
                // 如果当前城市没有改变，就不做加载更新
                if (TextUtils.isEmpty(cityCode) || !cityCode.equals(cityWeather.getCityCode()) || adapter.getCount() == 0) {
                    emptyText.setVisibility(View.GONE);
                    setLoadingVisible(true);
                    listView.setTimeEnabled(false);
                    listView.setSelection(0);
                    // The list stays hidden while loading; CityLoadTask makes it visible again
                    // when it finishes.
                    listView.setVisibility(View.INVISIBLE);

                    cancelRefreshTask();
                }

                // Stored after the comparison so the next refresh compares against this city.
                cityCode = cityWeather.getCityCode();

            } else {
                // 如果目前沒有城市，則給出提示
                resetToEmpty();
                listView.setVisibility(View.GONE);
                cityCode = null;
                emptyText.setText(R.string.scene_no_city);
                emptyText.setOnClickListener(emptyClickListener);
            }
        } else {
            // 如果目前没有网络，就不做加载更新
            if (cityWeather == null || TextUtils.isEmpty(cityCode) || !cityCode.equals(cityWeather.getCityCode())) {
                resetToEmpty();
                emptyText.setText(R.string.scene_no_network);
                emptyText.setOnClickListener(null);

                if (cityWeather != null) {
                    cityCode = cityWeather.getCityCode();
                }
            }
        }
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

    /**
     * Stops the pull indicator and spinner and empties the adapter so no stale scenes stay visible
     * behind the message.
     */
    private void resetToEmpty() {
        refreshLayout.setRefreshing(false);
        emptyText.setVisibility(View.VISIBLE);
        adapter.clearItems();
        adapter.notifyDataSetChanged();

        setLoadingVisible(false);
    }
}
