package com.nd.yuanweather.activity.setting;

import com.ralrazo.CommData.BkItemInfo;

/**
 * One tab of SetCalendarBkActivity: it binds the grid to its list, loads the list and opens an item.
 */
interface BkListView {
    void reload();

    void showLoadError();

    void bindView();

    void loadNextPage();

    void notifyDataChanged();

    BkItemInfo getItemAt(int position);

    void onItemClick(int position);
}
