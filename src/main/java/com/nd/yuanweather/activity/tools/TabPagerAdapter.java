/*
 * Supplies four titled tabs to a ViewPager from an array of prebuilt page views. The count comes
 * from the title table, so pages needs at least four entries; pages are added once and never
 * removed, since destroyItem does nothing.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.yuanweather.R;

class TabPagerAdapter extends PagerAdapter {
    Context context;
    View[] pages;

    private static final int[] tabTitleIds = {
            R.string.tab_title_all,
            R.string.tab_title_play,
            R.string.tab_title_game,
            R.string.tab_title_career,
    };

    public TabPagerAdapter(Context context, View[] pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 fall back to PagerAdapter's default title.
        if (0 <= position && position < tabTitleIds.length) {
            return context.getString(tabTitleIds[position]);
        }

        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pager = (ViewPager) container;
        try {
            // Re-adding a view that still has a parent throws, and that exception is caught.
            pager.addView(pages[position], ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // a view to its page.
        return view == object;
    }
}
