/*
 * Caches one row's four text views and the owning adapter, so getView can skip findViewById on
 * recycled rows.
 */
package com.nd.yuanweather.adapter;

import android.widget.TextView;

class HuangLiExplainHolder {
    final HuangLiExplainAdapter owner;
    TextView nounView;
    TextView origNameView;
    TextView describeView;
    TextView linkView;

    HuangLiExplainHolder(HuangLiExplainAdapter adapter) {
        owner = adapter;
    }
}
