/*
 * A pull-to-refresh container whose refreshable child is a vertical time-scroll list, chosen by
 * platform level, with no row divider. The list's time label shows only while the container's
 * scroll offset is zero. createRefreshableView delegates to createListView, and onScrollChanged
 * reads that child back through getRefreshableView. Exceptions raised while dispatching window
 * focus changes are printed and not rethrown.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshAdapterViewBase;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase.Orientation;
import com.nd.yuanweather.R;

/**
 * 可下拉刷新头部的TimeListView
 */
public class PullToRefreshTimeScrollListView extends
        PullToRefreshAdapterViewBase {

    public PullToRefreshTimeScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected final ListView createListView(Context context, AttributeSet attrs) {
        final ListView lv;
        // Picks the newest list subclass the running SDK supports: level 9 and up gets Api9,
        // levels 5 to 8 get Api5, and anything lower gets the basic class. Each one receives this
        // container as its first argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new TimeScrollListViewApi9(this,context, attrs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            lv = new TimeScrollListViewApi5(this,context, attrs);
        } else {
            lv = new TimeScrollListViewBasic(this,context, attrs);
        }
        // A null divider removes the line between rows, so the rows sit directly against one
        // another.
        lv.setDivider(null);
        // The list reuses the R.id.gridview id. A fixed id lets the framework save and restore its
        // view state.
        lv.setId(R.id.gridview);
        return lv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ListView mgv = (ListView) getRefreshableView();
        // An offset of exactly 0 shows the time label, and any nonzero offset hides it. The
        // instanceof check guards the casts.
        if (mgv instanceof TimeScrollListView) {
            if(t==0)
                ((TimeScrollListView) mgv).setTimeLabelVisible(true);
            else
                ((TimeScrollListView) mgv).setTimeLabelVisible(false);
        }
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // Any Exception thrown while the superclass dispatches focus to its children is printed
        // here instead of propagating to the caller.
        try {
            super.dispatchWindowFocusChanged(hasFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
