/*
 * Two-page pager adapter for the follower screen: position 0 shows the activity's followerPage
 * with the follower title, and every other position shows followingPage with the fans title. The
 * pages are the activity's prebuilt FrameLayouts, added to the container when instantiated and
 * matched back by identity.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.yuanweather.R;

class FollowerPagerAdapter extends PagerAdapter{

    final FollowerListActivity activity;
    private final Context context;
    FollowerPagerAdapter(FollowerListActivity followerListActivity, Context context){
        super();
        activity = followerListActivity;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two branches of getPageTitle and instantiateItem.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.follower : R.string.fans);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page;
        switch (position){
            case 0:
                page = activity.followerPage;
                break;
            default:
                page = activity.followingPage;
                break;
        }
        container.addView(page);
        return page;
    }
}
