/*
 * Caches a table row's three text views and the divider whose weight sets the column proportions.
 */
package com.nd.yuanweather.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * 表格行各字段的视图
 * */
class TableRowHolder {
    public View divider;
    public TextView firstView;
    public TextView secondView;
    public TextView thirdView;
}
