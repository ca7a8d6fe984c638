/*
 * Remembers the flat item position of one grid cell and forwards taps on it to the adapter's
 * dispatchItemClick.
 */
package com.nd.yuanweather.scenelib.adapter;

import android.view.View;

class RowClickListener implements View.OnClickListener
{
    private int position;

    final GridRowAdapter adapter;

    public RowClickListener(GridRowAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchItemClick(view, position);
    }
}
