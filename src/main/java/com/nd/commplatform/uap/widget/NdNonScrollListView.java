package com.nd.commplatform.uap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that is forced to vertical orientation once it is inflated.
 */
public class NdNonScrollListView
    extends LinearLayout {

    public NdNonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The listener is stored and passed to super, so taps on this view, or on an item that takes no
     * taps itself, fire it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        super.setOnClickListener(l);
    }

    /** 让适配器刷新已有的子视图 */
    final void refreshItems() {
        // Child i is rebound to adapter position i. The view that getView returns is ignored, so
        // the adapter must fill convertView in place.
        if (adapter != null) {
            int size = getChildCount();
            for (int i = 0; i < size; i++) {
                View convertView = getChildAt(i);
                adapter.getView(i, convertView, this);
            }
        }
    }


    private NdNonScrollListObserver observer = new NdNonScrollListObserver(this);
    private OnClickListener clickListener;
    private NdNonScrollListAdapter adapter;
}
