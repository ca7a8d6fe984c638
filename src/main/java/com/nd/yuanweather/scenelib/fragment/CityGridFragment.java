/*
 * Shows scenes for the current city reported by WeatherDataManager. loadData starts a CityLoadTask
 * only when a current city exists. onResume compares that city's code with the last one shown to
 * decide whether to reload, show an error, or keep the list. cityCode tracks the city whose scenes
 * are shown, and sharedCache is a static SceneCache that is set after setup, cleared on detach and
 * rebuilt on item click if missing.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.stat.StatTracker;
import com.nd.yuanweather.R;
import com.nd.yuanweather.common.WeatherDataManager;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.data.SceneCache;
import com.nd.yuanweather.scenelib.util.DisplayOptions;

/**
 * The fragment to show city scenes, loaded from net.
 */
public class CityGridFragment extends BaseDataGridFragment {
    /**
     * Attached to the empty text only when the network is up but there is no current city.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);
    protected String cityCode;
    /**
     * Static, so one value is shared by every instance of this class and by getSharedCache
     * callers.
     */
    static SceneCache sharedCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_grid_scene_city_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item padding comes from the theme's paddingHorizontal attribute, and is 0 if the style
        // does not define it.
        TypedArray arr = hostContext.getTheme().obtainStyledAttributes(
                DisplayOptions.getThemeStyle(hostContext),
                new int[]{R.attr.paddingHorizontal});
        adapter.setItemPadding(arr.getDimensionPixelSize(0, 0));
        arr.recycle();
        // This runs after super.onActivityCreated, so the first loadData has already started
        // before the cache is set.
        sharedCache = new CityCacheBuilder(this);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.layout_grid_item_city_list;
    }

    @Override
    protected void loadData() {
        super.loadData();
        cityInfo = WeatherDataManager.getInstance(hostContext).getCurrentCityInfo();
        // With no current city, no task starts; onResume then shows the error state.
        if (cityInfo != null) {
            loadTask = new CityLoadTask(this);
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    protected String getSourceType() {
        return "city";
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
        // Unlike loadData, this starts its task without checking cityInfo.
        loadMoreTask = new CityMoreLoadTask(this);
        loadMoreTask.execute(new Void[0]);
        StatTracker.getInstance(hostContext, AppConfig.getChannel()).onEvent("more_cty");
    }

    public static SceneCache getSharedCache() {
        return sharedCache;
    }

    @Override
    public void onResume() {
        super.onResume();

        cityInfo = WeatherDataManager.getInstance(hostContext)
                .getCurrentCityInfo();

        if (HttpUtil.isNetworkAvailable(hostContext)) {
            // With a network and a city, the list reloads when no city was shown yet, when the
            // city code changed, or when the list is empty.
            if (cityInfo != null) {
                listView.setVisibility(View.VISIBLE);
                // 如果是接网城市编码的改变，或者是在无网的情况下出现错误
                if (TextUtils.isEmpty(this.cityCode)
                        || (!this.cityCode.equals(cityInfo.getCityCode()))
                        || (adapter.getCount() == 0)) {
                    emptyText.setVisibility(View.GONE);
                    setLoadingState(true);
                    listView.setTimeLabelVisible(false);
                    listView.setSelection(0);
                    // While reloading, the list is made INVISIBLE rather than GONE, so it keeps
                    // its layout space. Selecting item 0 starts the new city at the top.
                    listView.setVisibility(View.INVISIBLE);
                    loadData();
                }
                // Recorded after the check, so the next resume compares against this city.
                this.cityCode = cityInfo.getCityCode();
            } else {
                showEmptyState();
                listView.setVisibility(View.GONE);
                // Clearing cityCode makes the next online resume with a city reload.
                cityCode = null;
                emptyText.setText(R.string.scene_fail_load_data_tip);
                emptyText.setOnClickListener(retryListener);
            }
        } else if ((cityInfo == null)
                || TextUtils.isEmpty(this.cityCode)
                || (!this.cityCode.equals(cityInfo.getCityCode()))) {
            // Offline, this error state shows only when there is no city or its code differs from
            // the one shown; an unchanged city keeps its current list.
            showEmptyState();
            emptyText.setText(R.string.scene_fail_get_detail_tip);
            emptyText.setOnClickListener(null);
            if (cityInfo != null) {
                // The code is stored even offline. A later online resume with the same city then
                // reloads only because showEmptyState left the list empty.
                cityCode = cityInfo.getCityCode();
            }
        }
    }

    private void showEmptyState() {
        refreshLayout.a(false);
        emptyText.setVisibility(View.VISIBLE);
        // Clears the items, and the notify call redraws the list empty.
        adapter.clearScenes();
        adapter.notifyDataSetChanged();
        setLoadingState(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sharedCache = null;
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // onDetach may have cleared the shared cache, so it is rebuilt before the base class opens
        // the detail screen.
        if (sharedCache == null) {
            sharedCache = new CityCacheLoader(this);
        }
        super.onItemClick(view, position, id);
    }
}
