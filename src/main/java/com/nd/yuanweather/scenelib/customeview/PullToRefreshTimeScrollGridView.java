/*
 * A pull-to-refresh container whose refreshable child is a vertical time-scroll grid, chosen by
 * platform level. The grid's time label shows only while the container's scroll offset is zero.
 * createRefreshableView delegates to createGridView, and onScrollChanged later reads the same
 * child back through getRefreshableView.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshAdapterViewBase;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase.Orientation;
import com.nd.yuanweather.R;

public class PullToRefreshTimeScrollGridView extends
        PullToRefreshAdapterViewBase {

    public PullToRefreshTimeScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected final GridView createGridView(Context context, AttributeSet attrs) {
        final GridView gv;
        // Picks the newest grid subclass the running SDK supports: level 9 and up gets the Api9
        // class, levels 5 to 8 get the Api5 class, and anything lower gets the basic class. Each
        // one receives this container as its first argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new TimeScrollGridViewApi9(this,context, attrs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            gv = new TimeScrollGridViewApi5(this,context, attrs);
        } else {
            gv = new TimeScrollGridViewBasic(this,context, attrs);
        }
        // A fixed id lets the framework save and restore the grid's view state across recreation.
        gv.setId(R.id.gridview);
        return gv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        GridView mgv = (GridView) getRefreshableView();
        // The instanceof check guards the casts below. An offset of exactly 0 shows the label, and
        // any other offset, such as -40 during a pull, hides it.
        if (mgv instanceof TimeScrollGridView) {
            if(t==0)
                ((TimeScrollGridView) mgv).setTimeLabelVisible(true);
            else
                ((TimeScrollGridView) mgv).setTimeLabelVisible(false);
        }
    }

}
