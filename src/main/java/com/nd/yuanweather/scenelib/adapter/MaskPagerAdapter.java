/*
 * Supplies a fixed set of six pager pages. Each page is inflated from a layout looked up by name,
 * scene_layout_mark_ followed by the position plus one, so positions 0 to 5 use layouts 1 to 6.
 * The layout's root must be a BaseSceneMask, which is handed the weather info given at
 * construction before it is added to the container. The page object is the view itself, and
 * destroyItem removes that view.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.CityWeatherInfo;
import com.nd.yuanweather.scenelib.customeview.mask.BaseSceneMask;

public class MaskPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final CityWeatherInfo weatherInfo;

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int currentPage;

    public MaskPagerAdapter(Context context, CityWeatherInfo cityWeatherInfo) {
        weatherInfo = cityWeatherInfo;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getIdentifier returns 0 when no layout has that name, so all six layouts must exist.
        int layoutId = context.getResources().getIdentifier(
                "scene_layout_mark_" + (position + 1),
                "layout",
                context.getPackageName());
        BaseSceneMask view = (BaseSceneMask) inflater.inflate(layoutId, null);
        view.bindWeatherInfo(weatherInfo);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setCurrentPage(int position) {
        currentPage = position;
    }
}
