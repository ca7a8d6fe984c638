/*
 * Forwards each adapter data-change notification to its list view, which re-runs the adapter over
 * the child views it already holds.
 */
package com.nd.commplatform.uap.widget;

import android.database.DataSetObserver;

final class NdNonScrollListObserver
    extends DataSetObserver {

    NdNonScrollListObserver(NdNonScrollListView listView) {
        super();
        this.listView = listView;
    }


    @Override
    public void onChanged() {
        listView.refreshItems();
    }

    final NdNonScrollListView listView;
}
