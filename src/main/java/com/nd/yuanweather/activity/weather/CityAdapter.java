/*
 * Backs a weather pager with one page per city but only three WeatherView objects, reused by
 * position modulo 3. pages holds the view of each slot and pageCity the city position that slot
 * last showed, so callers that know a slot can reach its view and its city. Most of the other
 * methods pass refreshes, fortune, badge count and scroll position on to the views built so far.
 * onPageShown also hands the shown view to the listener, which must be a WeatherHomeFragment.
 */
package com.nd.yuanweather.activity.weather;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.widget.OnIndexChangedListener;
import com.ralrazo.CommData.CityWeatherInfo;

import java.util.List;

/**
 * 城市天气翻页适配器：每个城市一页，三个WeatherView轮流使用（第n页用第n%3个），
 * 所以按页槽（CustomViewPager.getCurrentPage）取页面和城市
 */
class CityAdapter extends PagerAdapter {
    static final int SLOTS = 3;

    private final Activity activity;
    private final List<CityWeatherInfo> cities;
    private final WeatherViewListener listener;
    private final OnIndexChangedListener scrollListener;
    /**
     * Filled lazily in instantiateItem, so a slot stays null until a position with that remainder
     * is first shown.
     */
    private final WeatherView[] pages = new WeatherView[SLOTS];
    /**
     * -1 marks a slot that has shown no city yet, and getCity then returns null.
     */
    private final int[] pageCity = { -1, -1, -1 };

    CityAdapter(Activity activity, List<CityWeatherInfo> cities, WeatherViewListener listener,
            OnIndexChangedListener scrollListener) {
        this.activity = activity;
        this.cities = cities;
        this.listener = listener;
        this.scrollListener = scrollListener;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions 1 and 4 both use slot 1, so the view of position 1 is moved to show position
        // 4.
        int slot = position % SLOTS;
        WeatherView page = pages[slot];
        if (page == null) {
            page = new WeatherView(activity, listener, scrollListener);
            pages[slot] = page;
        }
        // The view may still sit in the container under its old position. Android's addView
        // rejects a view that already has a parent, so it is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // Recorded before the update so that getCity and destroyItem see the new owner of the
        // slot.
        pageCity[slot] = position;
        page.updateWeatherInfo(cities.get(position), 0, 0);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips the removal when the slot now shows another position. For example, if position 3
        // reused slot 0 before position 0 was destroyed, removing the view would drop the visible
        // page 3.
        if (pageCity[position % SLOTS] == position) {
            container.removeView((View) object);
        }
    }

    /** Pages are rebuilt after a change of the city list. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    WeatherView getPageView(int slot) {
        return slot >= 0 && slot < SLOTS ? pages[slot] : null;
    }

    CityWeatherInfo getCity(int slot) {
        int index = slot >= 0 && slot < SLOTS ? pageCity[slot] : -1;
        // Also guards a list that shrank: a slot that held position 5 returns null once fewer than
        // six cities remain.
        return index >= 0 && index < cities.size() ? cities.get(index) : null;
    }

    /** Shows the new data of a city on the page that shows that city. */
    void updateCity(CityWeatherInfo info) {
        for (int i = 0; i < SLOTS; i++) {
            CityWeatherInfo shown = getCity(i);
            // Matches by city code, so a shown city without a code is never updated here.
            if (pages[i] != null && shown != null && shown.getCityCode() != null
                    && shown.getCityCode().equals(info.getCityCode())) {
                pages[i].updateWeatherInfo(info, 0, 0);
            }
        }
    }

    void refreshPage(int slot) {
        WeatherView page = getPageView(slot);
        if (page != null) {
            page.refreshIfNeeded();
        }
    }

    void refreshPages() {
        for (int i = 0; i < SLOTS; i++) {
            refreshPage(i);
        }
    }

    /** The shown page is the one a pull refreshes, so the fragment's update completions close its header. */
    void onPageShown(int slot) {
        WeatherView page = getPageView(slot);
        ((WeatherHomeFragment) listener).setRefreshLayout(page);
        if (page != null) {
            page.refreshIfNeeded();
        }
    }

    void onPmSourceChanged() {
        for (WeatherView page : pages) {
            if (page != null) {
                page.refreshDetails();
            }
        }
    }

    /** The other pages follow the scroll of the current one, so a swipe shows the same part. */
    void scrollPage(int slot, int y) {
        for (int i = 0; i < SLOTS; i++) {
            if (i != slot && pages[i] != null) {
                // The current slot is skipped because it is already at y.
                pages[i].scrollToY(y);
            }
        }
    }

    /** The pages show no loading state: an update shows in the pulled page's header, which the pull opens and the update's end closes. */
    void setLoading(boolean loading) {
    }

    /** The pages have no voice control to update. */
    void setVoicePlaying(boolean playing) {
    }

    void setFortuneInfo(FortuneInfo info) {
        for (WeatherView page : pages) {
            if (page != null) {
                page.updateRating(info);
            }
        }
    }

    void refreshUserInfo() {
        for (WeatherView page : pages) {
            if (page != null) {
                page.updateScenePhoto();
            }
        }
    }

    void setUnreadCount(int count) {
        for (WeatherView page : pages) {
            if (page != null) {
                page.setBadgeCount(count);
            }
        }
    }

    void enterPage(int slot) {
        WeatherView page = getPageView(slot);
        if (page != null) {
            page.setCityTimeVisible(true);
        }
    }

    void leavePage(int slot) {
        WeatherView page = getPageView(slot);
        if (page != null) {
            page.setCityTimeVisible(false);
        }
    }

    void pause() {
        setLoading(false);
    }
}
