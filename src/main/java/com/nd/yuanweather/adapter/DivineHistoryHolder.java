/*
 * Caches one history row's views and the owning adapter, so DivineHistoryAdapter2 looks them up
 * only when a row view is first inflated.
 */
package com.nd.yuanweather.adapter;

import android.view.View;
import android.widget.TextView;

import com.nd.yuanweather.activity.huangli.DivineExInfoView;

class DivineHistoryHolder {
    final DivineHistoryAdapter2 owner;
    View contentView;
    View deleteView;
    DivineExInfoView divineView;
    TextView priceView;
    TextView ruleView;
    TextView originalPriceView;
    TextView orderNoView;

    DivineHistoryHolder(DivineHistoryAdapter2 adapter2) {
        owner = adapter2;
    }
}
